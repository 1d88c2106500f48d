/*
 * Sets isFiltering to true on the history screen and opens the date range dialog with that flag
 * when the view is clicked.
 */
package com.fenvario.health;

import android.view.View;

class HistoryFilterClickListener implements View.OnClickListener {

  final CaloriesCalcHistoryActivity activity;

  HistoryFilterClickListener(CaloriesCalcHistoryActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    activity.isFiltering = true;
    activity.showDateRangeDialog(activity.isFiltering);
  }
}
