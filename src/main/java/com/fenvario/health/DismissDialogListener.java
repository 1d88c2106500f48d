/*
 * Closes the dialog it was given when the bound view on the calorie screen is clicked; no other
 * activity state changes.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;
  final Dialog dialog;


  DismissDialogListener(CaloriesCalcActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }


  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
