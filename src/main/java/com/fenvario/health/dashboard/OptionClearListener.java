/*
 * Handles the declining button of the option dialog. For the diabetic_tview or hypertensive_tview
 * label, it sets the matching treatment field to no. Labels are compared case-insensitively, and
 * the dialog is closed for every label, matched or not.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

import com.fenvario.health.R;

class OptionClearListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    final String label;

    final Dialog dialog;

    OptionClearListener(VitalSignsFragment owner, String label, Dialog dialog) {
        super();
        this.owner = owner;
        this.label = label;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (label.equalsIgnoreCase(owner.getString(R.string.diabetic_tview))) {
            owner.diabeticTreatment = owner.getResources().getString(R.string.textno);
        } else if (label.equalsIgnoreCase(owner.getString(R.string.hypertensive_tview))) {
            owner.hypertensiveTreatment = owner.getResources().getString(R.string.textno);
        }
        this.dialog.dismiss();
    }
}
