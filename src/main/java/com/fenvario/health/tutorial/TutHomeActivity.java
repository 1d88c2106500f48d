/*
 * Opens a title-less screen showing three labels in a font read from the app's assets; it stays
 * only until the user touches it.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutHomeActivity extends Activity {

	Typeface typeface;
	TextView clickProfileView, tapCloseView, descriptionView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		finish();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature request that follows is only accepted before setContentView attaches
		// the layout.
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_home_activity);
		clickProfileView = (TextView) findViewById(R.id.tviewclickprofile);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);
		descriptionView = (TextView) findViewById(R.id.tview_description);

		// All three lookups must find their ids in this layout, otherwise setTypeface below throws
		// a NullPointerException.
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");
		clickProfileView.setTypeface(typeface);
		tapCloseView.setTypeface(typeface);
		descriptionView.setTypeface(typeface);

	}

}
