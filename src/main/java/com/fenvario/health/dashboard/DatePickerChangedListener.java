/*
 * Keeps the from-date picker from moving past the date captured when the dialog opened. On each
 * change it builds a calendar for the chosen day; if the captured calendar is earlier, it
 * re-initialises the picker to the captured year, month and day with this same listener.
 */
package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

class DatePickerChangedListener implements DatePicker.OnDateChangedListener {
    final DashboardFragment dashboard;
    final Calendar calendar;
    final int year;
    final int month;
    final int day;

    DatePickerChangedListener(DashboardFragment dashboard, Calendar calendar, int year, int month, int day) {
        this.dashboard = dashboard;
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        // get selected date
        Calendar onChangedCal = Calendar.getInstance();
        // Only the date is replaced; the time of day stays that of this call.
        onChangedCal.set(selectedYear, selectedMonth, selectedDay);	// y m d

        // prevent future date picking
        if (calendar.before(onChangedCal))
            datePicker.init(year, month, day, this);
    }
}
