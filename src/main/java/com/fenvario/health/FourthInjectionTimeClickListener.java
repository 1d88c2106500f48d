/*
 * Opens the time picker for the fourth injection slot with no check on earlier slots, unlike the
 * second and third slot listeners, which need the slot before filled.
 */
package com.fenvario.health;

import android.view.View;

class FourthInjectionTimeClickListener implements android.view.View.OnClickListener {
    final InsulinometerActivity activity;

    FourthInjectionTimeClickListener(InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.showTimePickerDialog("Timeforinjection4");
    }
}
