/*
 * Closes the dialog and runs the insulin rule check for the slot named by title, passing on the
 * counts and brand list position the listener was built with, then clears isLoaded.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class InsulinTypeConfirmListener implements android.view.View.OnClickListener {
    final com.fenvario.health.InsulinometerActivity activity;
    final Dialog alertDialog;
    /**
     * The counts and position are fixed when the listener is built, so the rule check gets the
     * values counted before the dialog, even if the slots change while it is open.
     */
    final int intermediateCount;
    final int position;
    final int premixCount;
    final String title;

    InsulinTypeConfirmListener(com.fenvario.health.InsulinometerActivity insulinometeractivity, Dialog dialog, String title, int intermediateCount, int premixCount, int position) {
        super();
        activity = insulinometeractivity;
        alertDialog = dialog;
        this.title = title;
        this.intermediateCount = intermediateCount;
        this.premixCount = premixCount;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
        if(title.equalsIgnoreCase("First Insulin Type")) {
            // isLoaded is cleared only after the rule check, so the check runs with the flag still
            // set; later brand and time picks then skip the confirm step.
            activity.checkInsulinRules(intermediateCount, premixCount, position);
            activity.isLoaded = false;
        } else
        if(title.equalsIgnoreCase("Second Insulin Type")) {
            activity.checkSecondInsulinRules(intermediateCount, premixCount, position);
            activity.isLoaded = false;
        } else
        if(title.equalsIgnoreCase("Third Insulin Type")) {
            activity.checkThirdInsulinRules(intermediateCount, premixCount, position);
            activity.isLoaded = false;
        } else
        if(title.equalsIgnoreCase("Fourth Insulin Type")) {
            activity.checkFourthInsulinRules(intermediateCount, premixCount, position);
            activity.isLoaded = false;
        }
    }
}
