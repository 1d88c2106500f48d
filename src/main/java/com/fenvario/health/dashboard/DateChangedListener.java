/*
 * Keeps the date-of-birth picker from moving past the moment it was opened. Each change is
 * compared with a calendar captured when the picker was built, and a later date snaps the picker
 * back to its starting date.
 */
package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

class DateChangedListener implements DatePicker.OnDateChangedListener {

    private final RegisterFragment reference;
    private final Calendar calendarObj;
    private final int currentYear;
    private final int currentMonth;
    private final int currentDay;

    DateChangedListener(final RegisterFragment registerReference, final Calendar dobCalendar, final int currentYearbirth, final int monthOfBirth, final int dayOfBirth) {

        reference = registerReference;
        calendarObj = dobCalendar;
        currentYear = currentYearbirth;
        currentMonth = monthOfBirth;
        currentDay = dayOfBirth;
    }

    @Override
    public void onDateChanged(final DatePicker datePickerView, final int yearValue, final int monthValue, final int dayValue) {
        // The new calendar takes the current time of day, which is later than calendarObj's.
        // Because of that, picking today's date also counts as after and is reset.
        final Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.set(yearValue, monthValue, dayValue);

        if (calendarObj.before(afterCalendar)) {
            // Example: opened on 5 March 2024 with a start of 5 March 2014, picking 6 March 2024
            // resets to 5 March 2014. Passing this listener again keeps the check active.
            datePickerView.init(currentYear, currentMonth, currentDay, this);
        }
    }

}
