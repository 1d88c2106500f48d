/*
 * Keeps a DatePicker from moving past a limit date. Each change is compared with the stored
 * calendar, and a later date re-initialises the picker to the stored start values with this same
 * listener reattached, so later changes are still checked.
 */
package com.fenvario.health;

import android.widget.DatePicker;

import java.util.Calendar;

class LabSchedulerDateChangedListener implements DatePicker.OnDateChangedListener {

    final LabSchedulerActivity activity;
    final Calendar calendar;
    final int initialYear;
    final int initialMonth;
    final int initialDay;

    LabSchedulerDateChangedListener(LabSchedulerActivity activity, Calendar calendar, int initialYear, int initialMonth, int initialDay) {
        this.activity = activity;
        this.calendar = calendar;
        this.initialYear = initialYear;
        this.initialMonth = initialMonth;
        this.initialDay = initialDay;
    }

    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newCalendar = Calendar.getInstance();
        // newCalendar keeps the current time of day, so the comparison with the limit depends on
        // both times of day as well as on the dates.
        newCalendar.set(year, monthOfYear, dayOfMonth);

        // A date after the limit resets the picker to the initial date
        if (calendar.before(newCalendar)) {
            view.init(initialYear, initialMonth, initialDay, this);
        }
    }
}
