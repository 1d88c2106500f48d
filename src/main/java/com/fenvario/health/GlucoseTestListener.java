/*
 * On click, asks InsulinometerActivity to open its time picker with the tag "Testglucose"; the
 * other glucose-time listeners use Testglucose2 and Testglucose3.
 */
package com.fenvario.health;

import android.view.View;

class GlucoseTestListener implements View.OnClickListener {
    final InsulinometerActivity activity;

    GlucoseTestListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTimePickerDialog("Testglucose");
    }
}
