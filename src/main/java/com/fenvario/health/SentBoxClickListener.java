/*
 * Opens SentBoxActivity and closes the current screen when a network is available. Otherwise it
 * passes the alert header and the no-internet text to LogDispatcher.dispatch.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class SentBoxClickListener implements View.OnClickListener {
	final BaseActivity activity;

	SentBoxClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		if(activity.internetChecker.isNetworkAvailable()){

			Intent intent=new Intent(activity,SentBoxActivity.class);
			activity.startActivity(intent);
			// The current screen is finished, so Back from the sent box does not return to it.
			activity.finish();

		}else{
			LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
		}
	}

}
