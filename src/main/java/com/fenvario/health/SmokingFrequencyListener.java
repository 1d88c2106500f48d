/*
 * Maps the position to firstChoice in reverse order: 0 gives 3, 1 gives 2 and 2 gives 1. The first
 * option counts most in the smoking score.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class SmokingFrequencyListener implements AdapterView.OnItemSelectedListener {
	final SmokingQuesActivity activity;
	
	SmokingFrequencyListener(SmokingQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
		   {  
			case 0:
			   activity.firstChoice = 3;
			   break;
			case 1:
			   activity.firstChoice = 2;
			   break;
			case 2:
			   activity.firstChoice = 1;
			   break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
		

	
	

}
