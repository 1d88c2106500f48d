/*
 * Removes a row from the prescription list after the delete dialog is confirmed. It lowers
 * savedCount by one, refreshes the adapter and closes the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class RemovePrescriptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	final int index;
	final Dialog dialog;
	
	RemovePrescriptionClickListener(
			MyPrescriptionsActivity activity,
			int index,
			Dialog dialog
	) {
		this.activity = activity;
		this.index = index;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.savedCount--;
		// index was fixed when the dialog was built; remove(int) shifts every later row down by
		// one.
		activity.prescriptionList.remove(index);
		activity.prescriptionAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
