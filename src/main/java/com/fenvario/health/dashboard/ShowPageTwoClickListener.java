/*
 * Opens the fragment's number picker with argument 2, the counterpart of
 * ShowPageOneClickListener's 1.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ShowPageTwoClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    ShowPageTwoClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showNumberPicker(2);
    }
}
