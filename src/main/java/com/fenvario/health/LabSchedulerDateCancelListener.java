/*
 * Closes the date-picker dialog without touching any lab scheduler field, so previously chosen
 * dates and their input texts stay as they were.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

class LabSchedulerDateCancelListener implements View.OnClickListener {

    final LabSchedulerActivity activity;
    final AlertDialog dialog;

    LabSchedulerDateCancelListener(LabSchedulerActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
