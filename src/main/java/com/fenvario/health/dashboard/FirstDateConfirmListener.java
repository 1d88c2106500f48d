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
    FirstDateConfirmListener(CholesterolDashboardFragment cholesterolDashboardFragment, Boolean flag, DatePicker dp1, DatePicker dp, AlertDialog customDialog) {
        fragment = cholesterolDashboardFragment;
        isFromPicker = flag;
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
            // day 5 becomes 2015 + "-" + zeroPad(3) + "-" + zeroPad(5).
            fragment.fromDate = dateFrom.getYear() + "-"
                    + fragment.converter.zeroPad(dateFrom.getMonth() + 1) + "-"
                    + fragment.converter.zeroPad(dateFrom.getDayOfMonth());
            fragment.selectedDate = fragment.converter.toDisplayDate(fragment.fromDate);
            fragment.fromDateView.setText(fragment.selectedDate);
            // Charts reload only once both ends of the range are set. Until then only the label
            // changes.
            if (fragment.toDate != null && !fragment.toDate.equals(""))
                fragment.loadChartsInRange();
        } else {
            fragment.toDate = dateTo.getYear() + "-"
                    + fragment.converter.zeroPad(dateTo.getMonth() + 1) + "-"
                    + fragment.converter.zeroPad(dateTo.getDayOfMonth());
            fragment.pendingDate = fragment.converter.toDisplayDate(fragment.toDate);
            SimpleDateFormat formatter = new SimpleDateFormat(fragment
                    .getString(R.string.db_date));
            try {
                // after is strict, so equal dates are accepted. A rejected to date clears toDate
                // and pendingDate and leaves toDateView unchanged.
                if (formatter.parse(fragment.fromDate).after(
                        formatter.parse(fragment.toDate))) {
                    LogDispatcher.dispatch(fragment.getActivity(), fragment
                            .getString(R.string.alertheader_str), fragment
                            .getString(R.string.todategreater_str));
                    fragment.toDate = "";
                    fragment.pendingDate = "";
                } else {
                    fragment.toDateView.setText(fragment.pendingDate);
                    fragment.loadChartsInRange();
                }
            } catch (Exception e) {
                // A parse failure is only logged. toDate keeps its new value, but the label and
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
