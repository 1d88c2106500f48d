/*
 * Downloads the session patient's health results from the server and writes each returned record
 * into the local results store. The constructor reads the patient id from the session.
 * onPreExecute shows a blocking progress dialog on the UI thread, and doInBackground sends a GET
 * request carrying that id. onPostExecute passes the JSON reply to saveHealthResults, which
 * inserts one row per array element. The dialog is dismissed on success and when a JSON or
 * number-format error is caught.
 */
package com.fenvario.health.sync;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthResultSyncTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Holds the server reply. A task runs only once, so this stays null if the request throws, and
	 * doInBackground then returns null.
	 */
	JSONObject response;
	
	Context context;
	
	HttpJsonClient httpClient;
	
	Dialog progressDialog;
	
	SessionManager sessionManager;
	
	HealthResultsStore healthResultDao;
	
	String patientId;
	
	public HealthResultSyncTask(Context context) {
		
		this.context = context;
		
		httpClient = new HttpJsonClient();
		
		sessionManager = new SessionManager(context);
		
		healthResultDao = new HealthResultsStore(context);
		
		loadPatientId();
	}
	
	
	/**
	 * Runs from the constructor, so the id is fixed when the task is built. Any exception,
	 * including one from requireLogin, is logged and leaves patientId null.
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

        // Created here because onPreExecute runs on the UI thread. setCancelable(false) keeps the
        // dialog up until saveHealthResults dismisses it.
        progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress);

        progressDialog.getWindow().setBackgroundDrawable(

                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);

        progressDialog.show();

    }
	
	
	
	/**
	 * Runs on a worker thread and sends patientId as the only GET parameter to the base URL joined
	 * with the results path. Failures are logged, not rethrown, so onPostExecute still runs and
	 * closes the dialog.
	 */
	protected JSONObject doInBackground(String... args) {
		
		try {
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			
			response = httpClient.request(context.getResources().getString(R.string.base_url) + 
					context.getResources().getString(R.string.fetchmyhealthresults_url), "GET", parameters);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
			
		}
		
		return response;
		
	}
	
	
	
	protected void onPostExecute(JSONObject result) {
		
		saveHealthResults(result);
		
	}
	
	
	
	protected void saveHealthResults(JSONObject response) {
		
		try {
			
			// A null reply from a failed request skips straight to dismissing the dialog.
			if(response != null) {
				
				String code = response.getString(context.getResources().getString(R.string.response_str));
				
				// Records are saved only when the status string equals the success resource value.
				// Any other status stores nothing, but the dialog is still dismissed.
				if(code.equals(context.getResources().getString(R.string.response_true_str))) {
					
					JSONArray data = response.getJSONArray(context.getResources().getString(R.string.data_str));
					
					if(data != null) {
						
						// Each record is opened, inserted and closed on its own, so records before
						// a failing one stay stored. All getString calls come before open(), so a
						// missing key throws JSONException while the store is closed.
						for (int i = 0; i < data.length(); i++) {
							
							JSONObject c = data.getJSONObject(i);
							
							String dState;
							
							String dNumber;
							
							String hGrade;
							
							String hNumber;
							
							String hLevel;
							
							String hShotLevel;
							
							String cHRisk;
							
							String recordDate;
							
							String dyState;
							
							String dyNumber;
							
							String pid;
							
							String dRisk;
							
							String hRisk;
							
							String cRisk;
							
							String cAge;
							
							String ckdStage;
							
							String gfr;
							
							String clearance;
							
							String vitalId;
							
							dState = c.getString("diabetes_state");
							
							dNumber = c.getString("diabetes_number");
							
							hGrade = c.getString("hypertension_grade");
							
							hNumber = c.getString("hypertension_number");
							
							hLevel = c.getString("hypertension_level");
							
							hShotLevel = c.getString("hypertension_shotlevel");
							
							cHRisk = c.getString("counthypertension_risk");
							
							recordDate = c.getString("record_date");
							
							dyState = c.getString("dyslipidemia_state");
							
							dyNumber = c.getString("dyslipidemia_number");
							
							pid = c.getString(context.getResources().getString(R.string.tag_patientid));
							
							dRisk = c.getString("diabetes_risk");
							
							hRisk = c.getString("hypertension_risk");
							
							cRisk = c.getString("cvd_risk");
							
							cAge = c.getString("cvd_age");
							
							ckdStage = c.getString("ckd_stage");
							
							gfr = c.getString("gfr");
							
							clearance = c.getString("creatinine_clr");
							
							vitalId = c.getString("vitalsigns_id");
							
							healthResultDao.open();
							
							// Four counts and two ids are parsed to int inside this call. A value
							// such as "2.5", "" or one beyond int range throws
							// NumberFormatException, and the rest of the array is skipped.
							healthResultDao.insertResult(dState, Integer.parseInt(dNumber), hGrade, Integer.parseInt(hNumber), 
									hLevel, hShotLevel, cHRisk, dyState, Integer.parseInt(dyNumber), dRisk, hRisk, cRisk, 
									cAge, ckdStage, gfr, clearance, recordDate, Integer.parseInt(pid), Integer.parseInt(vitalId));
							
							healthResultDao.close();
						}
						
					}
					
				}
				
			}
			
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		} catch (NumberFormatException e) {
			
			// Only the integer parsing after open() throws this, so the store is open here.
			healthResultDao.close();
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		}
		
	}
	
	
}
