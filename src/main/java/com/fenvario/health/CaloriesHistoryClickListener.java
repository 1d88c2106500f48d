/*
 * Opens the calories history screen when clicked, but only if the activity's alert helper reports
 * a network. Otherwise it shows the no-internet alert through LogDispatcher and stays on the
 * current screen.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/*
 * Click listener class for history of calories calculations.
 */

class CaloriesHistoryClickListener implements View.OnClickListener {

	final CaloriesCalcActivity cmdActivity;

	CaloriesHistoryClickListener(CaloriesCalcActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(View view) {

		// The check runs on every click, so a connection lost or regained since the listener was
		// created is taken into account.
		if (cmdActivity.alertHelper.isNetworkAvailable()) {
			Intent intent = new Intent(cmdActivity,
					CaloriesCalcHistoryActivity.class);
			cmdActivity.startActivity(intent);
		} else {
			LogDispatcher.dispatch(cmdActivity,
					cmdActivity.getString(R.string.alertheader_str),
					cmdActivity.getString(R.string.no_internet_str));
		}
	}

}
