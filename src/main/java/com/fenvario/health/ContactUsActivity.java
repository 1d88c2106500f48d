/*
 * Contact form screen: it binds a message box and a send button and builds a short device summary
 * in deviceInfo. It gives this activity to ContactUsSendListener, which handles the send click.
 */
package com.fenvario.health;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

public class ContactUsActivity extends BaseActivity {

	TextView captionView;
	EditText messageEditText;
	Button sendEmailButton;

	String deviceInfo;

	private void bindViews() {
		captionView = (TextView) findViewById(R.id.tview_caption);
		messageEditText = (EditText) findViewById(R.id.edtxt_message);
		sendEmailButton = (Button) findViewById(R.id.btn_send_email);
		
		String device = Build.MODEL;
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;

		// A lookup failure is logged and leaves packageInfo null, which the summary below prints
		// as "(null)".
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogDispatcher.dispatchException(e);
		}

		// Builds three newline-terminated lines in the form "Android version: <SDK_INT>", "Device:
		// <model>" and "App version: <versionCode>".
		deviceInfo = "Android version: " + Build.VERSION.SDK_INT + "\n";
		deviceInfo += "Device: " + device + "\n";
		deviceInfo += "App version: " + ((packageInfo == null) ? "(null)" : packageInfo.versionCode) + "\n";
	}

	private void applyTypefaces() {
		captionView.setTypeface(robotoThinFont);
		messageEditText.setTypeface(robotoLightItalicFont);
		sendEmailButton.setTypeface(robotoRegularFont);
	}

	private void attachListeners() {
		sendEmailButton.setOnClickListener(new ContactUsSendListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_activity);
		bindViews();
		applyTypefaces();
		attachListeners();
	}

}
