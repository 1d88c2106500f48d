/*
 * Opens the lab scheduler's date picker with the fasting blood glucose hint string, the value
 * DateSelectConfirmListener matches to fill the fasting glucose date field.
 */
package com.fenvario.health;

import android.view.View;

class FastingGlucoseHintClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    FastingGlucoseHintClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker(activity.getString(R.string.fastingbloodglucose_hint));
    }
}
