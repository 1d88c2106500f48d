/*
 * Converts every non-empty glucose input in place when the blood-glucose unit radio changes,
 * checking which radio is now checked rather than reading radioId. The five fields (fasting,
 * random, plasma, preprandial, postprandial) are each converted from the other unit, and empty
 * fields stay empty. Each non-empty text must parse as a double, because Double.parseDouble throws
 * on anything else.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class UnitSwitchListener implements RadioGroup.OnCheckedChangeListener{
	private final LaboratoryFragment screen;
	
	UnitSwitchListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup groupView, int radioId) {
		// Switching to mmol keeps the converter's full double, so a result of 5.5 is written as
		// "5.5".
		if(screen.bloodGlucoseMmolRadio.isChecked()){
			if(!screen.fastingGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMgdlToMmol(Double.parseDouble(screen.fastingGlucoseInput.getText().toString()));
				// The field is read as mg/dL, the unit in use before the switch. A change that
				// leaves neither radio checked converts nothing.
				screen.fastingGlucoseInput.setText(result+"");
			}
			if(!screen.randomGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMgdlToMmol(Double.parseDouble(screen.randomGlucoseInput.getText().toString()));
				screen.randomGlucoseInput.setText(result+"");
			}
			if(!screen.plasmaGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMgdlToMmol(Double.parseDouble(screen.plasmaGlucoseInput.getText().toString()));
				screen.plasmaGlucoseInput.setText(result+"");
			}
			if(!screen.preprandialInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMgdlToMmol(Double.parseDouble(screen.preprandialInput.getText().toString()));
				screen.preprandialInput.setText(result+"");
			}
			if(!screen.postprandialInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMgdlToMmol(Double.parseDouble(screen.postprandialInput.getText().toString()));
				screen.postprandialInput.setText(result+"");
			}
		}else if(screen.bloodGlucoseMgdlRadio.isChecked()){
			if(!screen.fastingGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMmolToMgdl(Double.parseDouble(screen.fastingGlucoseInput.getText().toString()));
				// Math.round returns a long, so the text has no decimal point.
				screen.fastingGlucoseInput.setText(Math.round(result)+"");
			}
			if(!screen.randomGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMmolToMgdl(Double.parseDouble(screen.randomGlucoseInput.getText().toString()));
				screen.randomGlucoseInput.setText(Math.round(result)+"");
			}
			if(!screen.plasmaGlucoseInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMmolToMgdl(Double.parseDouble(screen.plasmaGlucoseInput.getText().toString()));
				screen.plasmaGlucoseInput.setText(Math.round(result)+"");
			}
			if(!screen.preprandialInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMmolToMgdl(Double.parseDouble(screen.preprandialInput.getText().toString()));
				screen.preprandialInput.setText(Math.round(result)+"");
			}
			if(!screen.postprandialInput.getText().toString().equals("")){
				double result = screen.unitConverter.glucoseMmolToMgdl(Double.parseDouble(screen.postprandialInput.getText().toString()));
				screen.postprandialInput.setText(Math.round(result)+"");
			}
		}
	}
}
