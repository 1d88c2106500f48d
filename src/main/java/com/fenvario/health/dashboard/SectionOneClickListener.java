/*
 * Expands the blood pressure section and collapses the lifestyle and medical history sections,
 * accordion style. The open section's label loses its right-hand drawable, while the closed ones
 * show the expand icon.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class SectionOneClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    SectionOneClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bpContentLayout.setVisibility(View.VISIBLE);
        owner.lifestyleContentLayout.setVisibility(View.GONE);
        owner.medHistoryContentLayout.setVisibility(View.GONE);
        owner.bpLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        owner.lifestyleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);
        owner.medHistoryLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);
    }
}
