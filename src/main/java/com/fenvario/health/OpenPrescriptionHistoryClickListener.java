/*
 * Starts MyPrescriptionsHistoryActivity from the prescriptions screen when clicked. It passes no
 * extras, so the history screen gets no data from this click.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenPrescriptionHistoryClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	OpenPrescriptionHistoryClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent mainIntent = new Intent(activity, MyPrescriptionsHistoryActivity.class);
		activity.startActivity(mainIntent);		
	}
}
