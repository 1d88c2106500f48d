/*
 * OK-button handler chosen by the dialog title, compared ignoring case. The alertheader_str title
 * closes the dialog and finishes HomeActivity. "App Validity" closes the dialog, opens payment_url
 * through an ACTION_VIEW Intent and then finishes HomeActivity, so the home screen closes in both
 * cases. Any other title leaves everything as it is.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ValidityDialogOkListener implements View.OnClickListener {
    final HomeActivity activity;
    final String title;
    final Dialog dialog;

    ValidityDialogOkListener(HomeActivity home, String pTitle, Dialog pDialog) {
        activity = home;
        title = pTitle;
        dialog = pDialog;
    }

    @Override
    public void onClick(View v) {
        if (title.equalsIgnoreCase(activity.getString(R.string.alertheader_str))) {
            dialog.dismiss();
            activity.finish();
        }
        if (title.equalsIgnoreCase("App Validity")) {
            dialog.dismiss();
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.payment_url)));
            activity.startActivity(i);
            activity.finish();
        }
    }
}
