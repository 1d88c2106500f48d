/*
 * Keeps a DatePicker from moving past a limit. Whenever the new date falls after limit, the picker
 * snaps back to the year, month and day given at construction, and init registers this listener
 * again.
 */
package com.fenvario.health;

import android.widget.DatePicker;

import java.util.Calendar;

class MaxDateGuardListener implements DatePicker.OnDateChangedListener
{
	final MyPrescriptionsHistoryActivity activity;
	final Calendar limit;
	final int year;
	final int month;
	final int day;
	
	MaxDateGuardListener(MyPrescriptionsHistoryActivity pActivity, Calendar pLimit, int pYear, int pMonth, int pDayOfMonth)
	{
		this.activity = pActivity;
		this.limit = pLimit;
		this.year = pYear;
		this.month = pMonth;
		this.day = pDayOfMonth;
	}
	
	// Resets the picker to the stored date when a date after the limit is chosen
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		Calendar cal = Calendar.getInstance();
        // cal keeps the current time of day, because set changes only the year, month and day.
        cal.set(year, monthOfYear, dayOfMonth);
        if(limit.before(cal))
        {
        	view.init(this.year, this.month, this.day,this);
        }
	}
}
