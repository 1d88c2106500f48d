/*
 * Opens the time picker for the second injection slot only when the first injection time field is
 * not empty; otherwise an alert asks for the first time.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class SecondInjectionTimeClickListener implements android.view.View.OnClickListener {
    final InsulinometerActivity activity;

    SecondInjectionTimeClickListener(InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    public void onClick(View view) {
        // Only an empty string blocks the picker, so a field holding spaces counts as filled.
        if(activity.injectionTime1Input.getText().toString().equals("")) {
            LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Please select first Insulin time");
        } else {
            activity.showTimePickerDialog("Timeforinjection2");
        }
    }
}
