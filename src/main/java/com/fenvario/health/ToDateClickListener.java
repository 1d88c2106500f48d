/*
 * Opens the to-date picker only after a from date has been chosen. It passes filterEnabled as
 * false to showDateRangeDialog; otherwise it dispatches the fromdatefirst message.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class ToDateClickListener implements View.OnClickListener
{
	final MyPrescriptionsHistoryActivity activity;
	
	ToDateClickListener(MyPrescriptionsHistoryActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The to-date picker opens only once a from date exists; fromDate starts empty.
		if(!"".equals(activity.fromDate))
		{
			// A null fromDate is not equal to "" and also reaches this branch.
			activity.filterEnabled = false;
			activity.showDateRangeDialog(Boolean.valueOf(activity.filterEnabled));
		}
		else
		{
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.fromdatefirst_str));
		}
	}
}
