/*
 * Opens the activity's time picker for the first injection slot, passing the key that
 * InjectionTimeItemListener matches to fill the first time field.
 */
package com.fenvario.health;

import android.view.View;

class FirstInjectionTimeClickListener implements android.view.View.OnClickListener {
    final InsulinometerActivity activity;

    FirstInjectionTimeClickListener(InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.showTimePickerDialog("Timeforinjection1");
    }
}
