/*
 * Copies the pound field into the kilogram field after each edit while the pounds checkbox is on,
 * keeping the hidden kilogram field up to date.
 */
package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;
import java.util.Locale;

class LbsToKgWatcher implements TextWatcher {

  final CaloriesCalcActivity activity;

  LbsToKgWatcher(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void afterTextChanged(Editable s) {
    // Because of the checkbox guard only one direction converts at a time, so the two watchers
    // cannot keep triggering each other.
    if (activity.lbsCheckBox.isChecked()) {
      String lbString = activity.weightLbsInput.getText().toString();
      if (!lbString.equals("")) {
        Double lbs;
        try {
          lbs = Double.parseDouble(lbString);
        } catch (NumberFormatException e) {
          return;
        }
        // Divides by the same 2.2 factor used for the other direction, so 154 lb gives 70.00 kg.
        Double kg = lbs / 2.2;
        activity.weightKgInput.setText(String.format(Locale.US, "%.2f", kg));
      }
    }
  }


  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }


  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

}
