/*
 * Copies the zero-based position of each item chosen in the AdapterView into the activity's
 * failToDoIndex field; clearing the selection leaves that field unchanged.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholQuestionSelectListener implements AdapterView.OnItemSelectedListener {

    final AlcoholQusActivity activity;

    AlcoholQuestionSelectListener(AlcoholQusActivity activity){
        this.activity = activity;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.failToDoIndex = position;
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
