/*
 * Applies the date chosen in the range dialog to a DashboardFragment and reloads its filtered data
 * once both ends form a valid range. The fromMode flag picks which picker is read and whether the
 * fragment's fromDate or toDate is written. Each date string is built as year-month-day and parsed
 * back with the db_date pattern to compare the two ends. The dialog is dismissed on every path,
 * including alerts and caught exceptions.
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
class DateRangeConfirmListener implements View.OnClickListener {

    final DashboardFragment fragment;
    final Boolean fromMode;
    final DatePicker fromPicker, toPicker;
    final AlertDialog dialog;

    DateRangeConfirmListener(DashboardFragment fragment, Boolean fromMode, DatePicker fromPicker, DatePicker toPicker, AlertDialog dialog) {
        this.fragment = fragment;
        this.fromMode = fromMode;
        this.fromPicker = fromPicker;
        this.toPicker = toPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(fromMode) {
            // DatePicker months are zero-based, so getMonth() + 1 gives the calendar month; for
            // example, 2 becomes 3.
            fragment.fromDate = fromPicker.getYear() + "-"
                    + fragment.dateHelper.padTwoDigits(fromPicker.getMonth() + 1)
                    + "-" + fragment.dateHelper.padTwoDigits(fromPicker.getDayOfMonth());

            fragment.pendingDate = fragment.dateHelper.toDisplayDate(fragment.fromDate);
            // The 'from' field shows the new date before any range check, even when the range is
            // then rejected.
            fragment.fromDateView.setText(fragment.pendingDate);

            // With no 'to' date yet there is nothing to compare against, so no reload happens
            // until one is chosen.
            if(fragment.toDate != null && !fragment.toDate.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat(fragment.getString(R.string.db_date));
                try {
                    if (sdf.parse(fragment.fromDate).after(sdf.parse(fragment.toDate))) {
                        LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str), fragment.getString(R.string.todategreater_str));
                    } else {
                        fragment.loadFilteredData();
                    }
                } catch (Exception e) {
                    LogDispatcher.dispatchException(e);
                }
            }
        }
        else {
            fragment.toDate = toPicker.getYear() + "-"
                    + fragment.dateHelper.padTwoDigits(toPicker.getMonth() + 1)
                    + "-" + fragment.dateHelper.padTwoDigits(toPicker.getDayOfMonth());

            fragment.tempDate = fragment.dateHelper.toDisplayDate(fragment.toDate);

            SimpleDateFormat sdf = new SimpleDateFormat(fragment.getString(R.string.db_date));
            try {
                // If fromDate is empty or fails to parse, parse throws and the catch reports it,
                // with toDate left as just set.
                if (sdf.parse(fragment.fromDate).after(sdf.parse(fragment.toDate))) {
                    LogDispatcher.dispatch(fragment.getActivity(), fragment.getString(R.string.alertheader_str), fragment.getString(R.string.todategreater_str));
                    // A rejected end is cleared so a later 'from' choice is not compared against
                    // it, and the 'to' field keeps its earlier text.
                    fragment.toDate = "";
                    fragment.tempDate = "";
                } else {
                    fragment.toDateView.setText(fragment.tempDate);
                    fragment.loadFilteredData();
                }
            } catch (Exception e) {
                LogDispatcher.dispatchException(e);
            }
        }
        dialog.dismiss();
    }
}
