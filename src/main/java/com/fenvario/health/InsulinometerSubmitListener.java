/*
 * On click, only opens the activity's date picker through showDatePicker; this listener saves
 * nothing itself.
 */
package com.fenvario.health;

import android.view.View;

class InsulinometerSubmitListener implements View.OnClickListener {
    final InsulinometerActivity activity;

    InsulinometerSubmitListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker();
    }
}
