/*
 * Dismiss-button handler whose action depends on the dialog title, compared ignoring case. The
 * alertheader_str title only closes the dialog, while "App Validity" also finishes HomeActivity;
 * any other title does nothing.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class ValidityDialogDismissListener implements View.OnClickListener {
    final HomeActivity activity;
    final String title;
    final Dialog dialog;

    ValidityDialogDismissListener(HomeActivity home, String pTitle, Dialog pDialog) {
        activity = home;
        title = pTitle;
        dialog = pDialog;
    }

    @Override
    public void onClick(View v) {
        if (title.equalsIgnoreCase(activity.getString(R.string.alertheader_str))) {
            dialog.dismiss();
        }
        if (title.equalsIgnoreCase("App Validity")) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
