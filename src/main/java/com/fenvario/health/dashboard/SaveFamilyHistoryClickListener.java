/*
 * Starts a new SaveFamilyHistoryTask only when the fragment's helper reports a network, and
 * otherwise alerts that there is no connection.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class SaveFamilyHistoryClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	
	SaveFamilyHistoryClickListener(FamilyHistoryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.memberHelper.isNetworkAvailable()){
			// A fresh task is made for each tap, because an AsyncTask instance can be executed
			// only once.
			new SaveFamilyHistoryTask(fragment).execute();
		}else{
			LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str),
					fragment.getResources().getString(R.string.no_internet_str));
		}
	}
}
