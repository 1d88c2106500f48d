/*
 * Opens the lab scheduler's date picker with the LDL-C hint string, which
 * DateSelectConfirmListener matches to fill the lipogram date field.
 */
package com.fenvario.health;

import android.view.View;

class LdlcHintClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    LdlcHintClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker(activity.getString(R.string.ldlc_hint));
    }
}
