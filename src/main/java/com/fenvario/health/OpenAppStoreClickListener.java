/*
 * Closes the dialog and tries to open this app's store listing through a market: URI. If no
 * installed app can handle that intent, it shows a short toast instead. In either case it finishes
 * the login activity.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class OpenAppStoreClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final Dialog dialog;

    OpenAppStoreClickListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, "There are no clients installed.", Toast.LENGTH_SHORT).show();
        }

        // Reached after both outcomes, so the login screen closes even when no store app opened.
        activity.finish();
    }
}
