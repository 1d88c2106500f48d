/*
 * Guards a history screen date picker. The limit Calendar and a fallback year, month and day are
 * fixed when the listener is built, and any date picked after that limit sends the picker back to
 * the fallback.
 */
package com.fenvario.health;

import android.widget.DatePicker;

import java.util.Calendar;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {

  final CaloriesCalcHistoryActivity activity;
  final Calendar calendar;
  final int year;
  final int month;
  final int day;


  FromDateChangedListener(CaloriesCalcHistoryActivity activity,
      Calendar calendar, int year, int month, int day) {
    this.activity = activity;
    this.calendar = calendar;
    this.year = year;
    this.month = month;
    this.day = day;
  }


  // Resets the picker when a date past the limit is chosen
  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear,
      int dayOfMonth) {
    Calendar currentDate = Calendar.getInstance();
    currentDate.set(year, monthOfYear, dayOfMonth);
    if (calendar.before(currentDate)) {
      // Passing this listener to init registers it again, so later changes are still checked.
      view.init(this.year, this.month, this.day, this);
    }
  }
}
