package com.fenvario.health;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.sync.LogoutTask;

/*
 * Click listener to implement click events from the profile menu dialog.
 */

class ProfileMenuDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity cmdActivity;

	ProfileMenuDialogListener(BaseActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;

		// Dismiss dialog
		dialog.dismiss();
		// which is the zero-based index of the tapped item, so the case order must follow the
		// profile menu's item order. Other indexes only dismiss the dialog.
		switch (which) {
		case 0:

			// Start EditProfile activity and finish current activity

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				intent = new Intent(cmdActivity, EditProfileActivity.class);
				cmdActivity.startActivity(intent);
				cmdActivity.finish();
			} else {

				// If no internet then show message

				LogDispatcher.dispatch(cmdActivity,
						cmdActivity.getResources().getString(
								R.string.alertheader_str), cmdActivity
								.getResources().getString(
										R.string.no_internet_str));
			}

			break;

		case 1:

			// Start ChangePassword activity and finish current activity

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				intent = new Intent(cmdActivity, ChangePasswordActivity.class);
				cmdActivity.startActivity(intent);
				cmdActivity.finish();
			} else {

				// If no internet then show message

				LogDispatcher.dispatch(cmdActivity,
						cmdActivity.getResources().getString(
								R.string.alertheader_str), cmdActivity
								.getResources().getString(
										R.string.no_internet_str));
			}

			break;

		case 2:

			// Start LockFenvaRio activity and finish current activity

			intent = new Intent(cmdActivity, LockFenvaRioActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 3:

			// Share FenvaRio link through a chooser

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent
					.putExtra(Intent.EXTRA_SUBJECT, "FenvaRio Health");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Install this groundbreaking application. \nmarket://details?id=com.fenvario.health");
			cmdActivity.startActivity(Intent.createChooser(shareIntent,
					"Share via"));
			// The activity finishes right after the chooser is launched, so after sharing the user
			// lands on the screen beneath it.
			cmdActivity.finish();

			break;

		case 4:

			// Start ContactUs activity and finish current activity

			intent = new Intent(cmdActivity, ContactUsActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 5:

			// Start logout task

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				new LogoutTask(cmdActivity).execute(new String[0]);
			} else {

				// If no internet then show message

				LogDispatcher.dispatch(cmdActivity,
						cmdActivity.getResources().getString(
								R.string.alertheader_str), cmdActivity
								.getResources().getString(
										R.string.no_internet_str));
			}
			break;

		case 6:

			// Start DoctorRequestList activity and finish current activity

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				intent = new Intent(cmdActivity, DoctorRequestListActivity.class);
				cmdActivity.startActivity(intent);
				cmdActivity.finish();
			} else {

				// If no internet then show message

				LogDispatcher.dispatch(cmdActivity,
						cmdActivity.getResources().getString(
								R.string.alertheader_str), cmdActivity
								.getResources().getString(
										R.string.no_internet_str));
			}
			break;
		}
	}

}
