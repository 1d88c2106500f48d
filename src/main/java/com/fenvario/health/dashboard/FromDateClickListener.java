package com.fenvario.health.dashboard;

import android.view.View;

class FromDateClickListener implements View.OnClickListener {
    final DashboardFragment dashboard;

    FromDateClickListener(DashboardFragment dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the dialog opens, so it reflects which end of the range is being
        // picked.
        dashboard.isFromDate = true;
        // Call the show date dialog method for passing fromdate value
        dashboard.showDateDialog(dashboard.isFromDate);
    }
}
