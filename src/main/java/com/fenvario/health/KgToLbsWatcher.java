package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;

class KgToLbsWatcher implements TextWatcher {

  final CaloriesCalcActivity activity;

  KgToLbsWatcher(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void afterTextChanged(Editable s) {
    // Acts only while kg is the active unit, so the lbs text it writes does not convert back.
    if (!activity.lbsCheckBox.isChecked()) {
      String kgString = activity.weightKgInput.getText().toString();
      if (!kgString.equals("")) {
        Double kg = Double.parseDouble(kgString);
        Double lbs = kg * 2.2;
        // Factor 2.2, two decimals: 70 kg becomes "154.00".
        activity.weightLbsInput.setText(String.format("%.2f", lbs));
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
