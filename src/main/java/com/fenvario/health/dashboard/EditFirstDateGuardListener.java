/*
 * Keeps a DatePicker from moving past a limit date. Each change builds a Calendar from the picked
 * day. If that day is later than the stored calendar, the picker is re-initialised at the stored
 * year, month and day, and this listener is registered again.
 */
package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

// Keeps the selected date from going past the given date
class EditFirstDateGuardListener implements DatePicker.OnDateChangedListener {

    final AllRecordsDashboardFragment fragment;

    /**
	 * @param allRecordsDashboardFragment
	 *            the all records dashboard fragment
	 */
    EditFirstDateGuardListener(AllRecordsDashboardFragment allRecordsDashboardFragment, Calendar cal, int year, int monthOfYear, int dayOfMonth) {
        fragment = allRecordsDashboardFragment;
        calendar = cal;
        iyear = year;
        imonthOfYear = monthOfYear;
        idayOfMonth = dayOfMonth;
    }

    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year, monthOfYear, dayOfMonth);
        // calendar1 keeps the current time of day from getInstance, so the comparison weighs time
        // of day as well as the date.
        if (calendar.before(calendar1))
            view.init(iyear, imonthOfYear, idayOfMonth, this);
    }

    final Calendar calendar;
    /**
     * These are the reset values, with the month 0-based as DatePicker uses it.
     */
    final int iyear;
    final int imonthOfYear;
    final int idayOfMonth;
}
