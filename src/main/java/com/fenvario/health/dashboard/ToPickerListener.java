package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Caps the to-date picker at the calendar it is given. maxYear, maxMonth and maxDay hold the date
 * it snaps back to.
 */
class ToPickerListener implements DatePicker.OnDateChangedListener {
    final WeightDashboardFragment fragment;
    final Calendar calendar;
    final int maxYear;
    final int maxMonth;
    final int maxDay;

    ToPickerListener(WeightDashboardFragment weightDashboardFragment, Calendar calendar, int maxYear, int maxMonth, int maxDay) {
        this.fragment = weightDashboardFragment;
        this.calendar = calendar;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(year, month, day);
        // A date after the reference day is reset to the initial date
        if (this.calendar.before(selectedCalendar)) {
            // Passing this re-attaches the same listener, so later changes are still checked.
            view.init(this.maxYear, this.maxMonth, this.maxDay, this);
        }
    }
}
