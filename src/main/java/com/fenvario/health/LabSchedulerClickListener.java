/*
 * Opens LabSchedulerActivity from the schedules screen with request code 2, so its result comes
 * back to the activity's onActivityResult under that code.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

class LabSchedulerClickListener implements View.OnClickListener {

    final MySchedulesActivity activity;

    LabSchedulerClickListener(MySchedulesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LabSchedulerActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
