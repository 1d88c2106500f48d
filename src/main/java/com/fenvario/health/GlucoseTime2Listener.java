/*
 * Second step of the ordered time entry. The picker tagged "Testglucose3" opens only when the
 * second glucose time field is filled; an empty field gives an alert asking for the second time
 * instead.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class GlucoseTime2Listener implements View.OnClickListener {
    final InsulinometerActivity activity;

    GlucoseTime2Listener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.glucoseTime2Input.getText().toString().equals(""))
            LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Please select second Glucose time");
        else activity.showTimePickerDialog("Testglucose3");
    }
}
