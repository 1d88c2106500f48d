package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * DialogCancelListener - Onclick listener for cancel button of the
 * dialog used to select the date rangs of list of charts available
 *
 */
class DialogCancelListener implements View.OnClickListener {

    final AlertDialog dialog;
    final RenalChartFragment fragment;

    DialogCancelListener(RenalChartFragment fragment, AlertDialog dialog) {
        this.fragment     = fragment;
        this.dialog       = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancelling closes the dialog without touching fromDate, toDate or the charts, so the
        // previous range stays in effect.
        dialog.dismiss();
    }
}
