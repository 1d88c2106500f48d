/*
 * When the box is checked, humanLevel goes up and fastingBlood and triglycerides are set to 5.0
 * and 4.0. Unchecking lowers humanLevel and restores them from fastingBloodValue and
 * triglycerideValue. Both branches call loadTypefaces and then updateNewResultText.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

class FenvaRioActivityCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FenvaRioActivity activity;

	FenvaRioActivityCheckListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.humanLevel++;
			activity.loadTypefaces();
			activity.fastingBlood = 5.0;
			activity.triglycerides = 4.0;
			activity.updateNewResultText();
		} else {
			activity.humanLevel--;
			activity.loadTypefaces();
			activity.fastingBlood = activity.fastingBloodValue;
			activity.triglycerides = activity.triglycerideValue;
			activity.updateNewResultText();
		}
	}

	
}
