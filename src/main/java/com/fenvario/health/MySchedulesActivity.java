/*
 * Shows how many days remain until each of five lab tests is due again, or how many days it is
 * overdue. showSchedules reads the latest stored date for HBA1C, fasting glucose, lipogram,
 * creatinine and urine albumin creatinine ratio through SchedulerStore, opening and closing the
 * store around each query. It adds a fixed interval per test and appends one message per test to
 * schedulesText. Tests with no stored date are skipped, and if nothing was appended a fallback
 * message is set; onActivityResult clears and rebuilds the text after request 2.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.log.LogDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @description:	Class implementation to provide notifications for the lab tests assigned by the doctor
 */
public class MySchedulesActivity extends BaseActivity{
	
	TextView myScheduleLabel;
	TextView schedulesText;
	Button scheduleTestButton;
	
	/**
	 * Each holds a stored date string in the db_date format, or "" when the store returned no row
	 * for that test.
	 */
	String hba1cDate,fastingDate,lipogramDate,creatinineDate,urineAcDate;
	/**
	 * Opened and closed around each single query in showSchedules.
	 */
	SchedulerStore database;
	
	/**
	 * Method to initialize the views
	 */
	
	private void loadTypefaces() {
		database = new SchedulerStore(this);
		
		myScheduleLabel = (TextView) findViewById(R.id.tview_myschedules);
		schedulesText = (TextView) findViewById(R.id.tview_schedules);
		scheduleTestButton = (Button) findViewById(R.id.btn_scheduletest);
	}
	
	/**
	 * Method for applying typefaces.
	 */
	
	private void loadSession() {
		myScheduleLabel.setTypeface(robotoThinFont);
		schedulesText.setTypeface(robotoLightItalicFont);
	}
	
	/**
	 * Method for displaying notifications for the lab tests.
	 */
	
