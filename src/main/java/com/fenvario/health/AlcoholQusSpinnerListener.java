/*
 * Records the spinner's selected position in the activity's unitsPerDayIndex field, where the
 * activity reads the chosen units-per-day entry. When the selection is cleared, the field keeps
 * its last value.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class AlcoholQusSpinnerListener implements OnItemSelectedListener{
	AlcoholQusActivity activity;
	AlcoholQusSpinnerListener(AlcoholQusActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
		activity.unitsPerDayIndex=position;	
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {	
	}
}
