/*
 * Records the alcohol answer on the fragment. On a check it also asks a follow-up through the
 * fragment's option dialog, titled with the alcoholic_switch string, which OptionSelectListener
 * answers by starting AlcoholQusActivity.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class AlcoholCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    AlcoholCheckListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.alcoholText = owner.getResources().getString(R.string.textyes);
            // hypertensiveDialogCount gates the prompt so it shows once after each uncheck;
            // checking again without unchecking first shows nothing.
            if (owner.hypertensiveDialogCount == 0) {
                owner.diabeticTitle = owner.getActivity().getResources().getString(R.string.alcoholic_switch);
                owner.treatmentPrompt = owner.getActivity().getResources().getString(R.string.alcoholic_dialog_decription);
                owner.showOptionDialog(owner.diabeticTitle, owner.treatmentPrompt);
                owner.hypertensiveDialogCount = owner.hypertensiveDialogCount + 1;
            }
        } else {
            // Unchecking clears alcoholScore and resets the counter so the next check prompts
            // again.
            owner.alcoholText = owner.getResources().getString(R.string.textno);
            owner.alcoholScore = 0;
            owner.hypertensiveDialogCount = 0;
        }
    }
}
