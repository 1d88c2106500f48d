/*
 * When the box is checked, humanLevel goes up and blood pressure becomes 120/80, HDL 1.55 and
 * triglycerides 4.0. Unchecking restores all four from their stored values. Other boxes also write
 * triglycerides and HDL, so the last box toggled decides their value.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

class FenvaRioBloodPressureCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FenvaRioActivity activity;

	FenvaRioBloodPressureCheckListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.humanLevel++;
			activity.systolicBp = 120;
			activity.diastolicBp = 80;
			activity.hdlCholesterol = 1.55;
			activity.triglycerides = 4.0;
			activity.updateNewResultText();
			// This branch calls loadTypefaces after updating the result text, while the uncheck
			// branch calls it before.
			activity.loadTypefaces();
		} else {
			activity.humanLevel--;
			activity.loadTypefaces();
			activity.systolicBp = activity.systolicBpValue;
			activity.diastolicBp = activity.diastolicBpValue;
			activity.hdlCholesterol = activity.hdlValue;
			activity.triglycerides = activity.triglycerideValue;
			activity.updateNewResultText();
		}
	}

}
