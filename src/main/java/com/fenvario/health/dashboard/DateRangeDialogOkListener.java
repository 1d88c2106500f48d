/*
 * Applies the date chosen in BpDashboardFragment's range dialog and reloads the blood pressure
 * records once the two ends form a valid range. When toMode is true the 'from' picker is read into
 * fromDate, and when false the 'to' picker is read into toDate. Dates are built as year-month-day
 * strings and compared by parsing them with the db_date pattern. The dialog is dismissed on every
 * path.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;

/**
 * An implementation of {@link android.view.View.OnClickListener} for confirming the selected
 * dates
 */
class DateRangeDialogOkListener implements View.OnClickListener {

    final BpDashboardFragment fragment;
    final Boolean toMode;
    final DatePicker fromPicker, toPicker;
    final AlertDialog dialog;

    DateRangeDialogOkListener(BpDashboardFragment fragment, Boolean toMode, DatePicker fromPicker, DatePicker toPicker, AlertDialog dialog) {
        this.fragment = fragment;
        this.toMode = toMode;
        this.fromPicker = fromPicker;
        this.toPicker = toPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // showDatePickerDialog passes its fromMode argument in as this flag, so true means the
        // 'from' date is being picked.
        if (toMode) {
            fragment.fromDate = fromPicker.getYear() + "-" + fragment.formatter.padTwoDigits(fromPicker.getMonth() + 1) + "-" + fragment.formatter.padTwoDigits(fromPicker.getDayOfMonth());

            fragment.fromDateDisplay = fragment.formatter.toDisplayDate(fragment.fromDate);
            fragment.fromDateView.setText(fragment.fromDateDisplay);

            // Until a 'to' date exists only the 'from' field is updated, and the range reload
            // waits for both ends.
            if (fragment.toDate != null && !fragment.toDate.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat(fragment.getString(R.string.db_date));
                try {
                    if (sdf.parse(fragment.fromDate).after(sdf.parse(fragment.toDate))) {
                        LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str), fragment.getString(R.string.todategreater_str));
                    } else {
                        fragment.loadRangeRecords();
                    }
                } catch (Exception e) {
                    LogDispatcher.dispatchException(e);
                }
            }
        } else {
            fragment.toDate = toPicker.getYear() + "-" + fragment.formatter.padTwoDigits(toPicker.getMonth() + 1) + "-" + fragment.formatter.padTwoDigits(toPicker.getDayOfMonth());

            fragment.toDateDisplay = fragment.formatter.toDisplayDate(fragment.toDate);

            SimpleDateFormat sdf = new SimpleDateFormat(fragment.getString(R.string.db_date));
            try {
                // BpToDateClickListener opens this branch only when fromDate is non-empty, and a
                // parse failure still goes to the catch.
                if (sdf.parse(fragment.fromDate).after(sdf.parse(fragment.toDate))) {
                    LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str), fragment.getString(R.string.todategreater_str));
                    // On an inverted range the new end is discarded and the 'to' field keeps its
                    // text, so the chart keeps its earlier records.
                    fragment.toDate = "";
                    fragment.toDateDisplay = "";
                } else {
                    fragment.toDateView.setText(fragment.toDateDisplay);
                    fragment.loadRangeRecords();
                }
            } catch (Exception e) {
                LogDispatcher.dispatchException(e);
            }
        }
        dialog.dismiss();
    }
}
