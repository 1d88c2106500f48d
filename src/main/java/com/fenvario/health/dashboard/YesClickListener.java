/*
 * Handles Yes in the treatment confirm dialog by setting the fragment's matching treatment answer
 * to yes and then closing the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

import com.fenvario.health.R;

class YesClickListener implements
        android.view.View.OnClickListener {
    final String condition;
    final Dialog dialog;
    final MedicalInfoFragment owner;

    YesClickListener
            (final MedicalInfoFragment owner,
             final String condition,
             final Dialog dialog) {
        super();
        this.owner = owner;
        this.condition = condition;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The label is compared case-insensitively. For example, a condition equal to the
        // hypertensive label sets hypertensionTreatmentAnswer, while the polycystic label changes
        // nothing.
        if (condition.equalsIgnoreCase(owner.getString(R.string.diabetic_tview))) {
            // Setting the treatment check as yes
            owner.diabeticTreatmentAnswer = owner.getResources().getString(
                    R.string.textyes);
        } else if (condition.equalsIgnoreCase(owner
                .getString(R.string.hypertensive_tview))) {
            // Setting the treatment check as yes
            owner.hypertensionTreatmentAnswer = owner.getResources().getString(
                    R.string.textyes);
        }
        // Dismiss runs on every path, as the dialog cannot otherwise be closed.
        dialog.dismiss();

    }

}
