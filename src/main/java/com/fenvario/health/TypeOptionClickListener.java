/*
 * Opens the activity's choice dialog under the "Type" key, which OptionPickedListener matches to
 * fill the dosage field.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class TypeOptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	TypeOptionClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showChoiceDialog("Type");
	}
}
