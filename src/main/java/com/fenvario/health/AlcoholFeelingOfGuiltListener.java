/*
 * Records which spinner entry is selected by writing its zero-based position into the
 * questionnaire activity's feelingOfGuiltIndex field.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholFeelingOfGuiltListener implements AdapterView.OnItemSelectedListener 
{
	final AlcoholQusActivity activity;
	
	AlcoholFeelingOfGuiltListener(AlcoholQusActivity pActivity)
	{
		this.activity = pActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		activity.feelingOfGuiltIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}
