/*
 * Opens the date dialog in end-date mode only once a start date exists. While fromDate is still
 * the empty string set in initViews, it shows an alert through LogDispatcher instead.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class ToDateClickListener implements View.OnClickListener {
    final DashboardFragment dashboard;

    ToDateClickListener(DashboardFragment dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        if (!"".equals(dashboard.fromDate)) {
            dashboard.isFromDate = false;
            dashboard.showDateDialog(dashboard.isFromDate);
        } else {
            LogDispatcher.dispatch(dashboard.getActivity(), dashboard.getResources().getString(R.string.alertheader_str), dashboard.getResources().getString(R.string.fromdatefirst_str));
        }
    }
}
