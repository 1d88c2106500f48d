/*
 * Opens the fragment's height picker with the height_prompt label. HeightPromptItemListener checks
 * that label before it fills the height fields.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class HeightPromptClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    HeightPromptClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showHeightPicker(owner.getString(R.string.height_prompt));
    }
}
