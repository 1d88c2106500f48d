/*
 * Shows the forgot-password screen: onCreate drops the title bar, binds the email field, buttons
 * and logo, sets typefaces and attaches the back, submit and cancel listeners. isValidEmail offers
 * a static check of an address, and dispatchTouchEvent hides the soft keyboard when a tap ends
 * outside the focused text field.
 */
package com.fenvario.health;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An Activity displays UI for Forgot Password Screen of this project.
 * */
public class ForgotPasswordActivity extends Activity {
	//EditText
	TextView forgotHeaderView;
	EditText emailField;
	Button updateButton;
	Button cancelButton;
	//ImageView
	ImageView logoView;
	//Others
	String tagPrefix;
	String pendingText;
	//Typefaces
	Typeface thinFont,italicFont,regularFont;

	private void initViews(){
		tagPrefix = "P";
		forgotHeaderView = (TextView)findViewById(R.id.tview_forgotpwd);
		emailField = (EditText)findViewById(R.id.edtxt_email_forgotpwd);
		updateButton = (Button)findViewById(R.id.btn_passwordupdate);
		cancelButton = (Button)findViewById(R.id.btn_passwordcancel);
		logoView = (ImageView)findViewById(R.id.imgview_headerlogo);
	}

	private void setFonts() {
		thinFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoThin));
		italicFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoLightItalic));
		regularFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoRegular));
		forgotHeaderView.setTypeface(thinFont);
		emailField.setTypeface(italicFont);
		cancelButton.setTypeface(regularFont);
		updateButton.setTypeface(regularFont);
	}
	/**
	 * Function to check if email address entered is valid or not according to email address pattern
	 * @param target An Email Address String
	 * */
	final static boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty is true for null as well as for a zero-length value, so both return
		// false without reaching the pattern.
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	private void setListeners() {
		logoView.setOnClickListener(new ForgotPasswordBackClick(ForgotPasswordActivity.this));
		updateButton.setOnClickListener(new ForgotPasswordSubmitClick(ForgotPasswordActivity.this));
		cancelButton.setOnClickListener(new ForgotPasswordCancelClick(ForgotPasswordActivity.this));
	}
	/**
	 * To hide Android native keyboards when focus is lost from Edit Texts
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View view = getCurrentFocus();
		// The focused view is read before dispatch, so the check below runs only when an EditText
		// had focus as the touch arrived; the super result is returned unchanged.
		boolean ret = super.dispatchTouchEvent(event);
		if (view instanceof EditText && getCurrentFocus() != null) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Adding getLeft and subtracting the on-screen x moves the raw touch into the parent's
			// coordinates. For example, a field at screen x 100 with left 20 and right 220 makes a
			// tap at raw x 50 give x = 50 + 20 - 100 = -30, which is outside, so the keyboard
			// hides.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			// Only the finger-up event hides the keyboard, so a drag that ends inside the field
			// keeps it open.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (x < w.getLeft() || x >= w.getRight() || y < w.getTop()
						|| y > w.getBottom()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
							.getWindowToken(), 0);
				}
			}
		}
		return ret;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpassword_activity);
		initViews();
		setFonts();
		setListeners();
	}
}
