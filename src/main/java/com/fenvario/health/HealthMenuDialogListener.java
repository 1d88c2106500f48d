package com.fenvario.health;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvario.health.log.LogDispatcher;

/*
 * Click listener to implement click events from the health menu dialog.
 */

class HealthMenuDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity cmdActivity;

	HealthMenuDialogListener(BaseActivity activity) {
		this.cmdActivity = activity;
	}

	/**
	 * which is the zero-based index of the tapped item, so each case number must match the order
	 * of the menu's items. Any index outside 0 to 13 only dismisses the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;

		// Dismiss dialog
		dialog.dismiss();
		// Most entries start their screen and then finish this one, so the menu's screen is not
		// kept on the back stack.
		switch (which) {
		case 0:

			// Start MyHealth activity and finish current activity

			intent = new Intent(cmdActivity, MyHealthFragmentActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 1:

			// Start HealthProfile activity and finish current activity

			intent = new Intent(cmdActivity,
					HealthProfileFragmentActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 2:

			// Start ClinicalDashboard activity and finish current activity

			intent = new Intent(cmdActivity,
					ClinicalDashboardFragmentActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 3:

			// Start FamilyHistory activity and finish current activity

			intent = new Intent(cmdActivity, FamilyHistoryActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 4:

			// Start VirtualDoctor activity and finish current activity

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				intent = new Intent(cmdActivity,
						VirtualDoctorFragmentActivity.class);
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

		case 5:

			// Start FenvaRio activity and finish current activity

			intent = new Intent(cmdActivity, FenvaRioActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 6:

			// Start CaloriesCalc activity and finish current activity

			intent = new Intent(cmdActivity, CaloriesCalcActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 7:

			// Start Insulinometer activity and finish current activity

			intent = new Intent(cmdActivity, InsulinometerActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 8:

			// Start ReferralLetter activity and finish current activity

			intent = new Intent(cmdActivity, ReferralLetterActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 9:

			// Start CurrentNews activity and finish current activity

			intent = new Intent(cmdActivity, CurrentNewsActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 10:

			// Start MyHealthRisk activity and finish current activity

			intent = new Intent(cmdActivity, MyHealthRiskActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 11:

			// Start MySchedules activity and finish current activity

			intent = new Intent(cmdActivity, MySchedulesActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 12:

			// Start MyPrescriptions activity and finish current activity

			intent = new Intent(cmdActivity, MyPrescriptionsActivity.class);
			cmdActivity.startActivity(intent);
			cmdActivity.finish();

			break;

		case 13:

			// Start MedicalImages activity without finishing current activity

			if (cmdActivity.internetChecker.isNetworkAvailable()) {
				intent = new Intent(cmdActivity, MedicalImagesActivity.class);
				cmdActivity.startActivity(intent);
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
