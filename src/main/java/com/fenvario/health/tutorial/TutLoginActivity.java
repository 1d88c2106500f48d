package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutLoginActivity extends Activity {

	Typeface typeface;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Closing happens on the first touch event; super still dispatches it to the views.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	// onCreate Method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_login_activity);
		// Only this one label gets the font; if R.id.textView is missing from the layout,
		// setTypeface throws.
		TextView txtv = (TextView) findViewById(R.id.textView);
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");
		txtv.setTypeface(typeface);

	}

}
