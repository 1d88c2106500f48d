package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * FromDateChangedListener - Listener for date change of from date view of the list
 * of charts available
 *
 */
class FromDateChangedListener implements DatePicker.OnDateChangedListener {

    final RenalChartFragment fragment;
    final Calendar today;
    final int year, month, day;

    FromDateChangedListener(RenalChartFragment fragment, Calendar calendar, int year, int month, int day) {
        this.fragment = fragment;
        this.today = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Getting the picked date
        Calendar date = Calendar.getInstance();
        date.set(year, monthOfYear, dayOfMonth);
        // A date after today (i.e system date) resets the picker to today
        if (today.before(date)) {
            view.init(this.year, this.month, this.day, this);
        }
    }
}
