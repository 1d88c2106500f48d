/*
 * Opens LoginActivity from the splash screen, finishes the splash and fades between the two
 * screens.
 */
package com.fenvario.health;

import android.content.Intent;

class SplashNavigateRunnable implements Runnable {
	final SplashScreenActivity activity;
	SplashNavigateRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		Intent i = new Intent(activity, LoginActivity.class);
		// The new-task and clear-task flags drop every earlier screen, so Back from login cannot
		// return to the splash.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(i);
		
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		
	}
	
}
