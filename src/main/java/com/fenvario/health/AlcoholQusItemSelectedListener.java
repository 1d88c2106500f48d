/*
 * Copies the position of whichever spinner entry the user picks into the activity's
 * unableToRememberIndex field, where the rest of the activity can read it.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholQusItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final AlcoholQusActivity activity;

    AlcoholQusItemSelectedListener(AlcoholQusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        activity.unableToRememberIndex = position;
    }

    /**
     * Clearing the selection leaves the last stored index in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
