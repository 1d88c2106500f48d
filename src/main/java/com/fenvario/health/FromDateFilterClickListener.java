/*
 * Sets isFiltering to false and opens the history date dialog with that flag, or shows the
 * from-date-first alert while no start date is stored.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class FromDateFilterClickListener implements View.OnClickListener {

  final CaloriesCalcHistoryActivity activity;

  FromDateFilterClickListener(CaloriesCalcHistoryActivity activity) {
    this.activity = activity;
  }


  // The end date can only be picked once a start date is set
  @Override
  public void onClick(View v) {
    // fromDateText must not be null here because equals is called on it; an empty string means no
    // start date yet.
    if (!activity.fromDateText.equals("")) {
      activity.isFiltering = false;
      activity.showDateRangeDialog(activity.isFiltering);
    } else {
      LogDispatcher.dispatch(activity, activity.getResources()
          .getString(R.string.alertheader_str), activity.getResources()
              .getString(R.string.fromdatefirst_str));
    }
  }
}
