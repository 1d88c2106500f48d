/*
 * Swaps which height input of the calories activity is visible as the switch changes. Checked
 * shows heightCmsInput and hides heightFeetInput, and unchecked does the opposite.
 */
package com.fenvario.health;

import android.widget.CompoundButton;

/*
 * Click listener class for cms/feet height toggle switch.
 */

class CaloriesToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CaloriesCalcActivity cmdActivity;

	CaloriesToggleListener(CaloriesCalcActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			// INVISIBLE rather than GONE keeps the hidden field's space in the layout, so the
			// visible field does not shift when the switch flips.
			cmdActivity.heightFeetInput
					.setVisibility(android.view.View.INVISIBLE);
			cmdActivity.heightCmsInput.setVisibility(android.view.View.VISIBLE);
		} else {
			cmdActivity.heightFeetInput.setVisibility(android.view.View.VISIBLE);
			cmdActivity.heightCmsInput
					.setVisibility(android.view.View.INVISIBLE);
		}
	}

}
