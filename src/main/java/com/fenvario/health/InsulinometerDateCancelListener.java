/*
 * Click handler for the cancel button of an insulinometer date dialog; it acts only on the dialog
 * instance supplied at construction.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

/**
 * Only closes the dialog. No activity state is changed.
 */
class InsulinometerDateCancelListener implements View.OnClickListener {
    final com.fenvario.health.InsulinometerActivity activity;
    final AlertDialog dialog;

    /**
     * Pass the dialog that contains this button, since onClick dismisses exactly that instance.
     */
    InsulinometerDateCancelListener(com.fenvario.health.InsulinometerActivity insulinometeractivity, AlertDialog dialog) {
        super();
        activity = insulinometeractivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
