/*
 * Keeps the feet field of the calorie screen in step with the centimetre field, rewriting it after
 * each edit.
 */
package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;

class CmToFeetWatcher implements TextWatcher {

  final CaloriesCalcActivity activity;

  CmToFeetWatcher(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  // Converts the height in cm into a "feet.inches" string
  @Override
  public void afterTextChanged(Editable s) {
    // Reads the cm field directly rather than s; empty or non-numeric text is skipped.
    String cmString = activity.heightCmsInput.getText().toString();
    if (!cmString.equals("")) {
      Double cm;
      try {
        cm = Double.parseDouble(cmString);
      } catch (NumberFormatException e) {
        return;
      }
      // Uses 2.54 cm per inch and 12 inches per foot, so 180 cm gives 70.87 in, which is 5.906 ft.
      Double heightInInches = cm / 2.54;
      Double heightInFeet = heightInInches / 12;
      String feetStr = Double.toString(heightInFeet);
      // Whole feet are the digits before the decimal point, and the rest of a foot becomes rounded
      // inches: 5.906 ft gives 5 ft and round(10.87) = 11 in.
      String[] f = feetStr.split("\\.");
      int ft = Integer.parseInt(f[0]);
      double fractional_ft = heightInFeet - (double) ft;
      int inches = (int) Math.round(fractional_ft * 12);
      // Rounding can reach a full foot: 182.8 cm is 5.9974 ft, whose 11.97 in round to 12, so it
      // is carried over as 6.0.
      if (inches == 12) {
        ft++;
        inches = 0;
      }
      // The text means feet dot inches, not decimal feet, so 5 ft 11 in reads "5.11" and 5 ft 1 in
      // reads "5.1".
      String res = ft + "." + inches;
      activity.heightFeetInput.setText(res);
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
