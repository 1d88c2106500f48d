package com.fenvario.health.dashboard;

import android.view.View;

/**
 * An implementation of {@link android.view.View.OnClickListener} for allowing users pick 'from'
 * dates
 */
class BpFromDateClickListener implements View.OnClickListener {

    final BpDashboardFragment fragment;

    BpFromDateClickListener(BpDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // True tells the dialog and its OK listener to show and write the 'from' date.
        fragment.pickingFromDate = true;
        fragment.showDatePickerDialog(fragment.pickingFromDate);
    }
}
