/*
 * Opens the lab scheduler's date picker with the creatinine hint string, the same value
 * DateSelectConfirmListener compares against to fill the creatinine date field.
 */
package com.fenvario.health;

import android.view.View;

class CreatinineHintClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    CreatinineHintClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker(activity.getString(R.string.creatinine_hint));
    }
}
