/*
 * Restores the daily injection count from the saved record. For the title Injection Adjustment it
 * checks the radio buttons that match savedCountPerDay, then marks the record as loaded and closes
 * the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class InjectionAdjustmentListener implements View.OnClickListener {
    final InsulinometerActivity activity;
    final Dialog dialog;
    final String title;

    InjectionAdjustmentListener(InsulinometerActivity insulinometeractivity, String title, Dialog dialog) {
        super();
        activity = insulinometeractivity;
        this.title = title;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Other titles skip the radio changes but still set isLoaded. savedCountPerDay must hold
        // an integer string, or parseInt throws NumberFormatException; a value outside 1 to 4
        // checks no button.
        if(title.equalsIgnoreCase("Injection Adjustment"))
            if(Integer.parseInt(activity.savedCountPerDay) == 1) {
                activity.rdo1.setChecked(true);
                activity.gtrdo1.setChecked(true);
            } else if(Integer.parseInt(activity.savedCountPerDay) == 2) {
                activity.rdo2.setChecked(true);
                activity.gtrdo2.setChecked(true);
            } else if(Integer.parseInt(activity.savedCountPerDay) == 3) {
                activity.rdo3.setChecked(true);
                activity.gtrdo3.setChecked(true);
            }
            else if(Integer.parseInt(activity.savedCountPerDay) == 4) {
                activity.rdo4.setChecked(true);
                activity.gtrdo3.setChecked(true);
            }
        activity.isLoaded = true;
        dialog.dismiss();
    }
}
