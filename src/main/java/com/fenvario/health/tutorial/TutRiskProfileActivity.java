/*
 * Shows a title-less layout with four labels drawn in a font loaded from the app's assets, and
 * ends itself as soon as any touch event arrives.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutRiskProfileActivity extends Activity {

	Typeface typeface;
	TextView clickNcd2View, scrollDoubleView, tapCloseView, clickInfoView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// finish() does not stop dispatch, so the event still goes through super to the layout's
		// views.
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
		setContentView(R.layout.tuto_riskprofile_activity);
		clickNcd2View = (TextView) findViewById(R.id.tviewclickncd2);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);
		scrollDoubleView = (TextView) findViewById(R.id.tviewscrolldouble);
		clickInfoView = (TextView) findViewById(R.id.tviewclickinfo);
		
		// Loaded on each onCreate and shared by the four labels below, each of which must have
		// been found in the layout, or setTypeface fails with a NullPointerException.
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");
		
		clickNcd2View.setTypeface(typeface);
		tapCloseView.setTypeface(typeface);
		scrollDoubleView.setTypeface(typeface);
		clickInfoView.setTypeface(typeface);
		
	}

}
