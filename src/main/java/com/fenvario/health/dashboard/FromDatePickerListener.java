package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * An implementation of {@link DatePicker.OnDateChangedListener} for capping the available
 * dates that can be chosen as 'from' dates to filter the records to be displayed later.
 */
class FromDatePickerListener implements DatePicker.OnDateChangedListener {

    final Calendar calendar;
    final int startYear, startMonth, startDay;
    final BpDashboardFragment fragment;

    FromDatePickerListener(BpDashboardFragment fragment, Calendar calendar, int startYear, int startMonth, int startDay) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(year, month, dayOfMonth);

        // calendar holds the instant the dialog opened, so any later day resets the picker to that
        // day. Earlier days have no lower bound. Passing this keeps the listener attached.
        if (calendar.before(chosenDate))
            datePicker.init(startYear, startMonth, startDay, this);
    }
}
