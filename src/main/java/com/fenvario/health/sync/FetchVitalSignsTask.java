/*
 * Downloads the patient's vital sign records and stores each one in VitalSignsDatabase.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground sends a GET with the
 * patient id read from the session at construction. onPostExecute passes the reply to
 * saveVitalSigns. That method copies the fields of each data element, converts the two scores and
 * the patient id to int, and inserts them together with the server's vitalsigns_id. The dialog is
 * closed on each outcome it handles.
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
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchVitalSignsTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	VitalSignsDatabase vitalSignDatabase;
	Context context;
	JSONObject response;
	SessionManager sessionManager;
	Dialog dialog;
	String patientId;
	/**
	 * Built in the constructor with the same context. Building it also runs that task's own
	 * session lookup and creates its ObesityDb.
	 */
	FetchVitalResultsTask vitalResultsTask;

	public FetchVitalSignsTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		this.vitalSignDatabase = new VitalSignsDatabase(context);
		this.vitalResultsTask = new FetchVitalResultsTask(context);
		loadSession();
	}

	/**
	 * Runs from the constructor. A failure is logged and leaves patientId null for the request.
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
					+ context.getResources().getString(R.string.fetchvitalsigns_url), "GET", param);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw, so saveVitalSigns stores nothing and just closes the
		// dialog.
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so it stays until saveVitalSigns dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		saveVitalSigns(result);
	}

	protected void saveVitalSigns(JSONObject result) {
		try {
			if (result != null) {
				String response = result.getString(context.getResources().getString(R.string.response_str));
				// Only a response value equal to the success string leads to storing rows.
				if (response.equals(context.getResources().getString(R.string.response_true_str))) {
					JSONArray dataArray = result.getJSONArray(context.getResources().getString(R.string.data_str));

					if (dataArray != null) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jObject = dataArray.getJSONObject(i);
							String vsigns_id = jObject.getString("vitalsigns_id");
							String height = jObject.getString("height");
							String weight = jObject.getString("weight");
							String sbp = jObject.getString("SBP");
							String dbp = jObject.getString("DBP");
							String waist = jObject.getString("waist");
							String hip = jObject.getString("hip");
							String smoking = jObject.getString("smoking");
							String smoking_score = jObject.getString("smoking_score");
							String alcoholic = jObject.getString("alcoholic");
							String alcoholic_score = jObject.getString("alcoholic_score");
							String sedentary = jObject.getString("sedentary_life");
							String recordDate = jObject.getString("record_date");
							String pId = jObject.getString(context.getResources().getString(R.string.tag_patientid));

							// Only the two scores and the patient id are parsed. Height, weight,
							// SBP, DBP, waist, hip and the remaining text fields are passed on as
							// the received strings.
							int smokingScore = Integer.parseInt(smoking_score);
							int alcoholicScore = Integer.parseInt(alcoholic_score);
							int patientIdValue = Integer.parseInt(pId);
							// Parsing comes before open, so a NumberFormatException leaves the
							// database closed. Rows inserted in earlier iterations remain.
							vitalSignDatabase.open();
							// The first argument is the server's vitalsigns_id, so local rows
							// carry the same id as the server records.
							vitalSignDatabase.insertVitalSignsWithId(vsigns_id, height, weight, sbp, dbp, waist, hip,
									smoking, smokingScore, alcoholic, alcoholicScore,
									sedentary, recordDate, patientIdValue);
							// Closing after each insert means a JSONException on a later element
							// finds the database already closed.
							vitalSignDatabase.close();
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
