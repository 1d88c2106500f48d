/*
 * Shows the email verification screen: onCreate drops the title bar, inflates the layout, binds
 * the views, sets typefaces, reads the session and attaches listeners to the verify,
 * login-or-register and resend buttons. The message shows the address stored under "Email" in the
 * registration preferences file between two statement strings. Session values are copied into
 * eight fields, which stay null if reading the session throws.
 */
package com.fenvario.health;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

/**
 * An Activity that inflates design for Email Verification activity and fetches the email address of the
 * user from shared preference file. A session manager is initiated to 
 * retrieve the stored values of all fields.
 * */
public class EmailVerifyActivity extends Activity {

	//TextViews
	TextView emailVerificationView;
	TextView emailVerifyView;
	//Button
	Button verifyButton;
	Button loginOrRegisterButton;
	Button resendButton; 
	//Typefaces
	Typeface thinFont,italicFont,regularFont;
	//Custom Class
	HttpJsonClient helper;
	SessionManager sessionManager;
	String verifyStatement;

	//Session Variables
	String sessionValueOne;
	String sessionValueTwo;
	String sessionValueThree;
	String sessionValueFour;
	String sessionValueFive;
	String sessionValueSix;
	String sessionValueSeven;
	String sessionValueEight;
	String preferencesFileName;

	private void initViews(){
		helper = new HttpJsonClient();
		sessionManager = new SessionManager(EmailVerifyActivity.this);
		emailVerificationView = (TextView)findViewById(R.id.tview_emailverification);
		emailVerifyView = (TextView)findViewById(R.id.tview_emailverify);
		verifyButton = (Button)findViewById(R.id.btn_verify);
		loginOrRegisterButton = (Button)findViewById(R.id.btn_loginorregister);
		resendButton = (Button)findViewById(R.id.btn_resendemail);
		preferencesFileName = getResources().getString(R.string.preferegister_file);
		verifyStatement = getResources().getString(R.string.email_verifystatement_str);	
		// Mode 0 is MODE_PRIVATE. A missing "Email" entry yields the empty string, so the text
		// becomes the statement, a tab, nothing, then a newline and the second statement.
		SharedPreferences sharedPreference = getSharedPreferences(preferencesFileName, 0);
		String emailAddress = sharedPreference.getString("Email", "");
		emailVerifyView.setText(verifyStatement +"\t"+emailAddress+"\n"+getResources().getString(R.string.email_verifystatement_str2));
	}

	private void setFonts() {
		italicFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoLightItalic));
		thinFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoThin));
		regularFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoRegular));
		emailVerificationView.setTypeface(thinFont);
		emailVerifyView.setTypeface(regularFont);
		verifyButton.setTypeface(regularFont);
		loginOrRegisterButton.setTypeface(regularFont);
		resendButton.setTypeface(regularFont);
	}

	private void loadSession() {
		try {
			// Any exception from requireLogin or from reading the session is logged, and the
			// fields not yet assigned stay null.
			sessionManager.requireLogin();
			HashMap<String, String> sessionConstants = sessionManager.getSessionDetails();
			sessionValueOne = sessionConstants.get(SessionManager.patientIdKey);
			sessionValueTwo = sessionConstants.get(SessionManager.patientNameKey);
			sessionValueThree = sessionConstants.get(SessionManager.patientGenderKey);
			sessionValueFour = sessionConstants.get(SessionManager.patientRaceKey);
			sessionValueFive = sessionConstants.get(SessionManager.patientDobKey);
			sessionValueSix = sessionConstants.get(SessionManager.patientPicKey);
			sessionValueSeven = sessionConstants.get(SessionManager.patientVerifyKey);
			sessionValueEight = sessionConstants.get(SessionManager.patientRegDateKey);
		} catch (Exception exception) {
			LogDispatcher.dispatchException(exception);
		}
	}
	private void setListeners() {
		verifyButton.setOnClickListener(new EmailVerifyClickListener(EmailVerifyActivity.this));
		loginOrRegisterButton.setOnClickListener(new EmailVerifyLoginClick(EmailVerifyActivity.this));
		resendButton.setOnClickListener(new EmailVerifyResendClick(EmailVerifyActivity.this));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emailverify_activity);
		// initViews creates sessionManager and the views, so it has to run before setFonts and
		// loadSession.
		initViews();
		setFonts();
		loadSession();
		setListeners();
	}
}
