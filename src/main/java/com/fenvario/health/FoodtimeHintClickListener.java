/*
 * Asks the calorie screen to show its options dialog, keyed by the food-time hint string, when the
 * view is clicked.
 */
package com.fenvario.health;

import android.view.View;

class FoodtimeHintClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;

  FoodtimeHintClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    activity.showOptionsDialog(activity.getString(R.string.foodtime_hint));
  }
}
