/*
 * Opens the activity's choice dialog under the "Frequency" key, which OptionPickedListener matches
 * to fill the frequency field.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class FrequencyOptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	FrequencyOptionClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showChoiceDialog("Frequency");		
	}
}
