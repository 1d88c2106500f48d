/*
 * Opens MyQuestionsActivity only when the network helper reports a connection. Offline, it stays
 * on the home screen and shows the no-internet alert.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class HomeMyQuestionsClick implements OnClickListener{
	HomeActivity activity;
	HomeMyQuestionsClick(HomeActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		if(activity.networkHelper.isNetworkAvailable()){
			Intent myQueIntent=new Intent(activity,MyQuestionsActivity.class);
			activity.startActivity(myQueIntent);
		}else{
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.no_internet_str));
		}
	}
}
