/*
 * Opens the date dialog for the to-date, but only after a from-date has been chosen.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class WeightToDateClickListener implements View.OnClickListener {
    final WeightDashboardFragment fragment;

    WeightToDateClickListener(WeightDashboardFragment weightDashboardFragment) {
        fragment = weightDashboardFragment;
    }

    public void onClick(View view) {
        // An empty fromDateValue means no from-date yet. An alert asks for one and the dialog
        // stays closed, because the confirm listener parses fromDateValue.
        if ("".equals(fragment.fromDateValue)) {
            LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str), fragment.getResources().getString(R.string.fromdatefirst_str));
            return;
        }
        fragment.fromDateSelected = false;
        fragment.showDateDialog(Boolean.valueOf(fragment.fromDateSelected));
    }
}
