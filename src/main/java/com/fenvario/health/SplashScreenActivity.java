package com.fenvario.health;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen. It shows the splash layout, then SplashNavigateRunnable opens the login screen.
 */
public class SplashScreenActivity extends Activity {

	// How long the splash stays, in milliseconds.
	private static final int SPLASH_DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		new Handler().postDelayed(new SplashNavigateRunnable(this), SPLASH_DELAY);
	}
}
