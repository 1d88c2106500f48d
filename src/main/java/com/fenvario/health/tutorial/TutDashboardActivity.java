/*
 * Shows a title-less screen whose four text labels use a font loaded from the app's assets, and
 * closes on the first touch anywhere.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutDashboardActivity extends Activity {

	Typeface typeface;
	TextView selectFromView, selectToView, scrollView, tapCloseView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		finish();
		// finish() only schedules the close, so the event still reaches this screen's views, and
		// their result is returned.
		return super.dispatchTouchEvent(ev);
	}

	// onCreate Method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_dashboard_activity);
		selectFromView = (TextView) findViewById(R.id.tviewselectfrom);
		selectToView = (TextView) findViewById(R.id.tviewselectto);
		scrollView = (TextView) findViewById(R.id.tviewscroll);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);
		// The font is loaded anew each time onCreate runs; every id looked up above must exist in
		// this layout, or setTypeface throws a NullPointerException.
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");
		selectFromView.setTypeface(typeface);
		selectToView.setTypeface(typeface);
		scrollView.setTypeface(typeface);
		tapCloseView.setTypeface(typeface);
	}

}
