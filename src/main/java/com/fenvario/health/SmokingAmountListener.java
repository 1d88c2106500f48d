/*
 * Stores the spinner position (0 to 3) unchanged in howManyChoice. Other positions leave the
 * earlier value. SmokingDoneClickListener adds this value to the smoking score.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class SmokingAmountListener implements AdapterView.OnItemSelectedListener {
	final SmokingQuesActivity activity;
	
	SmokingAmountListener(SmokingQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
		   {  
			case 0:
			   activity.howManyChoice = 0;
			   break;
			case 1:
			   activity.howManyChoice = 1;
			   break;
			case 2:
			   activity.howManyChoice = 2;
			   break;
			case 3:
			   activity.howManyChoice = 3;
			   break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
		

	
	

}
