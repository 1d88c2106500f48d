/*
 * Closes the given dialog and clears the activity's isLoaded flag, so later injection-time and
 * brand picks are applied without being compared to the saved record.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class EditModeCancelListener implements View.OnClickListener {
    final InsulinometerActivity activity;
    final Dialog finalDialog;

    EditModeCancelListener(InsulinometerActivity insulinometeractivity, Dialog dialog) {
        super();
        activity = insulinometeractivity;
        finalDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        finalDialog.dismiss();
        activity.isLoaded = false;
    }
}
