/*
 * Click handler that opens the activity's date picker through showDatePicker. It makes no other
 * change to the activity.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshPrescriptionsClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	RefreshPrescriptionsClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showDatePicker();		
	}
}
