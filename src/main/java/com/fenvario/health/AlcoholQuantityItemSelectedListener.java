/*
 * Turns the selected spinner position into AlcoholQusActivity.suggestionToCutDownIndex, the field
 * this listener shares with the activity.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholQuantityItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final AlcoholQusActivity activity;

	AlcoholQuantityItemSelectedListener(AlcoholQusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
			// Positions map to even indices: 0 gives 0, 1 gives 2 and 2 gives 4. Any other
			// position leaves the previous index unchanged.
			switch (position) {
			case 0:
				activity.suggestionToCutDownIndex = 0;
				break;
			case 1:
				activity.suggestionToCutDownIndex = 2;
				break;
			case 2:
				activity.suggestionToCutDownIndex = 4;
				break;
			default:
				break;
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
