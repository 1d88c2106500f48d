/*
 * Mirrors the cardiovascular checkbox into the medical info fragment's cardiovascularAnswer, which
 * SubmitMedicalInfoTask later sends to the server and stores locally.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class CardiovascularCheckListener implements CompoundButton.OnCheckedChangeListener{
    final MedicalInfoFragment fragment;

    CardiovascularCheckListener(MedicalInfoFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
            // The answer is the yes or no resource text rather than a boolean, so the same string
            // goes to the server and to the local database.
            if (isChecked) {
                fragment.cardiovascularAnswer = fragment.getResources().getString(R.string.textyes);
            } else {
                fragment.cardiovascularAnswer = fragment.getResources().getString(R.string.textno);
            }
    }
}
