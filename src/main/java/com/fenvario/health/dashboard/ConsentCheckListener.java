/*
 * Keeps the fragment's sedentaryText in step with a check box, as the yes or no resource string.
 * The callback fires only on a change, so SectionTwoClickListener sets the unchecked default.
 */
package com.fenvario.health.dashboard;

import android.widget.CompoundButton;

import com.fenvario.health.R;

class ConsentCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    ConsentCheckListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.sedentaryText = owner.getResources().getString(R.string.textyes);
        } else {
            owner.sedentaryText = owner.getResources().getString(R.string.textno);
        }

    }
}
