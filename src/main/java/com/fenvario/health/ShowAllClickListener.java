/*
 * Sets filterEnabled to true and passes that flag to showDateRangeDialog, while
 * ToDateClickListener makes the same call with false.
 */
package com.fenvario.health;

import android.view.View;

class ShowAllClickListener implements View.OnClickListener
{
	final MyPrescriptionsHistoryActivity activity;
	
	ShowAllClickListener(MyPrescriptionsHistoryActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.filterEnabled = true;
		activity.showDateRangeDialog(Boolean.valueOf(activity.filterEnabled));
	}
}
