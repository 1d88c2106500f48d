/*
 * Presents a title-less screen of three labels styled with a font from the app's assets; the first
 * touch finishes it.
 */
package com.fenvario.health.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;

public class TutoAskQuestionActivity extends Activity {

	Typeface typeface;
	TextView aqSpecializationView, tapCloseView, attachmentsView;

	// Any touch closes the tutorial overlay
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// finish() only queues the close; super still dispatches this touch to the views before
		// the activity goes away.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	// onCreate Method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView below, because Android refuses
		// window features once content exists.
		super.onCreate(savedInstanceState);
		// Hiding Title bar of this activity screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Setting Content View
		setContentView(R.layout.tuto_askquestion_fragment);
		aqSpecializationView = (TextView) findViewById(R.id.tview_aqspecialization);
		tapCloseView = (TextView) findViewById(R.id.tviewtapclose);
		attachmentsView = (TextView) findViewById(R.id.tview_attachments);
		// The font file is read from assets again every time the activity is created.
		typeface = Typeface.createFromAsset(getAssets(),
				"DJB-Constance-Beauregard.ttf");

		aqSpecializationView.setTypeface(typeface);
		tapCloseView.setTypeface(typeface);
		attachmentsView.setTypeface(typeface);

	}

}
