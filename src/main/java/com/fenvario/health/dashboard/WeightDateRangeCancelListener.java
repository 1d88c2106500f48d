/*
 * Dismisses the date-range dialog on cancel, leaving the fragment's date values and charts
 * unchanged.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

class WeightDateRangeCancelListener implements View.OnClickListener {
    final WeightDashboardFragment fragment;
    final AlertDialog adddate;

    WeightDateRangeCancelListener(WeightDashboardFragment weightDashboardFragment, AlertDialog alertDialog) {
        this.fragment = weightDashboardFragment;
        this.adddate = alertDialog;
    }

    public void onClick(View view) {
        this.adddate.dismiss();
    }
}
