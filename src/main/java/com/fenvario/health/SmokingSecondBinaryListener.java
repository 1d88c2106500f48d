/*
 * Position 0 sets hateChoice to 1 and position 1 sets it to 0. The first option therefore adds one
 * point to the score that SmokingDoneClickListener sums.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class SmokingSecondBinaryListener implements AdapterView.OnItemSelectedListener {
	final SmokingQuesActivity activity;
	
	SmokingSecondBinaryListener(SmokingQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
		   {  
			case 0:
			   activity.hateChoice = 1;
			   break;
			case 1:
			   activity.hateChoice = 0;
			   break;
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
		

	
	

}
