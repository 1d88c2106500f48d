/*
 * Opens the lifestyle section and collapses the other two, giving the closed labels the expand
 * icon and the open label none. It also sets sedentaryText to no when its box is unchecked,
 * because ConsentCheckListener writes the value only when the box changes.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class SectionTwoClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    SectionTwoClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bpContentLayout.setVisibility(View.GONE);
        owner.lifestyleContentLayout.setVisibility(View.VISIBLE);
        owner.medHistoryContentLayout.setVisibility(View.GONE);
        owner.bpLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);
        owner.lifestyleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        owner.medHistoryLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.expand, 0);


        // Default the sedentary answer to no when its check box is not checked
        if (!owner.sedentaryCheckBox.isChecked())
            owner.sedentaryText = owner.getResources().getString(R.string.textno);
    }
}
