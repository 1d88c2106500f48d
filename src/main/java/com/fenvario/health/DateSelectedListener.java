/*
 * Handles the confirm button of the prescription-history date dialog. The fromFlag chosen at
 * construction decides whether the from picker or the to picker is read. The chosen date is
 * written into the activity as a yyyy-MM-dd string and shown in display form, loadTypefaces runs
 * when the range allows it, and the dialog is then dismissed.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class DateSelectedListener implements View.OnClickListener
{
	final Boolean fromFlag;
	final DatePicker fromPicker;
	final DatePicker toPicker;
	final AlertDialog dialog;
	final MyPrescriptionsHistoryActivity activity;
	
	DateSelectedListener(MyPrescriptionsHistoryActivity pActivity, Boolean pFromFlag, DatePicker pFromPicker, DatePicker pToPicker, AlertDialog pDialog)
	{
		this.activity = pActivity;
		this.fromFlag = pFromFlag;
		this.fromPicker = pFromPicker;
		this.toPicker = pToPicker;
		this.dialog = pDialog;
	}
	
	@Override
	public void onClick(View v) 
	{
		if(fromFlag)
		{
			// DatePicker months are zero-based, so one is added before padding; for example,
			// picker month 2 and day 7 become "03" and "07".
			activity.fromDate = ""+fromPicker.getYear()+"-"+activity.dateHelper.padTwoDigits(fromPicker.getMonth()+1)+"-"+activity.dateHelper.padTwoDigits(fromPicker.getDayOfMonth());
			activity.selectedDate = activity.dateHelper.toDisplayDate(activity.fromDate);
			activity.fromDateView.setText(activity.selectedDate);
			// A from date alone only changes its label; the reload runs only when a to date was
			// already chosen.
			if(activity.toDate!=null&&!activity.toDate.equals(""))
			{
				activity.loadTypefaces();
			}
		}
		else
		{
			activity.toDate = ""+toPicker.getYear()+"-"+activity.dateHelper.padTwoDigits(toPicker.getMonth()+1) +"-"+activity.dateHelper.padTwoDigits(toPicker.getDayOfMonth());
			activity.selectedText = activity.dateHelper.toDisplayDate(activity.toDate);
			activity.toDateView.setText(activity.selectedText);
			// Choosing a to date always triggers the reload, whatever fromDate holds.
			activity.loadTypefaces();
		}
		dialog.dismiss();
	}
}
