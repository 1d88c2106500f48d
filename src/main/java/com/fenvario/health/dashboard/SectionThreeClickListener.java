/*
 * Works like the other section listeners, with the medical history section open. The other two
 * sections are hidden with GONE, so they take no space; their labels show the expand icon, while
 * the open section's label shows none.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class SectionThreeClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    SectionThreeClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bpContentLayout.setVisibility(View.GONE);
        owner.lifestyleContentLayout.setVisibility(View.GONE);
        owner.medHistoryContentLayout.setVisibility(View.VISIBLE);
        owner.bpLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);
        owner.lifestyleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);
        owner.medHistoryLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
