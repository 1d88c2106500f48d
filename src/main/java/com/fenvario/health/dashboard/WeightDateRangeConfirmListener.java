/*
 * Applies the date chosen in showDateDialog. It writes a year-month-day value and its display text
 * into the fragment, checks that the from-date is not after the to-date, and calls reloadChart
 * when the range is valid. The dialog is dismissed on every path, including a rejected range or a
 * parse error.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeightDateRangeConfirmListener implements View.OnClickListener {
    final WeightDashboardFragment fragment;
    final Boolean fromDate;
    final DatePicker confirmDate;
    final DatePicker toDatePicker;
    final AlertDialog dateRangePicker;

    WeightDateRangeConfirmListener(WeightDashboardFragment weightDashboardFragment, Boolean bool, DatePicker datePicker, DatePicker datePicker2, AlertDialog alertDialog) {
        this.fragment = weightDashboardFragment;
        this.fromDate = bool;
        this.confirmDate = datePicker;
        this.toDatePicker = datePicker2;
        this.dateRangePicker = alertDialog;
    }

    public void onClick(View view) {
        if (this.fromDate.booleanValue()) {
            // getMonth() is zero-based, so January's 0 becomes 1 before padTwoDigits. The value is
            // later parsed with the R.string.db_date pattern, so that pattern must accept this
            // year-month-day form.
            this.fragment.fromDateValue = this.confirmDate.getYear() + "-" + this.fragment.dateFormatter.padTwoDigits(this.confirmDate.getMonth() + 1) + "-" + this.fragment.dateFormatter.padTwoDigits(this.confirmDate.getDayOfMonth());
            this.fragment.fromDateDisplay = this.fragment.dateFormatter.toDisplayDate(this.fragment.fromDateValue);
            this.fragment.fromDateView.setText(this.fragment.fromDateDisplay);
            // Nothing is compared or reloaded until a to-date exists. A from-date that falls after
            // the to-date is still stored and shown; only the reload is skipped.
            if (!(this.fragment.toDateValue == null || this.fragment.toDateValue.equals(""))) {
                SimpleDateFormat dateInputFormat = new SimpleDateFormat(this.fragment.getString(R.string.db_date));
                try {
                    if (dateInputFormat.parse(this.fragment.fromDateValue).after(dateInputFormat.parse(this.fragment.toDateValue))) {
                        LogDispatcher.dispatch(this.fragment.getActivity(), this.fragment.getString(R.string.alertheader_str), this.fragment.getString(R.string.todategreater_str));
                    } else {
                        this.fragment.reloadChart();
                    }
                } catch (Exception e) {
                    LogDispatcher.dispatchException(e);
                }
            }
        } else {
            // fromDateValue is non-empty here because WeightToDateClickListener does not open this
            // dialog without it.
            this.fragment.toDateValue = this.toDatePicker.getYear() + "-" + this.fragment.dateFormatter.padTwoDigits(this.toDatePicker.getMonth() + 1) + "-" + this.fragment.dateFormatter.padTwoDigits(this.toDatePicker.getDayOfMonth());
            this.fragment.toDateDisplay = this.fragment.dateFormatter.toDisplayDate(this.fragment.toDateValue);
            SimpleDateFormat dateInputFormat = new SimpleDateFormat(this.fragment.getString(R.string.db_date));
            try {
                Date fromDate = dateInputFormat.parse(this.fragment.fromDateValue);
                // A to-date before the from-date is cleared, and its TextView keeps its old text.
                // Only a valid to-date is shown and triggers reloadChart.
                if (fromDate.after(dateInputFormat.parse(this.fragment.toDateValue))) {
                    LogDispatcher.dispatch(this.fragment.getActivity(), this.fragment.getString(R.string.alertheader_str), this.fragment.getString(R.string.todategreater_str));
                    this.fragment.toDateValue = "";
                    this.fragment.toDateDisplay = "";
                } else {
                    this.fragment.toDateView.setText(this.fragment.toDateDisplay);
                    this.fragment.reloadChart();
                }
            } catch (Exception e) {
                LogDispatcher.dispatchException(e);
            }
        }
        this.dateRangePicker.dismiss();
    }
}
