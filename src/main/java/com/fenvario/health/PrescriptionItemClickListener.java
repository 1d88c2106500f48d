/*
 * Tapping a row in the prescription list asks the activity for a delete dialog for that row's
 * position.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PrescriptionItemClickListener implements OnItemClickListener {
	final MyPrescriptionsActivity activity;
	
	PrescriptionItemClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position,
			long arg3) {
		activity.showDeleteDialog(position);
	}

}
