/*
 * Sends a tap on a food list row to the activity's delete confirmation dialog, passing only the
 * tapped row's position. The row id and view are ignored.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

/*
 * Click listener class for list of food items.
 */

class CaloriesItemClickListener implements AdapterView.OnItemClickListener {

	final CaloriesCalcActivity cmdActivity;

	CaloriesItemClickListener(CaloriesCalcActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		cmdActivity.showDeleteConfirmDialog(position);

	}

}
