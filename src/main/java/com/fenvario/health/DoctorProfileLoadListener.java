/*
 * On click, starts a DoctorConsultRequestTask for the activity when the network is available.
 * Otherwise it shows the no-internet alert.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class DoctorProfileLoadListener implements View.OnClickListener {	

	final DoctorProfileActivity activity;
	
	DoctorProfileLoadListener(DoctorProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		if (activity.internetChecker.isNetworkAvailable()) {
			// A new task is built on each click because an AsyncTask instance can be executed only
			// once.
			new DoctorConsultRequestTask(activity).execute(new String[0]);
		} else {
			LogDispatcher.dispatch(activity,
					activity.getResources()
							.getString(R.string.alertheader_str), activity
					.getResources().getString(R.string.no_internet_str));
		}
	}

}
