/*
 * Records whether the user is diabetic and, on the first check after an uncheck, opens the
 * treatment question with the diabetic_tview title. OptionSelectListener and OptionClearListener
 * match that title to store the treatment answer.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class VitalSignsDiabeticCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    VitalSignsDiabeticCheckListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            owner.diabeticTitle = owner.getActivity().getResources().getString(R.string.diabetic_tview);
            // diabeticTreatmentCount limits the dialog to once per checked spell; diabeticStatus
            // becomes yes only in this branch.
            if (owner.diabeticTreatmentCount == 0) {
                owner.treatmentPrompt = owner.getActivity().getResources().getString(R.string.dialog_treatment);
                owner.diabeticStatus = owner.getResources().getString(R.string.textyes);
                owner.showOptionDialog(owner.diabeticTitle, owner.treatmentPrompt);
                owner.diabeticTreatmentCount = owner.diabeticTreatmentCount + 1;
            }
        } else {
            // Unchecking sets status and treatment to no and resets the counter, so the next check
            // asks again.
            owner.diabeticStatus = owner.getResources().getString(R.string.textno);
            owner.diabeticTreatment = owner.getResources().getString(R.string.textno);
            owner.diabeticTreatmentCount = 0;
        }
    }
}
