/*
 * Opens the activity's choice dialog under the "StrenthUnit" key, which OptionPickedListener
 * matches to set both the unit field and selectedValue.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class StrengthUnitOptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	StrengthUnitOptionClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showChoiceDialog("StrenthUnit");
	}
}
