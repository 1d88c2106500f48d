/*
 * Opens the date dialog for the from-date, first recording that choice in fromDateSelected, which
 * showDateDialog then receives.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class WeightFromDateClickListener implements View.OnClickListener {
    final WeightDashboardFragment fragment;

    WeightFromDateClickListener(WeightDashboardFragment weightDashboardFragment) {
        fragment = weightDashboardFragment;
    }

    public void onClick(View view) {
        fragment.fromDateSelected = true;
        fragment.showDateDialog(Boolean.valueOf(fragment.fromDateSelected));
    }
}
