/*
 * Handles taps on the 'to' date field of the blood pressure dashboard, opening the date dialog in
 * 'to' mode only once a 'from' date has been picked.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

/**
 * An implementation of {@link android.view.View.OnClickListener} for allowing users pick 'to'
 * dates
 */
class BpToDateClickListener implements View.OnClickListener {

    final BpDashboardFragment fragment;

    BpToDateClickListener(BpDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // fromDate starts as an empty string, and the dialog's OK handler parses it when checking
        // the range, so an alert asks for a 'from' date first.
        if (!"".equals(fragment.fromDate)) {
            fragment.pickingFromDate = false;
            fragment.showDatePickerDialog(fragment.pickingFromDate);
        } else {
            LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str), fragment.getResources().getString(R.string.fromdatefirst_str));
        }
    }
}
