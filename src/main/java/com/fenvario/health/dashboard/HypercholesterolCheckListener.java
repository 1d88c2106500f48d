/*
 * Mirrors the hypercholesterol checkbox into the fragment's hypercholesterolAnswer as the yes or
 * no resource string, with no follow-up dialog.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class HypercholesterolCheckListener implements CompoundButton.OnCheckedChangeListener{
    final MedicalInfoFragment fragment;

    HypercholesterolCheckListener(MedicalInfoFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Only the answer changes; selectedCondition is left as it was, unlike in the diabetes and
        // hypertension listeners.
        if (isChecked) {
            fragment.hypercholesterolAnswer = fragment.getResources().getString(R.string.textyes);
        } else {
            fragment.hypercholesterolAnswer = fragment.getResources().getString(R.string.textno);
        }

    }
}
