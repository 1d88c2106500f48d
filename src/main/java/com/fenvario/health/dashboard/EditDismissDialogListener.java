package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel handler for the date picker dialog. It only dismisses the dialog, leaving fromDateValue
 * and toDateValue unchanged.
 */
class EditDismissDialogListener implements View.OnClickListener {

    final AllRecordsDashboardFragment fragment;

    /**
	 * @param allRecordsDashboardFragment
	 *            the all records dashboard fragment
	 * @param dialog
	 *            the dialog to dismiss
	 */
    EditDismissDialogListener(AllRecordsDashboardFragment allRecordsDashboardFragment, AlertDialog dialog) {
        fragment = allRecordsDashboardFragment;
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
