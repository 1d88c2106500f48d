package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Listens for date changes.
 *
 * Keeps the selected date from going past the given date.
 */
class SecondDateGuardListener implements DatePicker.OnDateChangedListener {

    final CholesterolDashboardFragment fragment;

    /**
	 * @param cholesterolDashboardFragment
	 *            the cholesterol dashboard fragment
	 */
    SecondDateGuardListener(CholesterolDashboardFragment cholesterolDashboardFragment, Calendar cal, int year, int monthOfYear, int dayOfMonth) {
        fragment = cholesterolDashboardFragment;
        calendar = cal;
        iyear = year;
        imonthOfYear = monthOfYear;
        idayOfMonth = dayOfMonth;
    }

    /**
     * On date changed.
     *
     * @param view       the view
     * @param year       the year
     * @param monthOfYear the month of year
     * @param dayOfMonth the day of month
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set here, so calendar1 carries the current time of day into
        // the comparison with calendar.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year, monthOfYear, dayOfMonth);
        // Any date after calendar is reset to the stored year, month and day. Re-passing this
        // keeps the guard active for later changes.
        if (calendar.before(calendar1))
            view.init(iyear, imonthOfYear, idayOfMonth, this);
    }

    final Calendar calendar;

    final int iyear;

    final int imonthOfYear;

    final int idayOfMonth;
}
