/*
 * Shows the fasting-glucose explanation only on a tap made while isFirstSummary is set, then
 * clears the flag so later taps do nothing.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class FastingGlucoseInfoClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	FastingGlucoseInfoClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		if(screen.isFirstSummary){
			screen.showAlertDialog("Fasting glucose", "Fasting blood glucose "
					+ "should be collected 8 hours or more after the last meal");
			screen.isFirstSummary = false;
		}
	}
}
