package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * An implementation of {@link DatePicker.OnDateChangedListener} for capping the available
 * dates that can be chosen as ones to filter the records to be displayed later.
 */
class MinDateGuard implements DatePicker.OnDateChangedListener {

    final Calendar minDate;
    final int minYear, minMonth, minDay;
    final DashboardFragment fragment;

    MinDateGuard(DashboardFragment fragment, Calendar minDate, int minYear, int minMonth, int minDay) {
        this.fragment = fragment;
        this.minDate = minDate;
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(year, month, dayOfMonth);

        // Any day after the minDate instant snaps the picker back to the stored start day. Passing
        // this to init keeps the guard attached.
        if(minDate.before(chosenDate))
            datePicker.init(minYear, minMonth, minDay, this);
    }
}
