/*
 * Turns the diabetes checkbox into yes or no answers on the medical info fragment. Checking the
 * box also asks a follow-up treatment question through the fragment's confirm dialog.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class DiabeticCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MedicalInfoFragment fragment;

    DiabeticCheckListener(MedicalInfoFragment fragment){
        super();
        this.fragment =fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // selectedCondition is set before the dialog opens and passed on as its condition; the Yes
        // and No listeners compare it with the diabetic label to decide that
        // diabeticTreatmentAnswer is the field to change.
        if (isChecked) {
            // Getting selected disease
            fragment.selectedCondition = fragment.getResources().getString(
                    R.string.diabetic_tview);
            // So diabeticAnswer is YES
            fragment.diabeticAnswer = fragment.getResources().getString(R.string.textyes);
            // Showing confirm dialog
            fragment.showConfirmDialog(fragment.selectedCondition, fragment.getString(R.string.dialog_treatment));
        } else {
            // Unchecking also resets the treatment answer, so a yes from an earlier dialog is not
            // submitted while diabetes itself is marked no.
            fragment.diabeticAnswer =  fragment.getResources().getString(R.string.textno);
            // So diabetic treatment is no
            fragment.diabeticTreatmentAnswer =  fragment.getResources().getString(R.string.textno);
        }

    }
}
