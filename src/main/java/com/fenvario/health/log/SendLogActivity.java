/*
 * Dialog-styled screen asking whether to report an error. On yes, sendLog calls writeLogFile,
 * which writes a header of Android version, device and app version followed by logcat output to
 * FenvaRio/FenvaRio_Log on external storage. writeLogFile returns that path, or null on an I/O
 * error, and a returned path is attached to an email send intent offered through a chooser. The
 * buttons wired in onCreate either run sendLog and then finish, or just finish.
 */
package com.fenvario.health.log;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class SendLogActivity extends Activity {
	TextView headerView, descriptionView;
	Button yesButton, noButton;

	final void sendLog() {
		String emailBody = "Wat If Health Log file attached.";
		String subject = "Wat If Health log file";
		String wrLog = writeLogFile();
		// A null path means the dump failed, and nothing is sent.
		if (wrLog != null) {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);

			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "reports@mail.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			Uri uri = Uri.parse("file://" + wrLog);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(SendLogActivity.this,
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String writeLogFile() {
		PackageManager packageManager = this.getPackageManager();
		// Stays null if the lookup fails, and the header then prints (null) as the app version.
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogDispatcher.dispatchException(e);
		}
		String deviceModel = Build.MODEL;
		// Adds the manufacturer unless the model already starts with it: manufacturer ABC with
		// model Z5 gives ABC Z5, while model ABC Z5 is kept as it is.
		if (!deviceModel.startsWith(Build.MANUFACTURER))
			deviceModel = Build.MANUFACTURER + " " + deviceModel;
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(),
				"FenvaRio");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();

			Log.d("Dir Created:", "Directory is created");
		} else
			Log.i("Directory:", "Already exists.!!");
		String currentDirectory = Environment.getExternalStorageDirectory()
				+ "/FenvaRio/";
		// No .txt extension, so this is a different file from the one FileLogger appends to.
		String strFilePath = currentDirectory + "FenvaRio_Log";

		File file = new File(strFilePath);
		FileWriter logFileWriter = null;
		InputStreamReader logFileReader = null;
		String result = null;
		try {
			String logcatCommand;
			// Up to API 15 only the FenvaRio, dalvikvm and System.err tags are kept and all others
			// are silenced; later versions dump everything. -d prints the buffer and exits, which
			// lets the read loop end.
			if (Build.VERSION.SDK_INT <= 15)
				logcatCommand = "logcat -d -v time FenvaRio:v dalvikvm:v System.err:v *:s";
			else
				logcatCommand = "logcat -d -v time";
			Process process = Runtime.getRuntime().exec(logcatCommand);
			logFileReader = new InputStreamReader(process.getInputStream());
			// Opened without append, so each report overwrites the last dump.
			logFileWriter = new FileWriter(file);
			logFileWriter.write("Android version: " + Build.VERSION.SDK_INT
					+ "\n");
			logFileWriter.write("Device: " + deviceModel + "\n");
			logFileWriter
					.write("App version: "
							+ (packageInfo == null ? "(null)" : Integer
									.valueOf(packageInfo.versionCode)) + "\n");
			// Copies in chunks of up to 10000 chars until read returns -1; only that path closes
			// both streams and sets the result.
			char[] chars = new char[10000];
			while (true) {
				int len = logFileReader.read(chars, 0, chars.length);
				if (len == -1) {
					logFileReader.close();
					logFileWriter.close();
					result = strFilePath;
					break;
				}
				logFileWriter.write(chars, 0, len);
			}
		} catch (IOException e) {
			// Either stream is still null if exec or opening failed first.
			if (logFileWriter != null) {
				try {
					logFileWriter.close();
				} catch (IOException e1) {
					LogDispatcher.dispatchException(e1);
				}
			}
			if (logFileReader != null) {
				try {
					logFileReader.close();
				} catch (IOException e2) {
					LogDispatcher.dispatchException(e2);
				}
			}
			result = null;
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A tap outside the dialog-styled window does not finish it, so only the buttons close it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.option_alertdialog);
		headerView = (TextView) findViewById(R.id.tview_header);
		descriptionView = (TextView) findViewById(R.id.tview_description);
		yesButton = (Button) findViewById(R.id.btn_yes);
		noButton = (Button) findViewById(R.id.btn_no);

		headerView.setText("Report Error");
		descriptionView
				.setText("Wat If application registered an error do you want to report it?");
		yesButton.setOnClickListener(new SendLogClickListener(this));
		noButton.setOnClickListener(new CancelClickListener(this));
	}
}
