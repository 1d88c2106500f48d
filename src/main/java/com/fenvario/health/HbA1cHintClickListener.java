/*
 * Opens the lab scheduler's date picker with the HbA1c hint string, the value
 * DateSelectConfirmListener matches to fill the HbA1c date field.
 */
package com.fenvario.health;

import android.view.View;

class HbA1cHintClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    HbA1cHintClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker(activity.getString(R.string.hba1c_hint));
    }
}
