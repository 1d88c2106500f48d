package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel handler for the date picker dialog. It only dismisses the dialog, leaving fromDateValue
 * and toDateValue unchanged.
 */
class EditDismissDialogListener implements View.OnClickListener {

    final DashboardFragment2 fragment;

    /**
	 * @param dashboardFragment2
	 *            the dashboard fragment2
	 * @param dialog
	 *            the dialog to dismiss
	 */
    EditDismissDialogListener(DashboardFragment2 dashboardFragment2, AlertDialog dialog) {
        fragment = dashboardFragment2;
        this.dialog = dialog;
    }

    /**
     * Handles the press on the cancel button.
     *
     * @param view the view
     */
    public void onClick(View view) {
        dialog.dismiss();
    }

    final AlertDialog dialog;
}
