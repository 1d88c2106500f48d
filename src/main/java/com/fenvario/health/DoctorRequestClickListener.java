/*
 * Starts a fresh UpdateDoctorRequestTask for the activity on every click, because an AsyncTask
 * instance can execute only once.
 */
package com.fenvario.health;

import android.view.View;

class DoctorRequestClickListener implements View.OnClickListener {
    final DoctorRequestActivity activity;

    DoctorRequestClickListener(DoctorRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new UpdateDoctorRequestTask(activity).execute();
    }
}
