/*
 * Asks the calorie screen to show its options dialog, keyed by the activeness hint string,
 * whenever the bound view is clicked.
 */
package com.fenvario.health;

import android.view.View;

class ActivenessHintClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;

  ActivenessHintClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    activity.showOptionsDialog(activity.getString(R.string.activeness_hint));
  }
}
