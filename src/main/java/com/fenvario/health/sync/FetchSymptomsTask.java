/*
 * Downloads the logged-in patient's symptom records and stores each one in SymptomStore.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground sends a GET carrying the
 * session's patient id. onPostExecute passes the reply to saveSymptoms, which inserts every
 * element of the data array and dismisses the dialog. The dialog field is shared by these steps,
 * so saveSymptoms relies on onPreExecute having run first.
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
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSymptomsTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	SymptomStore symptomDatabase;
	Context context;
	JSONObject response;
	SessionManager sessionManager;
	/**
	 * Created in onPreExecute on the UI thread and dismissed in saveSymptoms. It is null until the
	 * task is executed.
	 */
	Dialog dialog;
	String patientId;

	public FetchSymptomsTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		this.symptomDatabase = new SymptomStore(context);
		loadSession();
	}

	/**
	 * Called from the constructor. An exception is logged and leaves patientId null for the
	 * request parameter.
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
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			response = httpClient.request(context.getResources().getString(R.string.base_url)
					+ context.getResources().getString(R.string.fetchsymptoms_url), "GET", param);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw, which saveSymptoms treats as nothing to store.
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the user cannot close it. Each path saveSymptoms handles, including
		// both catches, dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		saveSymptoms(result);
	}

	protected void saveSymptoms(JSONObject result) {
		try {
			if (result != null) {
				String response = result.getString(context.getResources().getString(R.string.response_str));
				// A reply whose response value differs from the success string stores nothing, but
				// the dialog is still dismissed below.
				if (response.equals(context.getResources().getString(R.string.response_true_str))) {
					JSONArray dataArray = result.getJSONArray(context.getResources().getString(R.string.data_str));

					if (dataArray != null) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jObject = dataArray.getJSONObject(i);
							String symptomsNameId = jObject.getString("symptoms_name_id");
							String symptomsName = jObject.getString("symptoms_name");
							String recordDate = jObject.getString("record_date");
							String patient_id = jObject.getString(context.getResources().getString(R.string.tag_patientid));
							String vSignsId = jObject.getString("vitalsigns_id");

							// Both ids are parsed before the store is opened. A non-numeric id
							// therefore throws while the store is closed, and rows inserted
							// earlier in the loop stay.
							int patientIdValue = Integer.parseInt(patient_id);
							int vSignsIdValue = Integer.parseInt(vSignsId);
							// The store is opened and closed around each single insert, so nothing
							// holds it open between rows.
							symptomDatabase.open();
							symptomDatabase.insertSymptom(symptomsNameId, symptomsName, recordDate, patientIdValue, vSignsIdValue);
							symptomDatabase.close();
						}
					}

				}
			}
			dialog.dismiss();
		} catch (JSONException e) {
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
		} catch (NumberFormatException e) {
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
		}
	}

}
