package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener3 implements View.OnClickListener
{
	final AlertDialog dialog;
	final MyPrescriptionsHistoryActivity activity;
	
	DialogDismissListener3(MyPrescriptionsHistoryActivity pActivity, AlertDialog pDialog)
	{
		this.activity = pActivity;
		this.dialog = pDialog;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Only closes the dialog; fromDate and toDate stay as they were.
		dialog.dismiss();
	}
}
