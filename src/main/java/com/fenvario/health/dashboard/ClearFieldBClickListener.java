package com.fenvario.health.dashboard;

import android.view.View;

class ClearFieldBClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    ClearFieldBClickListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clears dbpField and closes whatever dialog owner.dialog currently holds.
        owner.dbpField.setText("");
        owner.dialog.dismiss();
    }
}
