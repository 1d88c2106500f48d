package com.fenvario.health.dashboard;

import android.view.View;

/**
 * Skips the laboratory results: saves the vitals, obesity and symptom rows with every laboratory
 * result set to 0 through the fragment's save path, then uploads them or counts them for later.
 */
class SubmitReportClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	SubmitReportClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.loadSavedPreferences();
		screen.prepareRiskInputs();
		// These are set after loadSavedPreferences, so they are always stored as "0" whatever was
		// typed.
		screen.randomGlucoseText = screen.fastingGlucoseText = screen.hba1cText = screen.hdlcText = screen.ldlcText
				= screen.totalCholesterolText = screen.triglyceridesText = screen.creatinineText = screen.uricAcidText
				= screen.plasmaGlucoseText = screen.preprandialText = screen.postprandialText = screen.urineAlbuminText
				= screen.hscrpText = screen.proteinUrineText = screen.psaText = screen.calciumText = screen.magnesiumText
				= screen.homocysteineText = "0";
		screen.hba1cValue = screen.fastingGlucoseValue = screen.randomGlucoseValue = screen.plasmaGlucoseValue
				= screen.hdlcValue = screen.ldlcValue = screen.totalCholesterolValue = screen.triglyceridesValue
				= screen.creatinineValue = screen.uricAcidValue = screen.urineAlbuminValue = screen.egfrValue = 0;
		screen.saveRecords();
	}
}
