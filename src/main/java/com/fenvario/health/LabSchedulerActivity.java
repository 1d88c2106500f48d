/*
 * Screen where five lab-test dates are entered. It binds the views and helper objects, applies the
 * fonts inherited from BaseActivity, and hands clicks on each date field and on the done button to
 * separate listener classes. showDatePicker opens a dialog that starts on today's date and passes
 * the caller's hint text on to its confirm listener. getReminderMillis turns a stored date plus an
 * offset in days into an alarm time of 08:00 on that day.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LabSchedulerActivity extends BaseActivity{
	DateHelper labReminderManager;
	SchedulerStore labRecordStore;
	EditText hba1cDateInput, fastingBgDateInput, lipogramDateInput, 
	creatinineDateInput, acrDateInput;
	TextView titleView, hba1cCaption, fastingBgCaption, lipogramCaption,
	creatinineCaption, acrCaption;
	Button doneButton;
	String hba1cDateValue, fastingBgDateValue, lipogramDateValue, creatinineDateValue, 
	acrDateValue, reminderTitle, reminderSubtitle;
	PendingIntent reminderIntent;
	HttpJsonClient scheduleHelper;
	NetworkChecker networkHelper;
	/**
	 * Despite its name, this binds every view and creates the helpers. It has to run after
	 * setContentView, because each findViewById looks inside that layout and would return null
	 * before it.
	 */
	private void loadTypefaces(){
		labReminderManager = new DateHelper(this);
		scheduleHelper = new HttpJsonClient();
		labRecordStore = new SchedulerStore(this);
		networkHelper = new NetworkChecker(this);
		titleView = (TextView) findViewById(R.id.tview_labScheduler);
		// Captions
		hba1cCaption = (TextView) findViewById(R.id.tview_wenhba1c);
		fastingBgCaption = (TextView) findViewById(R.id.tview_wenfastingbg);
		lipogramCaption = (TextView) findViewById(R.id.tview_wenlipogram);
		creatinineCaption = (TextView) findViewById(R.id.tview_wencreatinine);
		acrCaption = (TextView) findViewById(R.id.tview_wenacr);
		// Date inputs
		hba1cDateInput = (EditText) findViewById(R.id.edtxt_hba1cdate);
		fastingBgDateInput = (EditText) findViewById(R.id.edtxt_fastingbgdate);
		lipogramDateInput = (EditText) findViewById(R.id.edtxt_lipogramdate);
		creatinineDateInput = (EditText) findViewById(R.id.edtxt_creatininedate);
		acrDateInput = (EditText) findViewById(R.id.edtxt_acrdate);
		doneButton = (Button) findViewById(R.id.btn_done);
		// All five date values are reset to empty strings whenever the views are bound, so none of
		// them is null once onCreate has run.
		hba1cDateValue = "";
		fastingBgDateValue = "";
		lipogramDateValue = "";
		creatinineDateValue = "";
		acrDateValue = "";
	}
	/**
	 * Despite its name, this only applies fonts. It reads fields set by loadTypefaces, so it must
	 * follow that call.
	 */
	private void loadSession(){
		titleView.setTypeface(robotoThinFont);
		hba1cCaption.setTypeface(robotoLightItalicFont);
		fastingBgCaption.setTypeface(robotoLightItalicFont);
		lipogramCaption.setTypeface(robotoLightItalicFont);
		creatinineCaption.setTypeface(robotoLightItalicFont);
		acrCaption.setTypeface(robotoLightItalicFont);
		hba1cDateInput.setTypeface(robotoLightItalicFont);
		fastingBgDateInput.setTypeface(robotoLightItalicFont);
		lipogramDateInput.setTypeface(robotoLightItalicFont);
		creatinineDateInput.setTypeface(robotoLightItalicFont);
		acrDateInput.setTypeface(robotoLightItalicFont);
		doneButton.setTypeface(robotoRegularFont);
	}
	/**
	 * Every date field and the done button gets its own listener, and each listener is handed this
	 * activity.
	 */
	private void setListeners(){
		hba1cDateInput.setOnClickListener(new HbA1cHintClickListener(this));
		fastingBgDateInput.setOnClickListener(new FastingGlucoseHintClickListener(this));
		lipogramDateInput.setOnClickListener(new LdlcHintClickListener(this));
		creatinineDateInput.setOnClickListener(new CreatinineHintClickListener(this));
		acrDateInput.setOnClickListener(new UrineAlbuminHintClickListener(this));
		doneButton.setOnClickListener(new SaveLabSchedulerClickListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labtestreminder_activity);
		// The order matters: views are bound, then styled, then wired. Moving either later call
		// ahead of loadTypefaces would hit null views.
		loadTypefaces();
		loadSession();
		setListeners();
	}
	/**
	 * The layout is inflated without a parent because the dialog supplies the window; the lint
	 * warning about this is suppressed.
	 */
	@SuppressLint("InflateParams") 
	final void showDatePicker(String hintText) {
		LayoutInflater li = LayoutInflater.from(LabSchedulerActivity.this);
		View promptsView = li.inflate(R.layout.custom_datepicker, null);
		// Alert dialog builder
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				LabSchedulerActivity.this);
		// Set prompts dialog as an alert dialog builder
		alertDialogBuilder.setView(promptsView);
		// Text views
		final TextView dobCaption = (TextView) promptsView.findViewById(R.id.tview_dialogdobcaption);
		final DatePicker dobPicker = (DatePicker) promptsView.findViewById(R.id.dtpdob);
		// Buttons
		final Button cancelButton = (Button) promptsView.findViewById(R.id.btn_cancel);
		final Button okButton = (Button) promptsView.findViewById(R.id.btn_ok);
		// Set caption
		dobCaption.setText("Select date");
		dobCaption.setTypeface(robotoLightItalicFont);
		// Configure the DatePicker
		Calendar now = Calendar.getInstance();
		// Set default params
		final int year = now.get(Calendar.YEAR);
		final int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		// Initialize the DatePicker
		dobPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// The picker starts on today's date. The change listener receives that same Calendar along
		// with the starting year, month and day.
		dobPicker.init(year, month, day,new LabSchedulerDateChangedListener(LabSchedulerActivity.this,now,year,month,day));
		// Create and show the AlertDialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		// Save button
		okButton.setOnClickListener(new DateSelectConfirmListener(LabSchedulerActivity.this,dobPicker,hintText,alertDialog));
		// Cancel button
		cancelButton.setOnClickListener(new LabSchedulerDateCancelListener(LabSchedulerActivity.this,alertDialog));
	}
	/**
	 * Parses reminderDate with the db_date pattern, adds expireInDays, and returns that calendar
	 * day at 08:00:00 local time. For example, a parsed date of 30 January with expireInDays 3
	 * rolls over to 2 February, so the result is 2 February at 08:00. If parsing fails, the days
	 * are never added and the result is today at 08:00.
	 */
	long getReminderMillis(String reminderDate, int expireInDays){
		long millis;
		String sourceFormat = getString(R.string.db_date);
		SimpleDateFormat dateFormat = new SimpleDateFormat(sourceFormat);
		// Calendar object
		Calendar calendar = Calendar.getInstance();
		// Apply expire reminder days onto the calendar object
		try {
			// Set time
			calendar.setTime(dateFormat.parse(reminderDate));
			// Add days
			calendar.add(Calendar.DATE, expireInDays);
		} catch (ParseException e) {
			// Handle exception
			LogDispatcher.dispatchException(e);
		}
		// Extract data from the calendar object
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// A fresh Calendar copies only the year, month and day, so the parsed time of day is
		// dropped before the hour is fixed at 8.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.MONTH, month);
		calendar1.set(Calendar.YEAR, year);
		calendar1.set(Calendar.DATE, day);		
		// Reminder time
		calendar1.set(Calendar.HOUR_OF_DAY, 8);
		calendar1.set(Calendar.MINUTE, 0);
		calendar1.set(Calendar.SECOND, 0);
		// Calendar to milliseconds
		millis = calendar1.getTimeInMillis();
		// Return millis
		return millis;
	}
}
