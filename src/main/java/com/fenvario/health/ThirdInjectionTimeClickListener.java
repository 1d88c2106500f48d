/*
 * Opens the time picker for the third injection slot only when the second injection time field is
 * not empty; otherwise an alert asks for the second time.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class ThirdInjectionTimeClickListener implements android.view.View.OnClickListener {
    final InsulinometerActivity activity;

    ThirdInjectionTimeClickListener(InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    public void onClick(View view) {
        // Only the second field is checked, because the second slot's own listener already
        // requires the first.
        if(activity.injectionTime2Input.getText().toString().equals("")) {
            LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Please select second Insulin time");
        } else {
            activity.showTimePickerDialog("Timeforinjection3");
        }
    }
}
