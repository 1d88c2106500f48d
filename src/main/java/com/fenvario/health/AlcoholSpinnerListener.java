/*
 * Stores the position of the drink chosen in a spinner on the alcohol question activity as
 * containedDrinkIndex; clearing the selection keeps the last index.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class AlcoholSpinnerListener implements AdapterView.OnItemSelectedListener {

  final AlcoholQusActivity activity;

  AlcoholSpinnerListener(AlcoholQusActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos,
      long id) {
    activity.containedDrinkIndex = pos;
  }


  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }

}
