/*
 * Checks the prescription entry form of MyPrescriptionsActivity and, when every field has text,
 * appends one row to the activity's in-memory prescriptionList and clears the form. The listener
 * holds no state of its own: it reads and writes the activity's fields directly (savedCount, the
 * eight inputs, selectedValue, currentDate, prescriptionList and its adapter). When a field is
 * missing, it shows a LogDispatcher alert naming the first empty field in a fixed order. If all
 * eight fields are empty, it shows a single alert instead.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

/**
 * Click handler for the add button; the activity passed in must already have its inputs, list and
 * adapter set up.
 */
class AddPrescriptionClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	AddPrescriptionClickListener(final MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		// savedCount restarts at 1 when the list is empty and otherwise counts up by one: with two
		// rows listed and savedCount 2, it becomes 3.
		if(activity.prescriptionList.size() == 0) 
			activity.savedCount = 1;
		else
			activity.savedCount++;
		
		// matches("") is true only for an empty string, so it works as an emptiness test. Name,
		// strength and quantity are trimmed first, so spaces alone count as empty. The other
		// fields are not trimmed.
		if (activity.medicineNameInput.getText().toString().trim().matches("")
				&& activity.dosageInput.getText().toString().matches("")
				&& activity.strengthInput.getText().toString().trim().matches("")
				&& activity.strengthUnitInput.getText().toString().matches("")
				&& activity.quantityInput.getText().toString().trim().matches("")
				&& activity.frequencyInput.getText().toString().matches("")
				&& activity.modeInput.getText().toString().matches("")
				&& activity.endDateInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity,
					activity.getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.allfieldsempty_str));
		} else if (activity.dosageInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.typeempty_str));
		} else if (activity.frequencyInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.frequencyempty_str));
		} else if (activity.modeInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.modeempty_str));
		} else if (activity.endDateInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.enddateempty_str));
		} else if (activity.medicineNameInput.getText().toString().trim().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.medicinnameempty_str));
		}  else if (activity.strengthInput.getText().toString().trim().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.strengthempty_str));
		} else if (activity.strengthUnitInput.getText().toString().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.unitsofstrengthempty_str));
		} else if (activity.quantityInput.getText().toString().trim().matches("")) {
			LogDispatcher.dispatch(activity, activity.getResources().getString(
					R.string.alertheader_str), activity.getResources()
					.getString(R.string.qtyempty_str));
		} else {
			// One row per click. "added" stores savedCount as text, and the medication date is the
			// activity's currentDate.
			HashMap<String, String> map = new HashMap<String, String>();
			// These keys are read back by SavePrescriptionsClickListener, which parses qty as an
			// integer and keeps strength as entered.
			map.put("added", String.valueOf(activity.savedCount));
			map.put(activity.getString(R.string.tag_medicationdate), activity.currentDate);
			map.put("medicine_name", activity.medicineNameInput.getText().toString());
			map.put(activity.getString(R.string.tag_dosage), activity.dosageInput.getText().toString());
			map.put(activity.getString(R.string.tag_strenth), activity.strengthInput.getText().toString());
			// Stores the unit's short name from selectedValue, set by OptionPickedListener, not
			// the longer text shown in strengthUnitInput.
			map.put("strenthunits", activity.selectedValue);
			map.put("qty", activity.quantityInput.getText().toString());
			map.put(activity.getString(R.string.tag_frequency), activity.frequencyInput.getText().toString());
			map.put(activity.getString(R.string.tag_mode), activity.modeInput.getText().toString());
			map.put(activity.getString(R.string.tag_enddate), activity.endDateInput.getText().toString());
			activity.prescriptionList.add(map);
			// The adapter is notified after the add so the list view redraws with the new row.
			activity.prescriptionAdapter.notifyDataSetChanged();
			// Clearing every input lets the next entry start from an empty form.
			activity.medicineNameInput.setText("");
			activity.dosageInput.setText("");
			activity.strengthInput.setText("");
			activity.strengthUnitInput.setText("");
			activity.quantityInput.setText("");
			activity.frequencyInput.setText("");
			activity.modeInput.setText("");
			activity.endDateInput.setText("");
		}
	}
}
