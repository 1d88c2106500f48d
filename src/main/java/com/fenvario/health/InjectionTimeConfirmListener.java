/*
 * Writes value, a newly picked injection time, into the slot named by title and closes the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class InjectionTimeConfirmListener implements android.view.View.OnClickListener {
    final com.fenvario.health.InsulinometerActivity activity;
    final Dialog alertDialog;
    final String title;
    final String value;

    InjectionTimeConfirmListener(com.fenvario.health.InsulinometerActivity insulinometeractivity, String title, String value, Dialog dialog) {
        super();
        activity = insulinometeractivity;
        this.title = title;
        this.value = value;
        alertDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // isLoaded is cleared first, so later picks in the session are written without comparing
        // them to the saved record until something sets the flag again.
        activity.isLoaded = false;
        // An unmatched title still clears the flag and closes the dialog but writes no field.
        if(title.equalsIgnoreCase("First time injection"))
            activity.setFirstInjectionTime(value);
        else
        if(title.equalsIgnoreCase("Second time injection"))
            activity.setSecondInjectionTime(value);
        else
        if(title.equalsIgnoreCase("Third time injection"))
            activity.injectionTime3Input.setText(value);
        else if(title.equalsIgnoreCase("Fourth time injection"))
            activity.injectionTime4Input.setText(value);
        alertDialog.dismiss();
    }
}
