/*
 * Records whether the user is hypertensive. On the first check after an uncheck, it opens the
 * treatment question dialog with the hypertensive_tview title.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class HypertensiveCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    HypertensiveCheckListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // The title is set on every check, even when the dialog is skipped.
            owner.diabeticTitle = owner.getActivity().getResources().getString(R.string.hypertensive_tview);
            // hypertensiveTreatmentCount limits the dialog to once per checked spell;
            // hypertensiveStatus is set to yes only inside this branch.
            if (owner.hypertensiveTreatmentCount == 0) {
                owner.treatmentPrompt = owner.getActivity().getResources().getString(R.string.dialog_treatment);
                owner.hypertensiveStatus = owner.getResources().getString(R.string.textyes);
                owner.showOptionDialog(owner.diabeticTitle, owner.treatmentPrompt);
                owner.hypertensiveTreatmentCount = owner.hypertensiveTreatmentCount + 1;
            }
        } else {
            // Unchecking sets both status and treatment to no and resets the counter, so the next
            // check asks again.
            owner.hypertensiveStatus = owner.getResources().getString(R.string.textno);
            owner.hypertensiveTreatment = owner.getResources().getString(R.string.textno);
            owner.hypertensiveTreatmentCount = 0;
        }
    }
}
