/*
 * Opens the fragment's number picker with argument 1; ShowPageTwoClickListener passes 2 instead.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ShowPageOneClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    ShowPageOneClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showNumberPicker(1);
    }
}
