/*
 * Converts the calcium and magnesium inputs in place when the cmsh unit radio changes, checking
 * which radio is checked. Empty inputs are skipped, and non-empty ones must parse as doubles.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class UnitToggleListener implements RadioGroup.OnCheckedChangeListener{
	private final LaboratoryFragment screen;
	
	UnitToggleListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup groupView, int radioId) {
		if(screen.cmshMmolRadio.isChecked()){
			if(!screen.calciumInput.getText().toString().equals("")){
				// Calcium goes through quarterValue one way and quadrupleValue the other way,
				// while magnesium uses the uric-acid conversions.
				double result = screen.unitConverter.quarterValue(Double.parseDouble(screen.calciumInput.getText().toString()));
				screen.calciumInput.setText(result+"");
			}
			if(!screen.magnesiumInput.getText().toString().equals("")){
				double result = screen.unitConverter.uricAcidMgdlToMmolPerLitre(Double.parseDouble(screen.magnesiumInput.getText().toString()));
				screen.magnesiumInput.setText(result+"");
			}
		}else if(screen.cmshMgdlRadio.isChecked()){
			if(!screen.calciumInput.getText().toString().equals("")){
				double result = screen.unitConverter.quadrupleValue(Double.parseDouble(screen.calciumInput.getText().toString()));
				// Only calcium is rounded on the mg/dL side, so a calcium result of 9.6 becomes
				// "10"; magnesium keeps its full double text.
				screen.calciumInput.setText(Math.round(result)+"");
			}
			if(!screen.magnesiumInput.getText().toString().equals("")){
				double result = screen.unitConverter.uricAcidMmolToMgdl(Double.parseDouble(screen.magnesiumInput.getText().toString()));
				screen.magnesiumInput.setText(result+"");
			}	
		}
	}
}
