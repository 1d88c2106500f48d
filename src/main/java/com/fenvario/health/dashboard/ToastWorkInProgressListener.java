/*
 * Closes its dialog on every click, then acts on the label, matched case-insensitively. "Close"
 * does nothing more, "PAPm" shows a long work-in-progress toast, and any other label only closes
 * the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class ToastWorkInProgressListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    final Dialog dialog;

    final String label;

    ToastWorkInProgressListener(VitalSignsFragment owner, Dialog dialog,
            String label) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (label.equalsIgnoreCase("Close")) {
            // Do nothing
        } else if (label.equalsIgnoreCase("PAPm")) {
            Toast.makeText(owner.getActivity(), "Work in progress!",
                    Toast.LENGTH_LONG).show();
        }
    }
}
