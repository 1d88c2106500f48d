package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * An implementation of {@link DatePicker.OnDateChangedListener} for capping the available
 * dates that can be chosen as ones to filter the records to be displayed later.
 */
class MaxDateGuard implements DatePicker.OnDateChangedListener {

    final Calendar maxDate;
    final int maxYear, maxMonth, maxDay;
    final DashboardFragment fragment;

    MaxDateGuard(DashboardFragment fragment, Calendar maxDate, int maxYear, int maxMonth, int maxDay) {
        this.fragment = fragment;
        this.maxDate = maxDate;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(year, month, dayOfMonth);

        // Any day after the maxDate instant snaps the picker back to the stored max day. Passing
        // this to init keeps the guard attached.
        if(maxDate.before(chosenDate))
            datePicker.init(maxYear, maxMonth, maxDay, this);
    }
}
