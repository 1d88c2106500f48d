/*
 * Clears the calories form by setting the activity's food category and quantity fields to empty
 * text each time the bound view is clicked.
 */
package com.fenvario.health;

import android.view.View;

/*
 * Click listener class for clearing input fields.
 */

class CaloriesClearClickListener implements View.OnClickListener {

	final CaloriesCalcActivity cmdActivity;

	CaloriesClearClickListener(CaloriesCalcActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(View view) {

		cmdActivity.foodCategoryInput.setText("");
		cmdActivity.quantityInput.setText("");
	}

}
