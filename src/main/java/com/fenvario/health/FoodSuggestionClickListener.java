/*
 * Stores the tapped suggestion's position as selectedIndex, which AddFoodClickListener uses to
 * read pendingItems, and resets lastSearch to empty.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class FoodSuggestionClickListener implements AdapterView.OnItemClickListener {

  final CaloriesCalcActivity activity;

  FoodSuggestionClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    activity.lastSearch = "";
    activity.selectedIndex = pos;
  }
}
