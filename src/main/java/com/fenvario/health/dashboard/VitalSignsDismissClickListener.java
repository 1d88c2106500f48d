/*
 * Closes the dialog passed in at construction when clicked, with no other effect on the fragment.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class VitalSignsDismissClickListener implements View.OnClickListener {

    final VitalSignsFragment owner;
    
    final Dialog dialog;

    VitalSignsDismissClickListener(VitalSignsFragment owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
