/*
 * Shows a security PIN prompt. onCreate finds the label, input and button, loads two Roboto
 * typefaces from assets for the label and input, and hands the button click to
 * UnlockPinClickListener with this activity.
 */
package com.fenvario.health;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * @description:	Class implementation to provide the lock option to application using security pin.
 */
public class UnlockFenvaRioActivity extends Activity{
	
	EditText securityPinInput;
	TextView securityPinLabel;
	Button okayButton;
	Typeface robotoThinTypeface;
	Typeface robotoLightItalicTypeface;
	
	/**
	 * Method to implement typeface for all the views.
	 */
	
	private void applyTypefaces() {
		// The asset paths come from string resources, and the fonts are loaded here on each
		// onCreate because this class extends Activity directly rather than BaseActivity.
		robotoThinTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoThin));
		robotoLightItalicTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoLightItalic));
		securityPinLabel.setTypeface(robotoThinTypeface);
		
		securityPinInput.setTypeface(robotoLightItalicTypeface);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unlockwatif_activity);
		
		securityPinLabel = (TextView) findViewById(R.id.tview_securitypin);
		securityPinInput = (EditText) findViewById(R.id.edtxt_unlocksecuritypin);
		okayButton = (Button) findViewById(R.id.btn_unlockokay);
		
		// Must follow the findViewById calls, because applyTypefaces sets fonts on these views.
		applyTypefaces();
		
		okayButton.setOnClickListener(new UnlockPinClickListener(this));
	}

}
