/*
 * Deletes the food list entry at the index fixed when the listener was built, refreshes the list
 * view and closes the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;
  final int index;
  final Dialog dialog;


  RemoveItemClickListener(CaloriesCalcActivity activity, int index,
      Dialog dialog) {
    this.activity = activity;
    this.index = index;
    this.dialog = dialog;
  }


  @Override
  public void onClick(View c) {
    // The index is not checked again, so it must still point at the intended row when the click
    // happens.
    activity.foodItems.remove(index);
    activity.foodItemAdapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
