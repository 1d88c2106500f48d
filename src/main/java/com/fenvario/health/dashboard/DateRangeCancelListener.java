package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * An implementation of {@link android.view.View.OnClickListener} for the cancel button of the
 * date picker dialog
 */
class DateRangeCancelListener implements View.OnClickListener {

    final BpDashboardFragment fragment;
    final AlertDialog dialog;

    DateRangeCancelListener(BpDashboardFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes without touching fromDate or toDate, so cancelling leaves the current range and
        // chart as they were.
        dialog.dismiss();
    }
}
