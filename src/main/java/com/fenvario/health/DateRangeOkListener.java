/*
 * Handles the OK button of the history date dialog. It turns the chosen picker's date into a
 * zero-padded year-month-day string, stores that string and its display form on the activity, and
 * starts FetchCaloriesHistoryTask when both ends of the range are set, the start is not after the
 * end and a network is available. isFrom selects the picker and date fields to use, and the dialog
 * is dismissed after either branch completes.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.log.LogDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;

class DateRangeOkListener implements View.OnClickListener {

  final CaloriesCalcHistoryActivity activity;
  /**
   * True when the dialog edits the start date, false when it edits the end date.
   */
  final Boolean isFrom;
  final DatePicker fromPicker;
  final DatePicker toPicker;
  final AlertDialog dialog;


  DateRangeOkListener(CaloriesCalcHistoryActivity activity, Boolean isFrom,
      DatePicker fromPicker, DatePicker toPicker, AlertDialog dialog) {
    this.activity = activity;
    this.isFrom = isFrom;
    this.fromPicker = fromPicker;
    this.toPicker = toPicker;
    this.dialog = dialog;
  }


  @Override
  public void onClick(View v) {
    String m, d;
    if (isFrom) {
      // DatePicker months are zero-based, hence the + 1, so March (2) is stored as month 3.
      m = activity.preferenceStore
          .padTwoDigits(fromPicker.getMonth() + 1);
      d = activity.preferenceStore
          .padTwoDigits(fromPicker.getDayOfMonth());
      activity.fromDateText = fromPicker.getYear() + "-" + m + "-" + d;
      // The start date's display form goes into lastQuery, while the end date's display form goes
      // into currentFilter in the other branch.
      activity.lastQuery = activity.preferenceStore
          .toDisplayDate(activity.fromDateText);
      activity.fromDateView.setText(activity.lastQuery);
      // A start date alone runs no query; the fetch waits until an end date exists as well.
      if ((activity.toDateText != null) && (!activity.toDateText.equals(""))) {
        if (isStartAfterEnd()) {
          LogDispatcher.dispatch(activity,
              activity.getString(R.string.alertheader_str),
              activity.getString(R.string.todategreater_str));
        } else if (activity.alertHelper.isNetworkAvailable()) {
          FetchCaloriesHistoryTask history = new FetchCaloriesHistoryTask(
              activity);
          history.execute(new String[0]);
        } else {
          LogDispatcher.dispatch(activity,
              activity.getString(R.string.alertheader_str),
              activity.getString(R.string.no_internet_str));
        }
      }
    } else {
      m = activity.preferenceStore
          .padTwoDigits(toPicker.getMonth() + 1);
      d = activity.preferenceStore
          .padTwoDigits(toPicker.getDayOfMonth());
      activity.toDateText = toPicker.getYear() + "-" + m + "-" + d;

      activity.currentFilter = activity.preferenceStore
          .toDisplayDate(activity.toDateText);
      // This branch parses both stored dates with the db_date pattern, so it expects fromDateText
      // to be set already; a parse failure is only logged and no fetch runs.
      SimpleDateFormat formatter1 = new SimpleDateFormat(
          activity.getString(R.string.db_date));
      try {
        Date date1 = formatter1.parse(activity.fromDateText);
        Date date2 = formatter1.parse(activity.toDateText);
        if (date1.after(date2)) {
          LogDispatcher.dispatch(activity,
              activity.getString(R.string.alertheader_str),
              activity.getString(R.string.todategreater_str));
        } else {
          // The end date's text view changes only once the range checks out, although toDateText
          // and currentFilter were already updated above.
          activity.toDateView.setText(activity.currentFilter);
          if (activity.alertHelper.isNetworkAvailable()) {
            FetchCaloriesHistoryTask history = new FetchCaloriesHistoryTask(
                activity);
            history.execute(new String[0]);
          } else {
            LogDispatcher.dispatch(activity,
                activity.getString(R.string.alertheader_str),
                activity.getString(R.string.no_internet_str));
          }
        }
      } catch (Exception exception) {
        LogDispatcher.dispatchException(exception);
      }
    }
    // Dismissal sits outside both branches, so the dialog closes whether the query ran, was
    // refused or failed.
    dialog.dismiss();
  }

  /**
   * Returns true only when both stored dates parse and the start is strictly later than the end,
   * so equal dates pass; a parse error is logged and counted as a valid range.
   */
  private boolean isStartAfterEnd() {
    SimpleDateFormat formatter = new SimpleDateFormat(
        activity.getString(R.string.db_date));
    try {
      return formatter.parse(activity.fromDateText)
          .after(formatter.parse(activity.toDateText));
    } catch (Exception exception) {
      LogDispatcher.dispatchException(exception);
      return false;
    }
  }

}
