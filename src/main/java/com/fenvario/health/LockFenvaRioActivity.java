/*
 * Screen for setting an app security PIN. It binds the views, applies the fonts, and wires the
 * lock, cancel and remove buttons to listener classes. saveSecurityPin checks both entries and,
 * when they match, stores the PIN in private shared preferences and clears the fields. Every
 * outcome is reported through LogDispatcher.dispatch under the same alert title.
 */
package com.fenvario.health;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.io.File;

public class LockFenvaRioActivity extends BaseActivity{
	String securePrefsName, securityPin, confirmPin;
	TextView titleView;
	EditText pinInput, confirmPinInput;
	Button lockButton, cancelButton, removePinButton;
	File securityPinFile;
	private void loadTypefaces(){
		securePrefsName = getString(R.string.SPSecurePin_name);
		titleView = (TextView) findViewById(R.id.tview_lockwatif);
		pinInput = (EditText) findViewById(R.id.edtxt_securitypin);
		confirmPinInput = (EditText) findViewById(R.id.edtxt_confirmsecuritypin);
		lockButton = (Button) findViewById(R.id.btn_lock);
		cancelButton = (Button) findViewById(R.id.btn_lockcancel);
		removePinButton = (Button) findViewById(R.id.btn_removepin);
		securityPinFile = new File(getResources().getString(R.string.str_SPSecurityPath));
		// The remove button appears only when a file exists at the path held in a string resource.
		// Otherwise it is INVISIBLE, so it still keeps its space in the layout.
		if(securityPinFile.exists()){
			removePinButton.setVisibility(View.VISIBLE);
		}else{
			removePinButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Despite its name, this only applies fonts to the title and the two PIN fields. It must run
	 * after loadTypefaces has bound them.
	 */
	private void loadSession(){
		titleView.setTypeface(robotoThinFont);
		pinInput.setTypeface(robotoLightItalicFont);
		confirmPinInput.setTypeface(robotoLightItalicFont);
	}
	private void setListeners(){
		lockButton.setOnClickListener(new UnlockActionClickListener(this));
		cancelButton.setOnClickListener(new CloseLockScreenClickListener(this));
		removePinButton.setOnClickListener(new RemovePinClickListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockwatif_activity);
		loadTypefaces();
		loadSession();
		setListeners();
	}
	// Validate the entered pins and save the security pin
	final void saveSecurityPin() {
		securityPin = pinInput.getText().toString();
		confirmPin = confirmPinInput.getText().toString();
		// The both-empty case is tested first, so its combined message takes precedence over the
		// single-field messages. Comparing against "" while ignoring case is simply an emptiness
		// test.
		if(securityPin.equalsIgnoreCase("")&&confirmPin.equalsIgnoreCase("")){
			LogDispatcher.dispatch(LockFenvaRioActivity.this, getString(R.string.alertheader_str), "Please enter security pin and confirm pin");
		}else if(securityPin.equalsIgnoreCase("")){
			LogDispatcher.dispatch(LockFenvaRioActivity.this, getString(R.string.alertheader_str), "Please enter security pin");
		}else if(confirmPin.equalsIgnoreCase("")){
			LogDispatcher.dispatch(LockFenvaRioActivity.this, getString(R.string.alertheader_str), "Please enter confirm security pin");
		}else{
			// The match uses exact equals, so two PINs that differ only in letter case are
			// rejected.
			if(securityPin.equals(confirmPin)){
				//save the lock state in shared preferences
				SharedPreferences securePrefs = this.getSharedPreferences(securePrefsName,
					Context.MODE_PRIVATE);
				Editor editor = securePrefs.edit();			
				editor.putString("security_pin", securityPin);
				// commit() writes synchronously, so the PIN is stored before the fields are
				// cleared and the confirmation is shown.
				editor.commit();
				pinInput.setText("");
				confirmPinInput.setText("");
				LogDispatcher.dispatch(LockFenvaRioActivity.this, getString(R.string.alertheader_str), "Security pin lock is added to the app");
			}else{
				LogDispatcher.dispatch(LockFenvaRioActivity.this, getString(R.string.alertheader_str), "Confirm security pin must be same as security pin");
			}			
		}
	}	
}
