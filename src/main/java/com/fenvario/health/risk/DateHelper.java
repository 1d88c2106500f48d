package com.fenvario.health.risk;

import android.content.Context;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper{
	Context context;
	
	public DateHelper(Context context)
	{
		this.context = context;
	}
	/**
	 * Expects yyyy-mm-dd. If parsing fails, the parts not yet read stay 0. A bad year gives the
	 * current year as the age, and a bad month or day skips the birthday adjustment.
	 */
	public int calculateAge(String date)
	{
		String[] dateArray;
		
		//initialise and declare date variables
		int year = 0;
		int month = 0;
		int day = 0;
		
		//try to split date into the different date components assuming
		//date string is in format yyyy-mm-dd
		try
		{
			dateArray = date.split("\\-");
			
			year = Integer.parseInt(dateArray[0]);
			month = Integer.parseInt(dateArray[1]);
			day = Integer.parseInt(dateArray[2]);
		}
		catch(Exception e)
		{
			LogDispatcher.dispatchException(e);
		}
		
		
		/*
		 *	age will be determined by subtracting year of birth 
		 *	from current year ( the year we are now in)
		 */
		Calendar cal = Calendar.getInstance();
		int cYear = cal.get(Calendar.YEAR);
		// Note: Month number increment due to January beginning as 0
		int cMonth = cal.get(Calendar.MONTH)+1;
		int cDay = cal.get(Calendar.DATE);
		
		//subtract yob from cyear for stand age
		int age = cYear - year;
		
		//if birth month > current month
		//the age will have to reduce
		if(month > cMonth)
		{
			age--;
		}
		//if months are equal but birth day > current day
		//age will have to be reduced
		else if(month == cMonth)
		{
			if(day > cDay)
			{
				age--;
			}
		}
		
		//return computed age
		return age;
	}
	 public String padTwoDigits(int number)
	 {
		 // Values up to 9 get a leading zero, so 5 becomes "05"; 10 and up are unchanged.
		 return (number <= 9) ? "0" + number : String.valueOf(number);
	 }
	 /**
	  * Output is always yyyy-MM-dd built by hand, whatever the db_date pattern. Negative days move
	  * the date back. If refDate does not parse, the add is skipped and today's date is returned.
	  */
	 public String addDays(String refDate, int days)
	 {
		 /**
		  * Returns refDate moved by the given number of days,
		  * as year-month-day with two digit month and day
		  */
		 SimpleDateFormat dbDate		 = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
		 Calendar cal 				 = Calendar.getInstance();
		 
		 try {
			
			cal.setTime(dbDate.parse(refDate));
			cal.add(Calendar.DATE, days);
			
		 } catch (ParseException e) {
			
			LogDispatcher.dispatchException(e);
		 }
		 
		 int cYear 					 = cal.get(Calendar.YEAR);
		 // Note: Month number increment due to January beginning as 0
		 int cMonth 				 = cal.get(Calendar.MONTH) + 1;
		 int cDay 					 = cal.get(Calendar.DAY_OF_MONTH);
		 
		 //pad numbers in range 1-9 with a leading "0". 01,02,03,04...09
		 String sMonth				 = this.padTwoDigits(cMonth);
		 String sDay 				 = this.padTwoDigits(cDay);
		 
		 //join year, month and day of month into string value for returning
		 String retDate				 = String.valueOf(cYear) + "-" + sMonth + "-" + sDay;
		 
		 //return date string 
		return retDate;
	 }
	 /**
	  * Returns true only when toCompare is strictly later than refDate. Equal dates or a parse
	  * failure give false.
	  */
	 public boolean isDateAfter(String refDate, String toCompare)
	 {
		 boolean isAfter			 = false;
		 /*
		  * this method is called when we want to check 
		  * if a date is after a second date
		  */
		 
		 
		DateFormat sdf						 = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
		
		try {
			//format ref date
			Date refDateObj							 = sdf.parse(refDate);
			
			//format comparision date
			Date compareDateObj						 = sdf.parse(toCompare);
			
			//finally perform date check
			if(compareDateObj.after(refDateObj))
			{
				isAfter							 = true;
			}
		} catch (ParseException e) {
			
			e.printStackTrace();
		 }
		 
		 return isAfter;
	 }
	 
	 /**
	  * Input must contain a '.', otherwise splitString[1] throws. "5.3" becomes "05.30", and
	  * "12.50" is unchanged.
	  */
	 public String padDecimalString(String input)
	    {
	    	String[] splitString 		= input.split("\\.");
	    	String out					= input;
	    	
	    	//pad left number with single digit
	    	if(splitString[0].length() == 1)
	    	{
	    		out						= "0" + input;
	    	}
	    	
	    	//pad right number with single digit
	    	if(splitString[1].length() == 1)
	    	{
	    		out						= out + "0";
	    	}
	    	
	    	return out;
	    }
	 
	 /**
	  * Returns the later of the two strings: compareDateString only when it is strictly after
	  * refDateString, refDateString when equal or earlier, and "" if either fails to parse.
	  */
	 public String laterDate(String refDateString, String compareDateString)
	 {
		//start with the reference date
		String retDate		 				 = refDateString;
				
		DateFormat sdf						 = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
		
		try
		{
			//convert reference date to a date object
			Date refDateObj							 = sdf.parse(refDateString);
			
			//convert comparision date to a date object
			Date compareDateObj						 = sdf.parse(compareDateString);
			
			/**
			 * if both dates do not point to the same day
			 * and the reference date does not fall after the comparision date,
			 * set retDate to the (later) compared date 
			 */
			if(!refDateObj.equals(compareDateObj) && !refDateObj.after(compareDateObj)) 
			{
				retDate							 = compareDateString;
			}
		}
		catch (ParseException e) {
			e.printStackTrace();
			retDate								 = "";
		}
			
		return retDate;
	 }
	 /**
	  * Parses with the db_date pattern and formats with the display_date pattern in the default
	  * locale. Input that does not parse comes back unchanged.
	  */
	 public String toDisplayDate(String dbDate)
	 {
	        SimpleDateFormat dbDateFormatter 			 = new SimpleDateFormat(this.context.getResources().getString(R.string.db_date));
	        SimpleDateFormat displayDateFormatter 				 = new SimpleDateFormat(this.context.getResources().getString(R.string.display_date), 
	                																						Locale.getDefault());
	        String newDate;
	        try {
	        	newDate 									 = displayDateFormatter.format(dbDateFormatter.parse(dbDate));
			} catch (ParseException e) {
				e.printStackTrace();
				newDate										 = dbDate;
			}
	        return newDate;
	 }
	 
	 /**
	  * The reverse of toDisplayDate: display_date in, db_date out, with the input returned
	  * unchanged on failure.
	  */
	 public String toDbDate(String displayDate)
	 {
	        SimpleDateFormat displayDateFormatter 						 = new SimpleDateFormat(this.context.getResources().getString(R.string.display_date));
	        SimpleDateFormat dbDateFormatter 							 = new SimpleDateFormat(this.context.getResources().getString(R.string.db_date), 
	                																							Locale.getDefault());
	        String newDate;
	        try {
				newDate 											 = dbDateFormatter.format(displayDateFormatter.parse(displayDate));
			} catch (ParseException e) {
				e.printStackTrace();
				newDate												 = displayDate;
			}
	        return newDate;
	 }
	 /**
	  * Formats a date with the display_date pattern, as toDisplayDate does.
	  */
	 public String getDisplayDate(Date date)
	 {
	        return new SimpleDateFormat(this.context.getResources().getString(R.string.display_date), Locale.getDefault()).format(date);
	 }
	 /**
	  * Formats a date with the db_date pattern, the form the database queries compare against.
	  */
	 public String getSqlDate(Date date)
	 {
	        return new SimpleDateFormat(this.context.getResources().getString(R.string.db_date)).format(date);
	 }
	 public String daysBetweenToday(String dateStr)
	 {
		 String daysAgo			 = null;
			
			//initialise date objects
			Date todaysDate							 = null;
			Date refDate							 = null;
			
			//store todays date in the db date format
			SimpleDateFormat todaySdf  				 = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
			
			// Formatting and then parsing today through the db_date pattern drops any time fields
			// that pattern lacks, so today is compared at the pattern's precision.
			String todaysDateStr					 = todaySdf.format(new Date());
			
			DateFormat sdf					 = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
			
			// set date objects to current pair values
			try {
				todaysDate							 = sdf.parse(todaysDateStr);
				refDate								 = sdf.parse(dateStr);
			} catch (ParseException e) {
				
				e.printStackTrace();
				return daysAgo;
			}
			
			
			//now create calendars for date difference arithmetic
			Calendar cal1							 = Calendar.getInstance();
			cal1.setTime(todaysDate);
			
			
			Calendar cal2							 = Calendar.getInstance();
			cal1.setTime(refDate);
			
			//Days ago will be calculated using millisecond difference
			//ms difference converted to days will not yield precise results 
			try
			{
				// Integer division truncates toward zero, so partial days are dropped.
				long time1from1970 		 			 = cal1.getTimeInMillis();
				long time2from1970 		 			 = cal2.getTimeInMillis();
				
				//get difference between time1 and time2 measured from the Unix epoch in milliseconds
				//Divide by 1000 to get seconds, divide by 60 to get minutes, divide by 60 to get hours
				//divide by 24 to get days
			    daysAgo								 = String.format("%d",(time2from1970 - time1from1970) / 1000 / 60 / 60 / 24);
			}
			catch(Exception e)
			{
				LogDispatcher.dispatchException(e);
			}
			
			return daysAgo;

	 }
}
