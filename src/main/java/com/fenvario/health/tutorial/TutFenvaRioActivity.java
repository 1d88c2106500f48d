/*
 * Puts up a title-less layout of three labels in a font taken from the app's assets, and finishes
 * on any touch.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutFenvaRioActivity extends Activity {

	Typeface typeface;
	TextView scrollDoubleView, tapCloseView, clickInfoView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Closing happens on the down event itself, so a single tap or the start of a scroll ends
		// the screen.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_watifactivity);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);
		scrollDoubleView = (TextView) findViewById(R.id.tviewscrolldouble);
		clickInfoView = (TextView) findViewById(R.id.tviewclickinfo);

		// A new Typeface is made from the asset on every onCreate, so recreating the activity
		// loads the font file again.
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");

		tapCloseView.setTypeface(typeface);
		scrollDoubleView.setTypeface(typeface);
		clickInfoView.setTypeface(typeface);

	}

}
