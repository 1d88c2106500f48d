package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class RiskDisableClickListener implements OnClickListener {
	final MyHealthRiskActivity activity;
	RiskDisableClickListener(MyHealthRiskActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The second date is only offered once fromDate is set; it starts as the empty string.
		if (!"".equals(activity.fromDate)) {
			activity.initialized = false;
			activity.showDateRangeDialog(activity.initialized);
	    }
	    else {
			LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity
					.getResources().getString(R.string.fromdatefirst_str));
		}	
	}
}
