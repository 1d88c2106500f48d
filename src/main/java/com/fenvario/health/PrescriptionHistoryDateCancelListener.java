/*
 * Closes the prescription-history date dialog without touching any date field, so the previous
 * from and to values remain.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

class PrescriptionHistoryDateCancelListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final MyPrescriptionsHistoryActivity activity;
	
	PrescriptionHistoryDateCancelListener(MyPrescriptionsHistoryActivity pActivity, AlertDialog pDialog)
	{
		this.activity = pActivity;
		this.dialog = pDialog;
	}
	
	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();
	}
}
