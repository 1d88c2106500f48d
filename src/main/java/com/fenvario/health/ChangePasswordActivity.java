/*
 * Lets the user change their password. It binds the current, new and confirm fields and two
 * buttons, loads the password regex from resources, and hands this activity to the focus and click
 * listener classes that act on those fields. matchesPattern is the validation helper for those
 * classes, and it depends on bindViews having loaded passwordPattern first.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity {

	SessionManager sessionManager;
	NetworkChecker networkChecker;
	/**
	 * Created with the object, unlike the other helpers, which need the activity context and are
	 * made in bindViews.
	 */
	HttpJsonClient httpJsonClient = new HttpJsonClient();

	EditText currentPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	Button cancelButton;
	Button updateButton;

	TextView titleView;

	Dialog progressDialog;
	String currentPassword;
	String newPassword;
	String confirmPassword;
	String passwordPattern;

	/**
	 * Compiles the regex on every call and uses matches(), so the whole password must fit the
	 * pattern, not just a part of it. passwordPattern must already be set by bindViews, or the
	 * compile step fails.
	 */
	final boolean matchesPattern(String pwd) {
		Pattern pattern = Pattern.compile(passwordPattern);
		Matcher matcher = pattern.matcher(pwd);
		
		return matcher.matches();
	}
	
	private void bindViews() {
		sessionManager = new SessionManager(this);
		networkChecker = new NetworkChecker(this);
		
		titleView = (TextView) findViewById(R.id.tview_changepassword);
		currentPasswordEdit = (EditText) findViewById(R.id.edtxt_currentpassword);
		newPasswordEdit = (EditText) findViewById(R.id.edtxt_newpassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.edtxt_confirmnewpassword);
		cancelButton = (Button) findViewById(R.id.btn_passwordcancel);
		updateButton = (Button) findViewById(R.id.btn_passwordupdate);
		passwordPattern = getResources().getString(R.string.str_pattern_pwd);
	}

	private void applyTypefaces() {
		currentPasswordEdit.setTypeface(robotoLightItalicFont);
		newPasswordEdit.setTypeface(robotoLightItalicFont);
		confirmPasswordEdit.setTypeface(robotoLightItalicFont);
		titleView.setTypeface(robotoThinFont);
		cancelButton.setTypeface(robotoRegularFont);
		updateButton.setTypeface(robotoRegularFont);
	}

	private void attachListeners() {
		currentPasswordEdit.setOnFocusChangeListener(new CurrentPasswordFocusListener(this));
		newPasswordEdit.setOnFocusChangeListener(new NewPasswordFocusListener(this));
		confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
		updateButton.setOnClickListener(new ChangePasswordSubmitListener(this));
		cancelButton.setOnClickListener(new ChangePasswordCancelListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_activity);
		bindViews();
		applyTypefaces();
		// Listeners are attached last, so every view they receive through this activity is already
		// bound and styled.
		attachListeners();
	}

}