	@SuppressLint("SimpleDateFormat")
	private void showSchedules() {
		
		HashMap resultsMap = new HashMap();
		
		database.open();
		// The condition is the date column name from the tag_HBA1Cdate resource followed by " !=
		// ''". It is passed with the inherited patientId, which must parse as an int or parseInt
		// throws NumberFormatException.
		resultsMap = database.getLatestSchedule(Integer.parseInt(patientId), getString(R.string.tag_HBA1Cdate)+ " != ''");
		database.close();
		
		// An empty map means no schedule came back, and the "" assigned then makes the HBA1C block
		// below skip this test.
		if(!resultsMap.isEmpty()) {
			hba1cDate = (String) resultsMap.get(getString(R.string.tag_HBA1Cdate));
		}
		else {
			hba1cDate = "";
		}
		resultsMap.clear();
		
		// The same open, query, close and read steps repeat for each remaining test, each with its
		// own column tag.
		database.open();
		resultsMap = database.getLatestSchedule(Integer.parseInt(patientId), getString(R.string.tag_fastingdate)+" !=''");
		database.close();
		
		if(!resultsMap.isEmpty()) {
			fastingDate = (String) resultsMap.get(getString(R.string.tag_fastingdate));
		}
		else {
			fastingDate = "";
		}
		resultsMap.clear();
		
		database.open();
		resultsMap = database.getLatestSchedule(Integer.parseInt(patientId), getString(R.string.tag_lipogramdate)+ " != ''");
		database.close();
		
		if(!resultsMap.isEmpty()) {
			lipogramDate = (String) resultsMap.get(getString(R.string.tag_lipogramdate));
		}
		else {
			lipogramDate = "";
		}
		resultsMap.clear();
		
		database.open();
		resultsMap = database.getLatestSchedule(Integer.parseInt(patientId), getString(R.string.tag_creatininedate)+ " != ''");
		database.close();
		
		if(!resultsMap.isEmpty()) {
			creatinineDate = (String) resultsMap.get(getString(R.string.tag_creatininedate));
		}
		else {
			creatinineDate = "";
		}
		resultsMap.clear();
		
		database.open();
		resultsMap = database.getLatestSchedule(Integer.parseInt(patientId), getString(R.string.tag_urineacdate)+ " != ''");
		database.close();
		
		if(!resultsMap.isEmpty()) {
			urineAcDate = (String) resultsMap.get(getString(R.string.tag_urineacdate));
		}
		else {
			urineAcDate = "";
		}
		resultsMap.clear();
		
		// The due date is the stored date plus 90 days, and the day count is the millisecond gap
		// divided by 86,400,000 and truncated. For example, a date stored 30 days ago at midnight
		// and checked at 10:00 gives a due date 60 days ahead minus 10 hours, so 59 days are
		// shown.
		if(!hba1cDate.equalsIgnoreCase("")) {
		
		    Calendar todayDate = Calendar.getInstance();
		    Calendar labTestDate = Calendar.getInstance();
		    
		    // If parsing fails, the exception is logged and the add is skipped, so labTestDate
		    // keeps the time it was created, just after todayDate.
		    try {
				// The pattern comes from the db_date string resource, so it has to match how dates
				// are stored.
				labTestDate.setTime(new SimpleDateFormat(getString(R.string.db_date)).parse(hba1cDate));
				labTestDate.add(Calendar.DAY_OF_MONTH, 90);
			} catch (ParseException e) {
				LogDispatcher.dispatchException(e);
			}
		    
		    // Singular "day" is used only when the truncated count is exactly 1.
		    if(labTestDate.after(todayDate)) {
		    	int calculatedLimit = (int) ((labTestDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		    	if(calculatedLimit == 1)
				    schedulesText.append("\nYou have "+ calculatedLimit +" day left before the next lab test for HBA1C.");
				else
					schedulesText.append("\nYou have "+ calculatedLimit +" days left before the next lab test for HBA1C.");
		    }
		    else {
		    	// A due date earlier today is less than a day behind, so it truncates to 0 and
		    	// gives the "Today is" message; 1 day and above give the missed message.
		    	int calculatedLimit = (int) ((todayDate.getTimeInMillis() - labTestDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				if(calculatedLimit == 0) {
					schedulesText.append("\nToday is your HBA1C lab test. Please complete the test to maintain healthy life style");
				}
				else if(calculatedLimit == 1)
					schedulesText.append("\nYou have missed your HBA1C laboratory test by "+ calculatedLimit+" day");
				else
					schedulesText.append("\nYou have missed your HBA1C laboratory test by "+ calculatedLimit+" days");
		    }
		}
		// Fasting blood glucose uses a 30 day interval; this and later messages start with a blank
		// line to separate them from earlier ones.
		if(!fastingDate.equalsIgnoreCase("")) {
			
			Calendar todayDate = Calendar.getInstance();
		    Calendar labTestDate = Calendar.getInstance();
		    
		    try {
				labTestDate.setTime(new SimpleDateFormat(getString(R.string.db_date)).parse(fastingDate));
				labTestDate.add(Calendar.DAY_OF_MONTH, 30);
			} catch (ParseException e) {
				LogDispatcher.dispatchException(e);
			}
		    
		    if(labTestDate.after(todayDate)) {
		    	int calculatedLimit = (int) ((labTestDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		    	if(calculatedLimit == 1)
				    schedulesText.append("\n\nYou have "+ calculatedLimit +" day left before the next lab test for Fasting blood glucose.");
		    	else
		    		schedulesText.append("\n\nYou have "+ calculatedLimit +" days left before the next lab test for Fasting blood glucose.");
		    }
		    else {
		    	int calculatedLimit = (int) ((todayDate.getTimeInMillis() - labTestDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				if(calculatedLimit == 0) {
					schedulesText.append("\n\nToday is your Fasting blood glucose lab test. Please complete the test to maintain healthy life style");
				}
				else if(calculatedLimit == 1)
					schedulesText.append("\n\nYou have missed your Fasting blood glucose laboratory test by "+ calculatedLimit+" day");
				else
					schedulesText.append("\n\nYou have missed your Fasting blood glucose laboratory test by "+ calculatedLimit+" days");
		    }
		}
		// Lipogram uses the same 90 day interval as HBA1C.
		if(!lipogramDate.equalsIgnoreCase("")) {
			
			Calendar todayDate = Calendar.getInstance();
		    Calendar labTestDate = Calendar.getInstance();
		    
		    try {
				labTestDate.setTime(new SimpleDateFormat(getString(R.string.db_date)).parse(lipogramDate));
				labTestDate.add(Calendar.DAY_OF_MONTH, 90);
			} catch (ParseException e) {
				LogDispatcher.dispatchException(e);
			}
		    
		    if(labTestDate.after(todayDate)) {
		    	int calculatedLimit = (int) ((labTestDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		    	if(calculatedLimit == 1)
				    schedulesText.append("\n\nYou have "+ calculatedLimit +" day left before the next lab test for Lipogram(HDL_C, LDL_C, Triglyceride and Total Cholesterol).");
		    	else
		    		schedulesText.append("\n\nYou have "+ calculatedLimit +" days left before the next lab test for Lipogram(HDL_C, LDL_C, Triglyceride and Total Cholesterol).");
		    }
		    else {
		    	int calculatedLimit = (int) ((todayDate.getTimeInMillis() - labTestDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				if(calculatedLimit == 0) {
					schedulesText.append("\n\nToday is your Lipogram(HDL_C, LDL_C, Triglyceride and Total Cholesterol) lab test. Please complete the test to maintain healthy life style");
				}
				else if(calculatedLimit == 1)
					schedulesText.append("\n\nYou have missed your Lipogram(HDL_C, LDL_C, Triglyceride and Total Cholesterol) laboratory test by "+ calculatedLimit+" day");
				else
					schedulesText.append("\n\nYou have missed your Lipogram(HDL_C, LDL_C, Triglyceride and Total Cholesterol) laboratory test by "+ calculatedLimit+" days");
		    }
		}
		// Creatinine uses a 180 day interval.
		if(!creatinineDate.equalsIgnoreCase("")) {
			
			Calendar todayDate = Calendar.getInstance();
		    Calendar labTestDate = Calendar.getInstance();
		    
		    try {
				labTestDate.setTime(new SimpleDateFormat(getString(R.string.db_date)).parse(creatinineDate));
				labTestDate.add(Calendar.DAY_OF_MONTH, 180);
			} catch (ParseException e) {
				LogDispatcher.dispatchException(e);
			}
		    
		    if(labTestDate.after(todayDate)) {
		    	int calculatedLimit = (int) ((labTestDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		    	if(calculatedLimit == 1)
				    schedulesText.append("\n\nYou have "+ calculatedLimit +" day left before the next lab test for Creatinine.");
				else
					schedulesText.append("\n\nYou have "+ calculatedLimit +" days left before the next lab test for Creatinine.");
		    }
		    else {
		    	int calculatedLimit = (int) ((todayDate.getTimeInMillis() - labTestDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				if(calculatedLimit == 0) {
					schedulesText.append("\n\nToday is your Creatinine lab test. Please complete the test to maintain healthy life style");
				}
				else if(calculatedLimit == 1)
					schedulesText.append("\n\nYou have missed your Creatinine laboratory test by "+ calculatedLimit+" day.");
				else
					schedulesText.append("\n\nYou have missed your Creatinine laboratory test by "+ calculatedLimit+" days.");
		    }
		}
		// Urine albumin creatinine ratio also uses 180 days.
		if(!urineAcDate.equalsIgnoreCase("")) {
			Calendar todayDate = Calendar.getInstance();
		    Calendar labTestDate = Calendar.getInstance();
		    
		    try {
				labTestDate.setTime(new SimpleDateFormat(getString(R.string.db_date)).parse(urineAcDate));
				labTestDate.add(Calendar.DAY_OF_MONTH, 180);
			} catch (ParseException e) {
				LogDispatcher.dispatchException(e);
			}
		    
		    if(labTestDate.after(todayDate)) {
		    	int calculatedLimit = (int) ((labTestDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		    	if(calculatedLimit == 1)
				    schedulesText.append("\n\nYou have "+ calculatedLimit +" day left before the next lab test for Urine albumin creatinine ratio.");
				else
					schedulesText.append("\n\nYou have "+ calculatedLimit +" days left before the next lab test for Urine albumin creatinine ratio.");
		    }
		    else {
		    	int calculatedLimit = (int) ((todayDate.getTimeInMillis() - labTestDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				if(calculatedLimit == 0) {
					schedulesText.append("\n\nToday is your Urine albumin creatinine ratio lab test. Please complete the test to maintain healthy life style");
				}
				else if(calculatedLimit == 1)
					schedulesText.append("\n\nYou have missed your Urine albumin creatinine ratio laboratory test by "+ calculatedLimit+" day.");
				else
					schedulesText.append("\n\nYou have missed your Urine albumin creatinine ratio laboratory test by "+ calculatedLimit+" days.");
		    }
		}
		
		// True when no block appended anything to a view that started empty, and the fallback text
		// is then shown.
		if(schedulesText.getText().toString().equals(""))
			schedulesText.setText("Not Laboratory test scheduled.");
	}
	
	/**
	 * Activity life cycle callback method
	 */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// showSchedules only appends, so the text is cleared before rebuilding. After showSchedules
		// the text is never empty, because the fallback message is set, so a result for request 2
		// always rebuilds.
		if((requestCode == 2) && (!schedulesText.getText().toString().equals(""))) {
			schedulesText.setText("");
			showSchedules();
		}
	}
	
	/**
	 * Activity life cycle call back method
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myschedules_activity);
		
		// loadTypefaces creates the store and finds the views that loadSession and showSchedules
		// use, so it must come first.
		loadTypefaces();
		loadSession();
		// The list is built once here at creation; onActivityResult clears and rebuilds it later.
		showSchedules();
		scheduleTestButton.setOnClickListener(new LabSchedulerClickListener(this));
	}

}
