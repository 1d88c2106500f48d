package com.fenvario.health;

import android.view.View;

class ComputeClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;

  ComputeClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    // Pressing compute validates the inputs and opens the result screen.
    activity.computeCalories();
  }
}
