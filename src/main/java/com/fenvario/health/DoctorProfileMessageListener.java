/*
 * Opens SendPrivateMsgActivity with the current doctor's id, category id, name, category and
 * speciality as extras, but only when the network is available. Otherwise it shows the no-internet
 * alert.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class DoctorProfileMessageListener implements View.OnClickListener {	

	final DoctorProfileActivity activity;
	
	DoctorProfileMessageListener(DoctorProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		if (activity.internetChecker.isNetworkAvailable()) {
			Intent intent = new Intent(activity,
					SendPrivateMsgActivity.class);
			// The values are read from the activity at click time, so they reflect whichever
			// doctor is loaded then.
			intent.putExtra("strDocId", activity.docId);
			intent.putExtra("strCatId", activity.categoryId);
			intent.putExtra("strDocname", activity.docName);
			intent.putExtra("strCategory", activity.category);
			intent.putExtra("strDoctorSpecilization", activity.speciality);
			activity.startActivity(intent);
		} else {
			LogDispatcher.dispatch(activity, activity.getResources()
					.getString(R.string.alertheader_str), activity
					.getResources().getString(R.string.no_internet_str));
		}
	}

}
