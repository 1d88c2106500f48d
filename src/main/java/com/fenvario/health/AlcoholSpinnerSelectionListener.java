/*
 * Copies the position chosen in the spinner into AlcoholQusActivity's sixOrMoreUnitsIndex, so the
 * activity always holds the latest choice; clearing the selection keeps the last index.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final AlcoholQusActivity activity;

    AlcoholSpinnerSelectionListener(AlcoholQusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.sixOrMoreUnitsIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
