/*
 * Copies the item picked in a choice dialog into the matching prescription field and then
 * dismisses that dialog. The field is chosen by the option key given at construction.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class OptionPickedListener implements OnItemClickListener {
	final MyPrescriptionsActivity activity;
	final String option;
	final Dialog dialog;
	
	OptionPickedListener(
			MyPrescriptionsActivity activity,
			String option,
			Dialog dialog
	) {
		this.activity = activity;
		this.option = option;
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Keys are compared ignoring case. An unknown key sets no field, but the dialog is still
		// dismissed.
		if(option.equalsIgnoreCase("Frequency")) {
			activity.frequencyInput.setText((String) parent.getItemAtPosition(position));
		} else if(option.equalsIgnoreCase("Mode")) {
			activity.modeInput.setText((String) parent.getItemAtPosition(position));
		} else if(option.equalsIgnoreCase("Type")) {
			activity.dosageInput.setText((String) parent.getItemAtPosition(position));
		} else if(option.equalsIgnoreCase("StrenthUnit")) {
			activity.strengthUnitInput.setText((String) parent.getItemAtPosition(position));
			// Takes the short name at the same index, so strengthUnitShortNames must follow the
			// order of the dialog's list. AddPrescriptionClickListener stores this short name.
			activity.selectedValue = activity.strengthUnitShortNames[position];
		}
		dialog.dismiss();
	}
}
