/*
 * Shows the random-glucose explanation only on a tap made while isFirstLoad is set, then clears
 * the flag so later taps do nothing.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class RandomGlucoseInfoClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	RandomGlucoseInfoClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		if(screen.isFirstLoad){
			screen.showAlertDialog("Random glucose", "Random blood glucose "
					+ "is blood glucose collected at random between meal");
			screen.isFirstLoad = false;
		}
	}
}
