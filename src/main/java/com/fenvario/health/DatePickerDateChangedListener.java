/*
 * Keeps a DatePicker from moving past a limit date: any change to a date after the given calendar
 * puts the picker back on the stored year, month and day.
 */
package com.fenvario.health;

import android.widget.DatePicker;

import java.util.Calendar;

class DatePickerDateChangedListener implements DatePicker.OnDateChangedListener {
    final Calendar calendar;
    final int year;
    final int month;
    final int day;
    final EditProfileActivity activity;

    DatePickerDateChangedListener(EditProfileActivity activity, Calendar calendar, int year, int month, int day) {
        this.activity = activity;
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar newCalendar = Calendar.getInstance();
        // Only the date fields are set, so newCalendar keeps the current time of day, and before
        // compares full instants.
        newCalendar.set(year, month, dayOfMonth);
        // dates after the limit are reset to the initial date
        if (calendar.before(newCalendar)) {
            // Passing this listener again keeps the limit check attached after the reset.
            view.init(this.year, this.month, this.day, this);
        }
    }
}
