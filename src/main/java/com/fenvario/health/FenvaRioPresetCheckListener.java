/*
 * When the box is checked, humanLevel goes up and sedentaryStatus, creatinine and HDL are set to
 * 2, 70.0 and 1.55. Unchecking restores exerciseStatus, creatinineValue and hdlValue. The result
 * text is refreshed after each change.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

class FenvaRioPresetCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FenvaRioActivity activity;

	FenvaRioPresetCheckListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.humanLevel++;
			activity.loadTypefaces();
			activity.sedentaryStatus = 2;
			activity.creatinine = 70.0;
			activity.hdlCholesterol = 1.55;
			activity.updateNewResultText();
		} else {
			activity.humanLevel--;
			activity.loadTypefaces();
			// exerciseStatus holds the status to return to when the preset is unchecked.
			activity.sedentaryStatus = activity.exerciseStatus;
			activity.creatinine = activity.creatinineValue;
			activity.hdlCholesterol = activity.hdlValue;
			activity.updateNewResultText();
		}
	}

}
