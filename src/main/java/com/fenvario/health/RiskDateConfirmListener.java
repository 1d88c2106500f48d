/*
 * Confirms one of the two health-risk date dialogs, chosen by isFromDate. It writes the picked
 * date to fromDate or toDate as year-month-day and shows its display form in the matching view. It
 * may then call showRangeResults, and it always closes the dialog. The dates are stored on the
 * activity, so the next listener sees them.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;

class RiskDateConfirmListener implements OnClickListener {
	final MyHealthRiskActivity activity;
	/**
	 * The Boolean is unboxed at the if below, so a null value would throw NullPointerException.
	 */
	final Boolean isFromDate;
	final DatePicker fromPicker;
	final DatePicker toPicker;
	final AlertDialog dialog;
	
	RiskDateConfirmListener(
			MyHealthRiskActivity activity,
			Boolean isFromDate,
			DatePicker fromPicker,
			DatePicker toPicker,
			AlertDialog dialog
	) {
		this.activity = activity;
		this.isFromDate = isFromDate;
		this.fromPicker = fromPicker;
		this.toPicker = toPicker;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		 if(isFromDate) {
				// The zero-based month gets 1 added and both month and day are padded to two
				// digits, so the stored value keeps a fixed width.
				activity.fromDate = fromPicker.getYear() + "-" + activity.dateFormatter.padTwoDigits(fromPicker.getMonth() + 1) + "-" + activity.dateFormatter.padTwoDigits(fromPicker.getDayOfMonth());
				// pendingFromDate holds the display form, while fromDate keeps the year-month-day
				// form.
				activity.pendingFromDate = activity.dateFormatter.toDisplayDate(activity.fromDate);
				activity.fromDateView.setText(activity.pendingFromDate);
				// A from-date shows the results only when a to-date already exists. A to-date always
				// shows it.
				if(activity.toDate != null)
					activity.showRangeResults();
			}
			else {
				// Built the same way as fromDate, but from the second picker.
				activity.toDate = toPicker.getYear() + "-" + activity.dateFormatter.padTwoDigits(toPicker.getMonth() + 1) + "-" + activity.dateFormatter.padTwoDigits(toPicker.getDayOfMonth());
				activity.pendingToDate = activity.dateFormatter.toDisplayDate(activity.toDate);
				activity.toDateView.setText(activity.pendingToDate);
				activity.showRangeResults();
			}
			dialog.dismiss();
	}
}
