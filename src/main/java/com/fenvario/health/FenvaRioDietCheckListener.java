/*
 * When the box is checked, humanLevel goes up and totalCholesterol becomes 4.0. Unchecking lowers
 * humanLevel and restores totalCholesterolValue. Both branches then reload typefaces and refresh
 * the result text.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

class FenvaRioDietCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FenvaRioActivity activity;

	FenvaRioDietCheckListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.humanLevel++;
			activity.loadTypefaces();
			activity.totalCholesterol = 4.0;
			activity.updateNewResultText();
		} else {
			activity.humanLevel--;
			activity.loadTypefaces();
		    activity.totalCholesterol = activity.totalCholesterolValue;
			activity.updateNewResultText();
		}
	}

}
