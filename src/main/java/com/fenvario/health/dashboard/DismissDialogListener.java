package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the dialog.
 *
 * Will dismiss the custom dialog showing the date pickers when the cancel button is pressed
 */
class DismissDialogListener implements View.OnClickListener {

    final CholesterolDashboardFragment fragment;

    /**
	 * @param cholesterolDashboardFragment
	 *            the cholesterol dashboard fragment
	 */
    DismissDialogListener(CholesterolDashboardFragment cholesterolDashboardFragment, AlertDialog d) {
        fragment = cholesterolDashboardFragment;
        dialog = d;
    }

    /**
     * Handles the press on the cancel button.
     *
     * @param view the view
     */
    public void onClick(View view) {
        // Only closes the dialog. Dates already confirmed on the fragment keep their values.
        dialog.dismiss();
    }

    final AlertDialog dialog;
}
