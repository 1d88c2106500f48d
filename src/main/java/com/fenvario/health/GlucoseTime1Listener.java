/*
 * Makes glucose times be picked in order. The picker tagged "Testglucose2" opens only once the
 * first glucose time field holds text; otherwise an alert asks for the first time, and nothing
 * opens.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class GlucoseTime1Listener implements View.OnClickListener {
    final InsulinometerActivity activity;

    GlucoseTime1Listener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.glucoseTime1Input.getText().toString().equals(""))
            LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Please select first Glucose time");
        else activity.showTimePickerDialog("Testglucose2");
    }
}
