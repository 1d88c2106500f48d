/*
 * Position 0 sets sickChoice to 1 and position 1 sets it to 0. The first option therefore adds one
 * point to the score that SmokingDoneClickListener sums.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class SmokingFourthBinaryListener implements AdapterView.OnItemSelectedListener {
	final SmokingQuesActivity activity;
	
	SmokingFourthBinaryListener(SmokingQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
		   {  
			case 0:
			   activity.sickChoice = 1;
			   break;
			case 1:
			   activity.sickChoice = 0;
			   break;
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
		

	
	

}
