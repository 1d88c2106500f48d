package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.CompoundButton;

// Switches between the kg and lb weight fields
class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    CheckedVisibilityListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows lb entry. INVISIBLE, not GONE, keeps the hidden field's space so the
        // layout doesn't shift.
        if (isChecked) {
            // Show lb input field
            owner.weightKgField.setVisibility(View.INVISIBLE);
            owner.weightLbsField.setVisibility(View.VISIBLE);
        } else {
            // Show Kg input field
            owner.weightKgField.setVisibility(View.VISIBLE);
            owner.weightLbsField.setVisibility(View.INVISIBLE);
        }
    }
}
