/*
 * Records the smoking answer. On the first check after an uncheck, it opens the option dialog
 * titled smoking_switch, which OptionSelectListener answers by starting SmokingQuesActivity.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class SmokingCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    SmokingCheckListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.smokingText = owner.getResources().getString(R.string.textyes);
            // diabeticDialogCount is the once-only gate for this prompt; checking again without
            // unchecking first shows nothing.
            if (owner.diabeticDialogCount == 0) {
                owner.diabeticTitle = owner.getActivity().getResources().getString(R.string.smoking_switch);
                owner.treatmentPrompt = owner.getActivity().getResources().getString(R.string.smoking_dialog_decription);
                owner.showOptionDialog(owner.diabeticTitle, owner.treatmentPrompt);
                owner.diabeticDialogCount = owner.diabeticDialogCount + 1;
            }
        } else {
            // Unchecking clears smokingScore and resets the gate, so the next check prompts again.
            owner.smokingText = owner.getResources().getString(R.string.textno);
            owner.smokingScore = 0;
            owner.diabeticDialogCount = 0;
        }
    }
}
