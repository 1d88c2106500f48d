/*
 * Copies the kilogram field into the pound field after each edit while the pounds checkbox is off,
 * keeping the hidden pound field up to date.
 */
package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;
import java.util.Locale;

class KgToLbsWatcher implements TextWatcher {

  final CaloriesCalcActivity activity;

  KgToLbsWatcher(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void afterTextChanged(Editable s) {
    // Converting only in kg mode means this watcher and LbsToKgWatcher never rewrite each other's
    // fields in a loop.
    if (!activity.lbsCheckBox.isChecked()) {
      String kgString = activity.weightKgInput.getText().toString();
      if (!kgString.equals("")) {
        try {
        Double kg = Double.parseDouble(kgString);
        // Uses 2.2 lb per kg and two decimals in US format, so the separator is always a dot: 70
        // kg shows 154.00.
        Double lbs = kg * 2.2;
        activity.weightLbsInput.setText(String.format(Locale.US, "%.2f", lbs));
        } catch (NumberFormatException e) {
          // Incomplete number such as "." or "-"; wait for more input.
        }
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
