/*
 * Keeps a DatePicker from moving past the limit held in calendar. Each change builds a Calendar
 * for the picked day and compares it with the limit.
 */
package com.fenvario.health;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import java.util.Calendar;

class FromDateGuardListener implements OnDateChangedListener {
	final MyHealthRiskActivity activity;
	final Calendar calendar;
	final int year;
	final int month;
	final int day;
	
	FromDateGuardListener(MyHealthRiskActivity activity, Calendar calendar, int year, int month, int day) {
		this.activity = activity;
		this.calendar = calendar;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	@Override
	public void onDateChanged(DatePicker dPicker, int fromY, int fromM, int fromD) {
		Calendar tempCalendatr = Calendar.getInstance();
		// Month is zero-based here, as DatePicker reports it and as Calendar.set expects it.
		tempCalendatr.set(fromY,fromM,fromD);
		// A date past the limit puts the picker back to the initial date
		if(calendar.before(tempCalendatr)){
			// init registers this listener again, so the guard stays active after the reset.
			dPicker.init(year,month,day,this);
		}				
	}
}
