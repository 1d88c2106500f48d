/*
 * Closes the alert dialog it was built with when the bound view is clicked, without changing any
 * history activity state.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

  final CaloriesCalcHistoryActivity activity;
  final AlertDialog dialog;


  CancelDialogListener(CaloriesCalcHistoryActivity activity,
      AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }


  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
