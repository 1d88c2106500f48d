/*
 * Handles taps on the start-date label by setting the fragment's frompick flag to true and opening
 * its date dialog in start-date mode.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class CholesterolFromDateClickListener implements View.OnClickListener {

    final CholesterolDashboardFragment fragment;

    CholesterolFromDateClickListener(CholesterolDashboardFragment dashboard){
        this.fragment=dashboard;
    }

    @Override
    public void onClick(View v) {
        fragment.frompick=true;
        fragment.showDateDialog(fragment.frompick);
    }
}
