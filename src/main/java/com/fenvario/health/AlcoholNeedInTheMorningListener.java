/*
 * Stores the position of the chosen spinner item in AlcoholQusActivity.needInTheMorningIndex. When
 * the selection is cleared, the last stored index stays.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class AlcoholNeedInTheMorningListener implements OnItemSelectedListener{
	final AlcoholQusActivity activity;
	AlcoholNeedInTheMorningListener(AlcoholQusActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long arg3) {
		activity.needInTheMorningIndex = position;
		
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}
}
