/*
 * Restores the saved injection time for the slot named by title, then sets isLoaded and closes the
 * dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class InjectionRestoreListener implements android.view.View.OnClickListener {

    final InsulinometerActivity activity;
    final Dialog dialog;
    final String title;

    InjectionRestoreListener(InsulinometerActivity insulinometeractivity, String title, Dialog dialog) {
        super();
        activity = insulinometeractivity;
        this.title = title;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // These titles match the ones InjectionTimeItemListener passes to showChoiceDialog. Slots
        // one and two go through activity setters, while slots three and four write their text
        // field directly; an unknown title changes no field.
        if(title.equalsIgnoreCase("First time injection"))
            activity.setFirstInjectionTime(activity.savedInjectionTime1);
        else
        if(title.equalsIgnoreCase("Second time injection"))
            activity.setSecondInjectionTime(activity.savedInjectionTime2);
        else
        if(title.equalsIgnoreCase("Third time injection"))
            activity.injectionTime3Input.setText(activity.savedInjectionTime3);
        else if(title.equalsIgnoreCase("Fourth time injection"))
            activity.injectionTime4Input.setText(activity.savedInjectionTime4);
        activity.isLoaded = true;
        dialog.dismiss();
    }
}
