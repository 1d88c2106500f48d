/*
 * Forwards a button click to the fragment's saveVitalSigns, which holds all of the saving logic.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class CalcClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    CalcClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Save vital signs
        owner.saveVitalSigns();
    }
}
