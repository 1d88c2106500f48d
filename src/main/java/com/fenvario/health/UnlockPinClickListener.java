/*
 * Checks the typed security pin against the value stored under "security_pin" in the
 * SPSecurePin_name preferences. A match opens HomeActivity and closes this screen. Otherwise it
 * passes an alert to LogDispatcher.dispatch.
 */
package com.fenvario.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class UnlockPinClickListener implements View.OnClickListener {
	final UnlockFenvaRioActivity activity;
	
	UnlockPinClickListener(UnlockFenvaRioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Empty input is rejected first. Because the stored pin defaults to "", this also means
		// nothing can unlock when no pin has been saved.
		if (!activity.securityPinInput.getText().toString().equals("")) {
			SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.SPSecurePin_name), Context.MODE_PRIVATE);
			if (prefs.getString("security_pin", "").equals(activity.securityPinInput.getText().toString())) {
				Intent i = new Intent(activity, HomeActivity.class);
				activity.startActivity(i);
				activity.finish();
			} else {
				LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Security pin is wrong");
			}
		} else {
			LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Please enter security pin");
		}
	}

}
