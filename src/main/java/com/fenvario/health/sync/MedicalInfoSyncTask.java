/*
 * Fetches one medical-history record for the session patient and stores it locally. The reply's
 * data field is read as a single JSON object rather than an array. The stored row is tagged with
 * the session patient id, not an id from the reply. Flow: the constructor loads the id,
 * onPreExecute shows a blocking dialog, and doInBackground sends the GET. onPostExecute hands the
 * result to saveMedicalInfo, which parses, inserts and dismisses the dialog.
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
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalInfoSyncTask extends AsyncTask<String, Void, JSONObject> {

	JSONObject response;
	
	Context context;
	
	HttpJsonClient httpClient;
	
	Dialog progressDialog;
	
	SessionManager sessionManager;
	
	MedicalInfoDatabase medicalInfoDao;
	
	String patientId;
	
	public MedicalInfoSyncTask(Context context) {
		
		this.context = context;
		
		httpClient = new HttpJsonClient();
		
		sessionManager = new SessionManager(context);
		
		medicalInfoDao = new MedicalInfoDatabase(context);
		
		loadPatientId();
	}
	
	
	/**
	 * Runs once from the constructor. Any failure is logged and leaves patientId null, which later
	 * makes the parseInt in saveMedicalInfo throw NumberFormatException.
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

        progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress);

        progressDialog.getWindow().setBackgroundDrawable(

                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);

        progressDialog.show();

    }
	
	
	
	/**
	 * Worker-thread request with patientId as the only parameter. Exceptions are only logged, so a
	 * failed call yields a null result that saveMedicalInfo skips.
	 */
	protected JSONObject doInBackground(String... args) {
		
		try {
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			
			response = httpClient.request(context.getResources().getString(R.string.base_url) + 
					context.getResources().getString(R.string.fetchmedicalinfo_url), "GET", parameters);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
			
		}
		
		return response;
		
	}
	
	
	
	protected void onPostExecute(JSONObject response) {
		
		saveMedicalInfo(response);
		
	}
	
	
	
	protected void saveMedicalInfo(JSONObject response) {
		
		try {
			
			if(response != null) {
				
				String code = response.getString(context.getResources().getString(R.string.response_str));
				
				if(code.equals(context.getResources().getString(R.string.response_true_str))) {
					
					// getJSONObject throws JSONException if data is missing or is an array, and
					// nothing is stored in that case.
					JSONObject data = response.getJSONObject(context.getResources().getString(R.string.data_str));
					
					String diabPreg;
					
					String hypChol;
					
					String polyCys;
					
					String cvd;
					
					String hypert;
					
					String hyperTrmt;
					
					String diabetic;
					
					String diabTrmt;
					
					
					diabPreg = data.getString("diabetes_pregnancy");
					
					hypChol = data.getString("hypercholesterol");
					
					polyCys = data.getString("polycystic");
					
					cvd = data.getString("CVD");
					
					hypert = data.getString("hypertensive");
					
					hyperTrmt = data.getString("hypertensive_treatment");
					
					diabetic = data.getString("diabetic");
					
					diabTrmt = data.getString("diabetic_treatment");
					
					// Parsed before open(), so a null or non-numeric session id throws
					// NumberFormatException while the database is still closed.
					int sessionPatientId = Integer.parseInt(patientId);
					
					medicalInfoDao.open();
					
					medicalInfoDao.insertMedicalInfo(diabPreg, hypChol, polyCys, cvd, hypert, hyperTrmt, diabetic, diabTrmt, sessionPatientId);
					
					medicalInfoDao.close();
					
					progressDialog.dismiss();
					
				}
				
			}
			
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			
			// Both catches only log and dismiss. Each exception can only arise before open(), so
			// no database is left open.
			LogDispatcher.dispatchException(e);

			progressDialog.dismiss();
			
		} catch (NumberFormatException e) {
			
			LogDispatcher.dispatchException(e);

			progressDialog.dismiss();
			
		}
		
	}

	
	
}
