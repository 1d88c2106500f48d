/*
 * Uploads the logged-in patient's stored family history to the server, then decides whether the
 * background InsertService may stop. The constructor reads the patient id from the session.
 * doInBackground reads that patient's row from FamilyHistoryDao and posts it. onPostExecute hands
 * the JSON reply to handleFamilyHistoryResponse, which clears the "familyupdate" preference flag
 * on success. It stops the service only when no other upload is pending, and at once on any other
 * outcome.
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
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistoryUploadTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	FamilyHistoryDao familyHistoryDatabase;
	private Context context;
	JSONObject response;
	SessionManager sessionManager;
	/**
	 * Stays null if the session lookup throws. Integer.parseInt(null) then throws in
	 * doInBackground, so no request is sent.
	 */
	String patientId;

	public FamilyHistoryUploadTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		this.familyHistoryDatabase = new FamilyHistoryDao(context);
		loadSession();
	}

	/**
	 * Runs once from the constructor. Any exception is only logged and leaves patientId null
	 * rather than failing construction.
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
			familyHistoryDatabase.open();
			HashMap<String, String> fHistories = new HashMap<String, String>();
			// The finally closes the DAO even when parsing the id or the lookup throws, so it is
			// never left open across the network call.
			try {
				fHistories = familyHistoryDatabase.findByPatient(Integer.parseInt(patientId));
			} finally {
				familyHistoryDatabase.close();
			}

			// An empty map means there is no stored row. No request is sent, and the still-null
			// response makes the post handler stop the service.
			if (!fHistories.isEmpty()) {
				String daignosisId = fHistories.get("family_daignosis_id");
				String familyStatus = fHistories.get("family_history");

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("family_daignosis_id", daignosisId));
				param.add(new BasicNameValuePair("family_history", familyStatus));
				param.add(new BasicNameValuePair("patient_id", patientId));
				response = httpClient.request(context.getResources().getString(R.string.base_url)
						+ context.getResources().getString(R.string.familhistory_url), "POST", param);
			}
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleFamilyHistoryResponse(result);
	}

	protected void handleFamilyHistoryResponse(JSONObject result) {
		try {
			if (result != null) {
				String responseString = result.getString(context.getResources().getString(R.string.response_str));

				if (responseString.equals(context.getResources().getString(R.string.response_true_str))) {
					// Mark the family history as sent
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("familyupdate", false);
					// commit writes synchronously, so the re-read below already sees the cleared
					// flag.
					editor.commit();

					// Stop the insert service when nothing else is waiting to be sent
					sharedPreferences = context.getSharedPreferences(
							context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
					int count = sharedPreferences.getInt("countoffrecords", 0);
					boolean isFamilyUpdated = sharedPreferences.getBoolean("medicalupdate", false);
					// Example: a count of 2, or "medicalupdate" still true, keeps the service
					// running for the other uploads. Only 0 together with false stops it.
					if (count == 0 && isFamilyUpdated == false) {
						Intent i = new Intent(context, InsertService.class);
						context.stopService(i);
					}
				} else {
					// A reply whose response value is not the success string stops the service
					// without clearing the flag.
					Intent i = new Intent(context, InsertService.class);
					context.stopService(i);

				}
			} else {
				Intent i = new Intent(context, InsertService.class);
				context.stopService(i);

			}
		} catch (JSONException e) {
			// A reply missing the response key lands here. It is only logged, so the service keeps
			// running.
			LogDispatcher.dispatchException(e);
		}
	}

}
