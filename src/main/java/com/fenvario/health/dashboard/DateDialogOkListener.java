/*
 * Handles the OK button of the date-range dialog. It builds a dash-separated date from the visible
 * picker and stores it with its display text in the fragment's shared range fields. It then
 * compares that date with the other end of the range using the fragment's db_date pattern. A valid
 * range reloads the charts through loadChartsInRange, and a from date after the to date raises an
 * alert instead.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;

/**
 * DateDialogOkListener - Onclick listener for ok button of the dialog
 * to pick dates for ranges in the list of charts
 *
 */
class DateDialogOkListener implements View.OnClickListener {

    final RenalChartFragment fragment;
    /**
     * True when the dialog was opened for the from date; this decides which picker is read and
     * which branch runs.
     */
    final Boolean isFromDate;
    final AlertDialog dialog;
    final DatePicker fromPicker, toPicker;

    DateDialogOkListener(RenalChartFragment fragment, Boolean isFromDate, DatePicker fromPicker,
                         DatePicker toPicker, AlertDialog dialog) {
        this.fragment      = fragment;
        this.isFromDate    = isFromDate;
        this.fromPicker    = fromPicker;
        this.toPicker      = toPicker;
        this.dialog        = dialog;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months start at zero, so 1 is added: the first month, index 0, reaches
        // padTwoDigits as 1.
        if (isFromDate) {
            String rawDate      = fromPicker.getYear() + "-" + fragment.dateFormatter.padTwoDigits(fromPicker.getMonth() + 1) +
                    "-" + fragment.dateFormatter.padTwoDigits(fromPicker.getDayOfMonth());
            // Formatting the date
            fragment.fromDate       = rawDate;
            fragment.fromDateText   = fragment.dateFormatter.toDisplayDate(fragment.fromDate);
            fragment.fromDateView.setText(fragment.fromDateText);
            // With no to date yet, the from date is only stored and the charts are not reloaded.
            if (!(null == fragment.toDate) && !(fragment.toDate.equals(""))) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(fragment.getString(R.string.db_date));
                try {
                    // An inverted range raises the alert but keeps the new from date and its text.
                    if ((dateFormat.parse(fragment.fromDate)).after(dateFormat.parse(fragment.toDate)))
                        LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str),
                                fragment.getString(R.string.todategreater_str));
                    else
                        fragment.loadChartsInRange();
                } catch (Exception except) {
                    LogDispatcher.dispatchException(except);
                }
            }
        } else {
            String rawDate = toPicker.getYear() + "-" + fragment.dateFormatter.padTwoDigits(toPicker.getMonth() + 1) +
                    "-" + fragment.dateFormatter.padTwoDigits(toPicker.getDayOfMonth());
            // Formatting the date
            fragment.toDate     = rawDate;
            fragment.toDateText = fragment.dateFormatter.toDisplayDate(fragment.toDate);
            // fromDate is non-empty here, because RenalToDateClickListener opens this dialog only
            // after a from date is set.
            SimpleDateFormat dateFormat = new SimpleDateFormat(fragment.getString(R.string.db_date));
            try {
                // The from date must not be after the to date
                if ((dateFormat.parse(fragment.fromDate)).after(dateFormat.parse(fragment.toDate))) {
                    LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str),
                            fragment.getString(R.string.todategreater_str));
                    // Clearing the to date keeps a later from-date pick from being compared with a
                    // rejected value.
                    fragment.toDate     = "";
                    fragment.toDateText = "";
                } else {
                    // The to-date view changes only for an accepted range.
                    fragment.toDateView.setText(fragment.toDateText);
                    fragment.loadChartsInRange();
                }
            } catch (Exception except) {
                LogDispatcher.dispatchException(except);
            }
        }
        // Reached after either branch, including caught parse failures.
        dialog.dismiss();
    }
}
