/*
 * Turns the hypertension checkbox into yes or no answers on the medical info fragment. Checking
 * the box also opens the confirm dialog, which asks whether the condition is being treated.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class HypertensionCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    final MedicalInfoFragment fragment;

    HypertensionCheckListener
            (final MedicalInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The hypertensive label is stored in selectedCondition and passed to showConfirmDialog;
        // YesClickListener and NoClickListener match that label case-insensitively to update
        // hypertensionTreatmentAnswer.
        if (isChecked) {
            // Getting selected disease
            fragment.selectedCondition = fragment.getResources().getString(
                    R.string.hypertensive_tview);
            // Setting answer as YES
            fragment.hypertensiveAnswer = fragment.getResources().getString(R.string.textyes);
            // Showing confirm dialog
            fragment.showConfirmDialog(fragment.selectedCondition,
                    fragment.getString(R.string.dialog_treatment));
        } else {
            // Unchecking forces the treatment answer back to no, so an earlier Yes in the dialog
            // is not submitted with hypertension marked no.
            fragment.hypertensiveAnswer = fragment.getResources().getString(R.string.textno);
            // Also setting corresponding treatment check as NO
            fragment.hypertensionTreatmentAnswer = fragment.getResources().getString(
                    R.string.textno);
        }

    }
}
