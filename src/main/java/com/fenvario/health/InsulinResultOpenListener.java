/*
 * On click, starts InsulinResultActivity from InsulinometerActivity with a plain Intent that
 * carries no extras.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

class InsulinResultOpenListener implements View.OnClickListener {
    final InsulinometerActivity activity;

    InsulinResultOpenListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent insulinResult = new Intent(activity, InsulinResultActivity.class);
        activity.startActivity(insulinResult);
    }
}
