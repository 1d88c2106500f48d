/*
 * Confirms the end-date picker. It keeps a year-month-day string in selectedItem, shows its
 * display form in the end-date field, and closes the dialog.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;

class PrescriptionDatePickedListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	final DatePicker picker;
	final AlertDialog dialog;
	PrescriptionDatePickedListener(MyPrescriptionsActivity activity, DatePicker picker, AlertDialog dialog) {
		this.activity = activity;
		this.picker = picker;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// getMonth is zero-based, so 1 is added before padding: March, reported as 2, is written
		// as 03.
		activity.selectedItem = picker.getYear() + "-" + activity.dateHelper.padTwoDigits(picker.getMonth() + 1) + "-" + activity.dateHelper.padTwoDigits(picker.getDayOfMonth());
		activity.formattedDate = activity.dateHelper.toDisplayDate(activity.selectedItem);
		activity.endDateInput.setText(activity.formattedDate);
		dialog.dismiss();		
	}
}
