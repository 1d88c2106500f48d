/*
 * Switches the visible weight field whenever the pounds checkbox changes: checked shows the pound
 * field and unchecked shows the kilogram field. INVISIBLE keeps the hidden field's layout space,
 * and the kg and lbs watchers keep its value current.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.CompoundButton;

class UnitToggleListener implements CompoundButton.OnCheckedChangeListener {

  final CaloriesCalcActivity activity;

  UnitToggleListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onCheckedChanged(CompoundButton name, boolean checked) {
    if (checked) {
      activity.weightKgInput.setVisibility(View.INVISIBLE);
      activity.weightLbsInput.setVisibility(View.VISIBLE);
    } else {
      activity.weightKgInput.setVisibility(View.VISIBLE);
      activity.weightLbsInput.setVisibility(View.INVISIBLE);
    }
  }
}
