package com.fenvario.health.dashboard;

import android.view.View;

class ClearFieldAClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    ClearFieldAClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clears sbpField and closes whatever dialog owner.dialog currently holds.
        owner.sbpField.setText("");
        owner.dialog.dismiss();
    }
}
