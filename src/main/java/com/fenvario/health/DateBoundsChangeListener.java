/*
 * Keeps a DatePicker from moving past the limit held in calendar. Each change builds a Calendar
 * for the picked day, and a later day makes the picker re-init with the stored year, month and day
 * and this same listener, so the check stays attached.
 */
package com.fenvario.health;

import android.widget.DatePicker;

import java.util.Calendar;

class DateBoundsChangeListener implements DatePicker.OnDateChangedListener {
    final InsulinometerActivity activity;
    final Calendar calendar;
    final int year, month, day;

    DateBoundsChangeListener(InsulinometerActivity activity, Calendar calendar, int year, int month, int day) {
        this.activity = activity;
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        // A date after the limit resets the picker to the initial date
        if (calendar.before(newDate)) {
            view.init(this.year, this.month, this.day, this);
        }
    }
}
