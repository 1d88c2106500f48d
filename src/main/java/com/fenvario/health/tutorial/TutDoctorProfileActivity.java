/*
 * Displays a title-less layout with three labels set in a font from the app's assets; any touch
 * ends the activity.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutDoctorProfileActivity extends Activity {

	Typeface typeface;
	TextView viewPmsgsView, tapCloseView, consultRequestView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// finish() just marks the activity to close, so the touch still goes on through super.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	// onCreate Method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, since Android rejects window
		// features once content is added.
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_doctorprofile_activity);
		viewPmsgsView = (TextView) findViewById(R.id.tview_viewpmsgs);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);		
		consultRequestView = (TextView) findViewById(R.id.tview_consult_request);
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");

		// Each label must exist in the layout, else setTypeface throws a NullPointerException
		// here.
		viewPmsgsView.setTypeface(typeface);
		tapCloseView.setTypeface(typeface);
		consultRequestView.setTypeface(typeface);

	}

}
