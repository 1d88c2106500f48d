/*
 * Asks the calorie screen to show its options dialog, keyed by the height prompt string, when the
 * view is clicked.
 */
package com.fenvario.health;

import android.view.View;

class HeightHintClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;

  HeightHintClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    activity.showOptionsDialog(activity.getString(R.string.height_prompt));
  }
}
