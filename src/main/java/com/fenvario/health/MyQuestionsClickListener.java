package com.fenvario.health;

import android.content.Intent;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/*
 * Click listener class to go to my questions list after internet check
 * and finishing activity.
 */

class MyQuestionsClickListener implements View.OnClickListener {
	final BaseActivity mqActivity;

	MyQuestionsClickListener(BaseActivity activity) {
		this.mqActivity = activity;
	}

	@Override
	public void onClick(View view) {

		// Opens the questions screen only when connected. Offline, the current activity stays open
		// and an alert is shown instead.
		if (mqActivity.internetChecker.isNetworkAvailable()) {
			Intent intent = new Intent(mqActivity, MyQuestionsActivity.class);
			mqActivity.startActivity(intent);
			// Finishing after starting keeps this screen off the back stack.
			mqActivity.finish();
		} else {

			// If no internet then show message

			LogDispatcher
					.dispatch(
							mqActivity,
							mqActivity.getResources().getString(
									R.string.alertheader_str),
							mqActivity.getResources().getString(
									R.string.no_internet_str));
		}
	}

}
