/*
 * Saves the insulin record only once one of the three glucose-time choices is checked; with none
 * checked, an alert asks the user to pick a glucose time, and nothing is saved.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class GlucoseTimeSubmitListener implements View.OnClickListener {
    final InsulinometerActivity activity;

    GlucoseTimeSubmitListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.gtrdo1.isChecked() || activity.gtrdo2.isChecked() || activity.gtrdo3.isChecked())
            activity.saveInsulinRecord();
        else
            LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Please select glucose time");
    }
}
