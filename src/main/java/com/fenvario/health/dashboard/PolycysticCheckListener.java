/*
 * Mirrors the polycystic checkbox into the medical info fragment's polycysticAnswer as the yes or
 * no resource string.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class PolycysticCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MedicalInfoFragment fragment;

    PolycysticCheckListener(MedicalInfoFragment fragment){
        super();
        this.fragment =  fragment;
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        // selectedCondition is set but no dialog is shown, so the field holds the polycystic label
        // until another listener overwrites it.
        if (isChecked) {
            // Getting selected disease
            fragment.selectedCondition = fragment.getResources().getString(
                    R.string.polycysticovariandiseas_tview);
            fragment.polycysticAnswer = fragment.getResources().getString(R.string.textyes);
        } else {
            fragment.polycysticAnswer = fragment.getResources().getString(R.string.textno);
        }
    }
}
