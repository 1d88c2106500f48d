/*
 * Turns the answer picked in a spinner on the alcohol questionnaire into a score in the activity's
 * youOrSomebodyInjuredIndex field.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholQuesSpinnerListener implements AdapterView.OnItemSelectedListener {
	final AlcoholQusActivity activity;
	
	AlcoholQuesSpinnerListener(AlcoholQusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions 0, 1 and 2 give scores 0, 2 and 4. Any other position, or onNothingSelected,
		// leaves the previous score in place.
		switch(position) {  
		case 0:
			activity.youOrSomebodyInjuredIndex = 0;
			break;

		case 1:
			activity.youOrSomebodyInjuredIndex = 2;
			break;

		case 2:
			activity.youOrSomebodyInjuredIndex = 4;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
