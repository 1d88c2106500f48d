/*
 * Connects typing in the food field to FoodSearchTask. Each change copies the field's text into
 * the activity's lastSearch, which the task reads when it posts; without a network an alert is
 * shown instead of a search.
 */
package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvario.health.log.LogDispatcher;

class FoodSearchTextWatcher implements TextWatcher {

  final CaloriesCalcActivity activity;

  FoodSearchTextWatcher(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void afterTextChanged(Editable s) {

  }


  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }


  // Searches the server for food items when the typed text is not a known item
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.lastSearch = activity.foodCategoryInput.getText().toString();
    if (!activity.lastSearch.equals("")) {
      // Skipping known names stops a new search when a suggestion is picked, since picking fills
      // the field with an exact recentItems entry.
      if (!activity.recentItems.contains(activity.lastSearch)) {
        if (activity.alertHelper.isNetworkAvailable()) {
          // A fresh task is built every time because an AsyncTask instance can be executed only
          // once.
          FoodSearchTask search = new FoodSearchTask(activity);
          search.execute();
        } else {
          LogDispatcher.dispatch(activity, activity.getResources().getString(
              R.string.alertheader_str), activity.getResources().getString(
              R.string.no_internet_str));
        }
      }
    }
  }
}
