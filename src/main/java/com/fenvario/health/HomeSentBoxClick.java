/*
 * Opens SentBoxActivity only when the network helper reports a connection. Offline taps show the
 * no-internet alert and leave the user on the home screen.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class HomeSentBoxClick implements OnClickListener{
	HomeActivity activity;
	HomeSentBoxClick(HomeActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		if(activity.networkHelper.isNetworkAvailable()){
			Intent messageIntent=new Intent(activity,SentBoxActivity.class);
			activity.startActivity(messageIntent);
		}else{
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.no_internet_str));
		}
	}
}
