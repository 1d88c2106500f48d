/*
 * Sets initialized to true and opens the date range dialog with it. RiskDisableClickListener
 * passes false, and only once a from-date exists.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class RiskEnableClickListener implements OnClickListener {
	final MyHealthRiskActivity activity;
	RiskEnableClickListener(MyHealthRiskActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.initialized = true;
		activity.showDateRangeDialog(activity.initialized);
	}
}
