/*
 * Opens the lab scheduler's date picker with the urine albumin hint string, which
 * DateSelectConfirmListener matches to fill the urine ACR date field.
 */
package com.fenvario.health;

import android.view.View;

class UrineAlbuminHintClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    UrineAlbuminHintClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker(activity.getString(R.string.urinealbu_hint));
    }
}
