package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * An implementation of {@link DatePicker.OnDateChangedListener} for capping the available
 * dates that can be chosen as 'to' dates to filter the records to be displayed later.
 */
class ToDatePickerListener implements DatePicker.OnDateChangedListener {
    final int startYear, startMonth, startDay;
    final Calendar calendar;
    final BpDashboardFragment fragment;

    ToDatePickerListener(BpDashboardFragment fragment, Calendar calendar, int startYear, int startMonth, int startDay) {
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

        // Any day after the instant the dialog opened snaps back to the start day. Earlier days
        // are allowed without limit. Passing this keeps the listener attached.
        if (calendar.before(chosenDate))
            datePicker.init(startYear, startMonth, startDay, this);
    }
}
