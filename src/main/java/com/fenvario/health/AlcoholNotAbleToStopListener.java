/*
 * Stores the position the user picks in a spinner into the alcohol questionnaire activity's
 * notAbleToStopIndex, where the activity can read the latest choice.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholNotAbleToStopListener implements AdapterView.OnItemSelectedListener {
    final AlcoholQusActivity activity;

    AlcoholNotAbleToStopListener(AlcoholQusActivity alcoholqusactivity) {
        super();
        activity = alcoholqusactivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        activity.notAbleToStopIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
