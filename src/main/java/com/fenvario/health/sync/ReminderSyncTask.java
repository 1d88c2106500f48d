/*
 * Downloads the patient's test schedule, stores each schedule row locally, then sets up to five
 * wake-up alarms, one per test type, from the most recent stored date of each. The constructor
 * reads the session patient id, onPreExecute shows a blocking dialog and doInBackground performs
 * the GET. scheduleReminders runs on the UI thread and inserts all rows before reading any back,
 * so the per-test lookups see the new data. For each test it reads the latest non-empty date,
 * shifts it by a fixed day count and registers a broadcast alarm for 08:00 on that day.
 */
package com.fenvario.health.sync;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.notification.CreatinineReceiver;
import com.fenvario.health.notification.FastingGlucoseReceiver;
import com.fenvario.health.notification.HBA1CReceiver;
import com.fenvario.health.notification.LipogramReceiver;
import com.fenvario.health.notification.UrineACReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderSyncTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Reply from the single execution. It stays null if the request throws, in which case no rows
	 * are stored and no alarms are set.
	 */
	JSONObject response;
	
	Context context;
	
	HttpJsonClient httpClient;
	
	Dialog progressDialog;
	
	SessionManager sessionManager;
	
	SchedulerStore reminderDao;
	
	String patientId;
	
	public ReminderSyncTask(Context context) {
		
		this.context = context;
		
		httpClient = new HttpJsonClient();
		
		sessionManager = new SessionManager(context);
		
		reminderDao = new SchedulerStore(context);
		
		loadPatientId();
	}
	
	
	/**
	 * Parses recordDate with the pattern held in the db_date resource, adds skipDays, and returns
	 * epoch milliseconds for 08:00:00 local time on the resulting day. For example, a recorded
	 * date of March 1 with skipDays 90 becomes May 30, with Calendar.add rolling over the months.
	 * If parsing fails the exception is logged and c keeps the current date with no days added, so
	 * the result is 08:00 today.
	 */
	private long computeReminderTime(String recordDate, int skipDays) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.db_date));
		
		Calendar c = Calendar.getInstance();
		
		try {
			
			Date patientReminderDate = dateFormat.parse(recordDate);
			
			c.setTime(patientReminderDate);
			
			c.add(Calendar.DAY_OF_MONTH, skipDays);
			
			
		}catch (ParseException e) {
			
			LogDispatcher.dispatchException(e);
		}
		
		int remYear = c.get(Calendar.YEAR);
		
		int remMonth = c.get(Calendar.MONTH);
		
		int remDay = c.get(Calendar.DAY_OF_MONTH);
		
		// A fresh calendar supplies the time zone and keeps the current millisecond value. Only
		// year, month, day, hour, minute and second are overwritten.
		Calendar reminderTimer = Calendar.getInstance();
		
		reminderTimer.set(Calendar.MONTH, remMonth);
		
		reminderTimer.set(Calendar.YEAR, remYear);
		
		reminderTimer.set(Calendar.DAY_OF_MONTH, remDay);
		
		reminderTimer.set(Calendar.HOUR_OF_DAY, 8);
		
		reminderTimer.set(Calendar.MINUTE, 0);
		
		reminderTimer.set(Calendar.SECOND, 0);
		
		return reminderTimer.getTimeInMillis();
		
	}
	
	
	/**
	 * Called from the constructor. Any failure is logged and leaves patientId null, and the later
	 * parseInt calls on it then throw NumberFormatException.
	 */
	private void loadPatientId() {
		
		try {
			
			sessionManager.requireLogin();
			
			patientId = (String) sessionManager.getSessionDetails().get(SessionManager.patientIdKey);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
		}
	}
	
	
	@Override 
	protected void onPreExecute() {

        super.onPreExecute();

        // Shown on the UI thread and non-cancelable, so it stays up until scheduleReminders
        // dismisses it.
        progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress);

        progressDialog.getWindow().setBackgroundDrawable(

                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);

        progressDialog.show();

    }
	
	
	
	/**
	 * Worker-thread GET with patientId as the only parameter. Errors are logged and a null reply
	 * is returned, so onPostExecute still runs.
	 */
	protected JSONObject doInBackground(String... args) {
		
		try {
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			
			response = httpClient.request(context.getResources().getString(R.string.base_url) + 
					context.getResources().getString(R.string.fetchscheduler_url), "GET", parameters);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
		}
		
		return response;
	}
	
	
	
	protected void onPostExecute(JSONObject result) {
		
		scheduleReminders(result);
		
	}
	
	
	
	protected void scheduleReminders(JSONObject response) {
		
		try {
			
			if(response != null) {
				
				String code = response.getString(context.getResources().getString(R.string.response_str));
				
				if(code.equals(context.getResources().getString(R.string.response_true_str))) {
					
					JSONArray data = response.getJSONArray(context.getResources().getString(R.string.data_str));
					
					if(data != null) {
						
						String hba1cDate;
						
						String fastingGlucoseDate;
						
						String lipogramDate;
						
						String creatinineDate;
						
						String urineAlbCreatDate;
						
						String pid;
						
						// Every row is stored before any alarm is set, so the lookups below
						// include this reply's dates. A missing date key throws JSONException,
						// which stops the storing and skips all alarm setup.
						for (int i = 0; i < data.length(); i++) {
							
							JSONObject c = data.getJSONObject(i);
							
							hba1cDate = c.getString("HBA1C_date");
							
							fastingGlucoseDate = c.getString("fasting_date");
							
							lipogramDate = c.getString("lipogram_date");
							
							creatinineDate = c.getString("creatinine_date");
							
							urineAlbCreatDate = c.getString("urine_ac_date");
							
							pid = c.getString(context.getResources().getString(R.string.tag_patientid));
							
							// Each row gets its own open and close, so rows stored before a
							// failure remain.
							reminderDao.open();
							
							reminderDao.insertSchedule(hba1cDate, fastingGlucoseDate, lipogramDate, creatinineDate, urineAlbCreatDate, Integer.parseInt(pid));
							
							reminderDao.close();
						}
						
						String recordDate;
						
						long notificationTime;
						
						//Creating HBA1C Reminder
						HashMap schedule = new HashMap<String, String>();
                    	
                    	reminderDao.open();
                    	
                    	// The condition string passed excludes rows with an empty HbA1c date. The
                    	// null and empty check below still guards the value read from the returned
                    	// map.
                    	schedule = reminderDao.getLatestSchedule(Integer.parseInt(patientId), "HBA1C_date != ''");
                    	
                    	reminderDao.close();
                    	
                    	recordDate = (String) schedule.get("HBA1C_date");
                    	
                    	if(recordDate != null && !recordDate.equals("")) {
                    		
                    		// Offsets differ per test: 90 days here, 30 for fasting glucose, 90
                    		// for lipogram, and 180 each for creatinine and urine AC.
                    		notificationTime = computeReminderTime(recordDate, 90);
                    	
        					Intent badgeIntent = new Intent(context, HBA1CReceiver.class);
        				
        					// Request code 1 differs from the codes 2 to 5 used below, so each
        					// test keeps its own PendingIntent. A later run with the same code and
        					// receiver produces an equal PendingIntent, and AlarmManager.set
        					// replaces the earlier alarm instead of adding a second one.
        					PendingIntent pendingBadgeIntent = PendingIntent.getBroadcast(context, 1, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        				
        					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        				
        					// RTC_WAKEUP takes wall-clock milliseconds, matching
        					// computeReminderTime's result, and wakes the device when the alarm is
        					// due.
        					alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingBadgeIntent);
                    	}
                    	
                    	schedule.clear();
                    	
                    	//Creating Fasting Blood Reminder
						reminderDao.open();
						
						schedule = reminderDao.getLatestSchedule(Integer.parseInt(patientId), "fasting_date !=''");
						
						reminderDao.close();
						
						recordDate = (String) schedule.get("fasting_date");
						
						if(recordDate != null && !recordDate.equals("")) {
                    		
							// Fasting glucose uses the shortest interval, 30 days after its latest
							// recorded date.
							notificationTime = computeReminderTime(recordDate, 30);
							
							
							Intent fastingGlucoseIntent = new Intent(context, FastingGlucoseReceiver.class);
	        				
		        			// Request code 2 keeps this alarm separate from the HbA1c alarm
		        			// registered with code 1.
		        			PendingIntent pendingFGIntent = PendingIntent.getBroadcast(context, 2, fastingGlucoseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        				
		        			AlarmManager fastGlucAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        				
		        			fastGlucAlarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingFGIntent);
                    	}
                    	
                    	schedule.clear();
						
						//Creating Lipogram Reminder
						reminderDao.open();
						
						schedule = reminderDao.getLatestSchedule(Integer.parseInt(patientId), "lipogram_date != ''");
						
						reminderDao.close();
						
						recordDate = (String) schedule.get("lipogram_date");
						
						if(recordDate != null && !recordDate.equals("")) {
                    		
							notificationTime = computeReminderTime(recordDate, 90);
							
							
							Intent lipogramIntent = new Intent(context, LipogramReceiver.class);
	        				
		        			PendingIntent pendingLIntent = PendingIntent.getBroadcast(context, 3, lipogramIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        				
		        			AlarmManager lipogramAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        				
		        			lipogramAlarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingLIntent);
                    	}
						
						schedule.clear();
						
						//Creating Creatinine Reminder
						reminderDao.open();
						
						schedule = reminderDao.getLatestSchedule(Integer.parseInt(patientId), "creatinine_date != ''");
						
						reminderDao.close();
						
						recordDate = (String) schedule.get("creatinine_date");
						
						if(recordDate != null && !recordDate.equals("")) {
                    		
							// Creatinine reminders fall 180 days after the latest date and use
							// request code 4.
							notificationTime = computeReminderTime(recordDate, 180);
							
							
							Intent cIntent = new Intent(context, CreatinineReceiver.class);
	        				
		        			PendingIntent pendingCIntent = PendingIntent.getBroadcast(context, 4, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        				
		        			AlarmManager creatinineAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        				
		        			creatinineAlarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingCIntent);
                    	}
						
						schedule.clear();
						
						//Creating Urine AC Reminder
						reminderDao.open();
						
						schedule = reminderDao.getLatestSchedule(Integer.parseInt(patientId), "urine_ac_date != ''");
						
						reminderDao.close();
						
						recordDate = (String) schedule.get("urine_ac_date");
						
						if(recordDate != null && !recordDate.equals("")) {
                    		
							notificationTime = computeReminderTime(recordDate, 180);
							
							
							Intent uacIntent = new Intent(context, UrineACReceiver.class);
	        				
		        			PendingIntent pendingUACIntent = PendingIntent.getBroadcast(context, 5, uacIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        				
		        			AlarmManager uacAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        				
		        			uacAlarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingUACIntent);
                    	}
						
						schedule.clear();
						
						
						
					}
					
				}
				
			}
			
			// Also reached when the response is null or the status is not the success value. The
			// dialog then closes with no rows stored and no alarms changed.
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		} catch (NumberFormatException e) {
			
			// Only the integer parsing after open() throws this, so the store is open here.
			reminderDao.close();
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		}
		
	}
	
	
}
