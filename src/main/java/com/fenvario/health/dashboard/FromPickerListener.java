package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Caps the from-date picker at the calendar it is given. minYear, minMonth and minDay hold the
 * date it snaps back to.
 */
class FromPickerListener implements DatePicker.OnDateChangedListener {
    final WeightDashboardFragment fragment;
    final Calendar calendar;
    final int minYear;
    final int minMonth;
    final int minDay;

    FromPickerListener(WeightDashboardFragment weightDashboardFragment, Calendar calendar, int i, int i2, int i3) {
        this.fragment = weightDashboardFragment;
        this.calendar = calendar;
        this.minYear = i;
        this.minMonth = i2;
        this.minDay = i3;
    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(year, month, day);
        // A date after the reference day is reset to the initial date
        if (this.calendar.before(selectedCalendar)) {
            // Passing this re-attaches the same listener, so later changes are still checked.
            view.init(this.minYear, this.minMonth, this.minDay, this);
        }
    }
}
