/*
 * When the box is checked, smokingStatus becomes 2 and humanLevel goes up. Unchecking sets it to 1
 * and humanLevel goes down. Both branches reload typefaces and refresh the result text.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

class FenvaRioSmokingCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FenvaRioActivity activity;

	FenvaRioSmokingCheckListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.humanLevel++;
			activity.loadTypefaces();
			activity.smokingStatus = 2;
			activity.updateNewResultText();
		} else {
			activity.humanLevel--;
			activity.loadTypefaces();
			activity.smokingStatus = 1;
			activity.updateNewResultText();
		}
	}

}
