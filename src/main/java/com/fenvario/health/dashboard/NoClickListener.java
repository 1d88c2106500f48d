/*
 * Handles No in the treatment confirm dialog by setting the fragment's matching treatment answer
 * to no and then closing the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

import com.fenvario.health.R;

class NoClickListener implements View.OnClickListener {
    final String condition;
    final Dialog dialog;
    final MedicalInfoFragment owner;

    NoClickListener  (final MedicalInfoFragment owner,
                      final String condition,
                      final Dialog dialog) {
        super();
        this.owner = owner;
        this.condition = condition;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The label is compared case-insensitively with the diabetic and hypertensive labels; any
        // other label changes no answer, but the dialog still closes.
        if (condition.equalsIgnoreCase(owner
                .getString(R.string.diabetic_tview))) {
            // Setting the treatment check as no
            owner.diabeticTreatmentAnswer = owner.getResources().getString(
                    R.string.textno);
        } else if (condition.equalsIgnoreCase(owner
                .getString(R.string.hypertensive_tview))) {
            // Setting the treatment check as no
            owner.hypertensionTreatmentAnswer = owner.getResources().getString(
                    R.string.textno);
        }

        // Dismiss runs on every path, which matters because the dialog is not cancelable.
        dialog.dismiss();
    }

}
