package com.fenvario.health;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Clicklistener to take user to Google Play Store.
 * 
 */
class MarketRedirectClickListener implements View.OnClickListener
{
    final Dialog dialog;
    final LoginActivity activity;
    MarketRedirectClickListener (LoginActivity loginactivity, Dialog dialog)
    {
        activity = loginactivity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss ();
        try {
            activity.startActivity (new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText (activity, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show ();
        }
        // Runs after both outcomes, so the login screen closes even when nothing handled the
        // intent.
        activity.finish ();
    }
}
