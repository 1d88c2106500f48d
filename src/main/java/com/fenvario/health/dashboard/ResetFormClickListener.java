/*
 * Reloads saved preferences, then prepares the risk inputs, then validates and saves, always in
 * that order on the screen.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ResetFormClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	ResetFormClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.loadSavedPreferences();
		screen.prepareRiskInputs();
		screen.validateAndSave();
	}
}
