/*
 * Opens the activity's choice dialog under the "Mode" key, which OptionPickedListener matches to
 * fill the mode field.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class ModeOptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	ModeOptionClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showChoiceDialog("Mode");
	}
}
