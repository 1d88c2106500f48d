/*
 * Uploads the logged-in patient's stored hypertension and diabetes answers, then decides whether
 * the background InsertService may stop. doInBackground reads the patient's row from
 * MedicalInfoDatabase and posts four values plus the patient id. onPostExecute passes the reply to
 * handleMedicalInfoResponse. On success it clears the "medicalupdate" preference flag, and it
 * stops the service only if "countoffrecords" is 0 and "familyupdate" is false. A failed, refused
 * or skipped upload stops the service at once.
 */
package com.fenvario.health.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.InsertService;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalInfoUploadTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	MedicalInfoDatabase medicalInfoDatabase;
	private Context context;
	JSONObject response;
	SessionManager sessionManager;
	/**
	 * Stays null if the session lookup throws. Integer.parseInt then throws in doInBackground and
	 * no request is made.
	 */
	String patientId;

	public MedicalInfoUploadTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		this.medicalInfoDatabase = new MedicalInfoDatabase(context);
		loadSession();
	}

	/**
	 * Runs once from the constructor. Errors are only logged.
	 */
	private void loadSession() {
		try {
			sessionManager.requireLogin();
			HashMap<String, String> user = sessionManager.getSessionDetails();
			patientId = user.get(SessionManager.patientIdKey);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
	}

	@Override
	protected JSONObject doInBackground(String... paramArray) {

		try {
			HashMap<String, String> mInfos = new HashMap<String, String>();
			medicalInfoDatabase.open();
			try {
				// The finally closes the database whether or not parsing the id or the lookup
				// throws, before the network call starts.
				mInfos = medicalInfoDatabase.getMedicalInfo(Integer.parseInt(patientId));
			} finally {
				medicalInfoDatabase.close();
			}

			// An empty map means no stored answers. No request is sent, and the null response
			// leads the handler to stop the service.
			if (!mInfos.isEmpty()) {
				String hypertensive = mInfos.get("hypertensive");
				String hypertensiveTreatment = mInfos.get("hypertensive_treatment");
				String diabetic = mInfos.get("diabetic");
				String diabeticTreatment = mInfos.get("diabetic_treatment");

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("hypertensive", hypertensive));
				param.add(new BasicNameValuePair("hypertensive_treatment", hypertensiveTreatment));
				param.add(new BasicNameValuePair("diabetic", diabetic));
				param.add(new BasicNameValuePair("diabetic_treatment", diabeticTreatment));
				// The patient id is sent as the session's string value, not the parsed int.
				param.add(new BasicNameValuePair("patient_id", patientId));
				response = httpClient.request(context.getResources().getString(R.string.base_url)
						+ context.getResources().getString(R.string.medialinfo_url), "POST", param);
			}
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Null when nothing was sent or the request threw.
		return response;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleMedicalInfoResponse(result);
	}

	protected void handleMedicalInfoResponse(JSONObject result) {
		try {
			if (result != null) {
				String responseString = result.getString(context.getResources().getString(R.string.response_str));

				if (responseString.equals(context.getResources().getString(R.string.response_true_str))) {
					// Mark the medical info as sent
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("medicalupdate", false);
					// commit is synchronous, so the re-read below sees "medicalupdate" already
					// false.
					editor.commit();

					// Stop the insert service when nothing else is waiting to be sent
					sharedPreferences = context.getSharedPreferences(
							context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
					int count = sharedPreferences.getInt("countoffrecords", 0);
					boolean isFamilyUpdated = sharedPreferences.getBoolean("familyupdate", false);
					// Example: with "countoffrecords" at 3, or "familyupdate" still true, the
					// service keeps running. Only 0 together with false stops it.
					if (count == 0 && isFamilyUpdated == false) {
						Intent i = new Intent(context, InsertService.class);
						context.stopService(i);
					}
				} else {
					// A response value other than the success string stops the service and leaves
					// the "medicalupdate" flag set.
					Intent i = new Intent(context, InsertService.class);
					context.stopService(i);
				}
			} else {
				Intent i = new Intent(context, InsertService.class);
				context.stopService(i);
			}
		} catch (JSONException e) {
			// A reply without the response key is only logged, and the service keeps running.
			LogDispatcher.dispatchException(e);
		}
	}

}
