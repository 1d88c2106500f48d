package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;

/**
 * Handles the press on the confirm button.
 *
 * Based on date picker originates from and saves dates to corresponding variable and updates the dashboard
 */
class FirstDateConfirmListener implements View.OnClickListener {

    final CholesterolDashboardFragment fragment;

    /**
	 * @param cholesterolDashboardFragment
	 *            the cholesterol dashboard fragment
	 */
    FirstDateConfirmListener(CholesterolDashboardFragment cholesterolDashboardFragment, Boolean isFromPicker, DatePicker dp1, DatePicker dp, AlertDialog customDialog) {
        fragment = cholesterolDashboardFragment;
        this.isFromPicker = isFromPicker;
        dateFrom = dp1;
        dateTo = dp;
        datePickerDialog = customDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    /**
     * On click.
     *
     * @param v the v
     */
    public void onClick(View v) {
        if (isFromPicker) {
            // DatePicker months are 0-based, hence the +1. For example, year 2015, month index 2,
            // day 5 becomes 2015 + "-" + padTwoDigits(3) + "-" + padTwoDigits(5).
            fragment.fdate = dateFrom.getYear() + "-"
                    + fragment.dateformater.padTwoDigits(dateFrom.getMonth() + 1) + "-"
                    + fragment.dateformater.padTwoDigits(dateFrom.getDayOfMonth());
            fragment.seldate = fragment.dateformater.toDisplayDate(fragment.fdate);
            fragment.fromdate.setText(fragment.seldate);
            // Charts reload only once both ends of the range are set. Until then only the label
            // changes.
            if (fragment.tdate != null && !fragment.tdate.equals("")) {
                SimpleDateFormat formatter = new SimpleDateFormat(fragment
                        .getString(R.string.db_date));
                try {
                    if (formatter.parse(fragment.fdate).after(
                            formatter.parse(fragment.tdate)))
                        LogDispatcher.dispatch(fragment.getActivity(), fragment
                                .getString(R.string.alertheader_str), fragment
                                .getString(R.string.todategreater_str));
                    else
                        fragment.loadChartsInRange();
                } catch (Exception e) {
                    LogDispatcher.dispatchException(e);
                }
            }
        } else {
            fragment.tdate = dateTo.getYear() + "-"
                    + fragment.dateformater.padTwoDigits(dateTo.getMonth() + 1) + "-"
                    + fragment.dateformater.padTwoDigits(dateTo.getDayOfMonth());
            fragment.seldate = fragment.dateformater.toDisplayDate(fragment.tdate);
            SimpleDateFormat formatter = new SimpleDateFormat(fragment
                    .getString(R.string.db_date));
            try {
                // after is strict, so equal dates are accepted. A rejected to date clears tdate
                // and seldate and leaves todate unchanged.
                if (formatter.parse(fragment.fdate).after(
                        formatter.parse(fragment.tdate))) {
                    LogDispatcher.dispatch(fragment.getActivity(), fragment
                            .getString(R.string.alertheader_str), fragment
                            .getString(R.string.todategreater_str));
                    fragment.tdate = "";
                    fragment.seldate = "";
                } else {
                    fragment.todate.setText(fragment.seldate);
                    fragment.loadChartsInRange();
                }
            } catch (Exception e) {
                // A parse failure is only logged. tdate keeps its new value, but the label and
                // charts are not updated.
                LogDispatcher.dispatchException(e);
            }
        }
        // Reached on every path, including a rejected date or a caught exception.
        datePickerDialog.dismiss();
    }

    final Boolean isFromPicker;

    final DatePicker dateFrom;

    final DatePicker dateTo;

    final AlertDialog datePickerDialog;
}
