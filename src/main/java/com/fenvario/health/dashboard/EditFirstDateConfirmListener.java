/*
 * Handles the confirm button of the date range dialog on the all-records dashboard. isFromPicker
 * selects which picker is read. The from branch stores the date and updates its label, then
 * reloads records only when a to date is set and is not before it. The to branch rejects a date
 * earlier than the from date by alerting and clearing the stored to values; otherwise it shows the
 * date and reloads. Dates are compared by parsing with the R.string.db_date pattern, parse
 * failures are only logged, and the dialog is dismissed on every path.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;

class EditFirstDateConfirmListener
        implements View.OnClickListener {

    /**
     * Shared state read and written here: fromDateValue, toDateValue, the two display texts, the
     * two labels and the converter.
     */
    final AllRecordsDashboardFragment fragment;

    /**
	 * @param allRecordsDashboardFragment
	 *            the all records dashboard fragment
	 */
    EditFirstDateConfirmListener(AllRecordsDashboardFragment allRecordsDashboardFragment, Boolean flag, DatePicker dp1, DatePicker dp, AlertDialog customDialog) {
        fragment = allRecordsDashboardFragment;
        // Unboxed in onClick, so it must be non-null; true means the from picker is being
        // confirmed.
        isFromPicker = flag;
        dateFrom = dp1;
        dateTo = dp;
        datePickerDialog = customDialog;
    }

    /**
     * On click.
     *
     * @param v the v
     */
    public void onClick(View v) {
        // Based on the date picker, update the corresponding date
        if (isFromPicker) {
            // DatePicker months are 0-based, hence the +1. For example, year 2015, month index 11,
            // day 3 becomes 2015 + "-" + padTwoDigits(12) + "-" + padTwoDigits(3).
            fragment.fromDateValue = dateFrom.getYear() + "-"
                    + fragment.converter.padTwoDigits(dateFrom.getMonth() + 1) + "-"
                    + fragment.converter.padTwoDigits(dateFrom.getDayOfMonth());

            // The stored year-month-day string is kept for comparison and queries, while the
            // converted text is what the label shows.
            fragment.startDateText = fragment.converter
                    .toDisplayDate(fragment.fromDateValue);
            fragment.fromDate.setText(fragment.startDateText);
            // If second date already chosen, load data in range
            if (fragment.toDateValue != null && !fragment.toDateValue.equals("")) {
                SimpleDateFormat formatter = new SimpleDateFormat(fragment
                        .getString(R.string.db_date));
                try {
                    // The check uses after, which is strict, so equal dates reload. A from date
                    // later than the to date alerts but keeps the new from value and label.
                    if (formatter.parse(fragment.fromDateValue).after(
                            formatter.parse(fragment.toDateValue)))
                        LogDispatcher.dispatch(fragment.getActivity(), fragment
                                .getString(R.string.alertheader_str), fragment
                                .getString(R.string.todategreater_str));
                    else
                        fragment.loadRecordsInRange();
                } catch (Exception e) {
                    // On a parse failure the from label has already been updated, but no reload
                    // happens.
                    LogDispatcher.dispatchException(e);
                }
            }
        } else {
            // For example, year 2015, month index 0 and day 9 become 2015 + "-" + padTwoDigits(1)
            // + "-" + padTwoDigits(9).
            fragment.toDateValue = dateTo.getYear() + "-"
                    + fragment.converter.padTwoDigits(dateTo.getMonth() + 1) + "-"
                    + fragment.converter.padTwoDigits(dateTo.getDayOfMonth());
            fragment.endDateText = fragment.converter.toDisplayDate(fragment.toDateValue);
            SimpleDateFormat formatter = new SimpleDateFormat(fragment
                    .getString(R.string.db_date));
            // Parsing fromDateValue here needs it to hold a date in the db_date pattern; otherwise
            // the catch below only logs.
            try {
                // Check that second date is not before first date
                if (formatter.parse(fragment.fromDateValue).after(
                        formatter.parse(fragment.toDateValue))) {
                    // Log error message
                    LogDispatcher.dispatch(fragment.getActivity(), fragment
                            .getString(R.string.alertheader_str), fragment
                            .getString(R.string.todategreater_str));
                    // Clearing both lets the from branch treat the to date as unset; the toDate
                    // label keeps its previous text.
                    fragment.toDateValue = "";
                    fragment.endDateText = "";
                } else {
                    // The label changes only when the date is accepted, and only then are records
                    // reloaded.
                    fragment.toDate.setText(fragment.endDateText);
                    fragment.loadRecordsInRange();
                }
            } catch (Exception e) {
                // After a parse failure, toDateValue keeps its new value, but the label and
                // records are not updated.
                LogDispatcher.dispatchException(e);
            }
        }
        // Placed after both branches, so the dialog closes even after a rejection or a parse
        // failure.
        datePickerDialog.dismiss();
    }

    final Boolean isFromPicker;
    /**
     * Both pickers are held, but each click reads only the one chosen by isFromPicker.
     */
    final DatePicker dateFrom;
    final DatePicker dateTo;
    final AlertDialog datePickerDialog;
}
