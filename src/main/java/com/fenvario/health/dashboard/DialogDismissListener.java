package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * An implementation of {@link android.view.View.OnClickListener} for the cancel button of a
 * dialog; dismisses the dialog.
 */
class DialogDismissListener implements View.OnClickListener {

    final DashboardFragment fragment;
    final AlertDialog dialog;

    DialogDismissListener(DashboardFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog. The fragment's dates stay as they were, so a cancelled pick has
        // no effect.
        dialog.dismiss();
    }
}
