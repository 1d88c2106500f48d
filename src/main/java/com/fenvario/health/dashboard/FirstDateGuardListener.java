package com.fenvario.health.dashboard;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Listens for date changes.
 *
 * Keeps the selected date from going past the given date.
 */
class FirstDateGuardListener implements DatePicker.OnDateChangedListener {

    final CholesterolDashboardFragment fragment;

    /**
	 * @param cholesterolDashboardFragment
	 *            the cholesterol dashboard fragment
	 */
    FirstDateGuardListener(CholesterolDashboardFragment cholesterolDashboardFragment, Calendar cal, int year, int monthOfYear, int dayOfMonth) {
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
        // Only year, month and day are replaced below, so calendar1 keeps the current time of day,
        // and the comparison with calendar includes it.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year, monthOfYear, dayOfMonth);
        // A pick later than calendar snaps back to the stored date. Passing this to init again
        // keeps the guard attached.
        if (calendar.before(calendar1))
            view.init(iyear, imonthOfYear, idayOfMonth, this);
    }

    final Calendar calendar;

    final int iyear;

    final int imonthOfYear;

    final int idayOfMonth;
}
