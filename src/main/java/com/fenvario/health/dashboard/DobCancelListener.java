/*
 * Closes the date-of-birth dialog without touching the fragment's stored date values, so any
 * earlier choice shown in the field stays.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;

class DobCancelListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final AlertDialog dobDialog;

    DobCancelListener(final RegisterFragment registerReference, final AlertDialog dialog) {
        reference = registerReference;
        dobDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dobDialog.dismiss();
    }

}
