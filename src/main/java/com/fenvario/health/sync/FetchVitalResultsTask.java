/*
 * Downloads the patient's computed vital results and writes each record into ObesityDb.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground sends a GET with the
 * session's patient id. onPostExecute hands the reply to saveVitalResults, which converts the
 * numeric fields and inserts one row per element of the data array. The dialog is created before
 * the request and dismissed on each handled outcome, so saveVitalResults depends on onPreExecute
 * having run.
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
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchVitalResultsTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	ObesityDb vitalResultDatabase;
	Context context;
	JSONObject response;
	SessionManager sessionManager;
	Dialog dialog;
	String patientId;

	public FetchVitalResultsTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		this.vitalResultDatabase = new ObesityDb(context);
		loadSession();
	}

	/**
	 * Invoked from the constructor. An exception is only logged and leaves patientId null for the
	 * GET parameter.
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
					+ context.getResources().getString(R.string.fetchvitalresults_url), "GET", param);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw. saveVitalResults then skips storing and only dismisses the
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
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		saveVitalResults(result);
	}

	protected void saveVitalResults(JSONObject result) {
		try {
			if (result != null) {
				String response = result.getString(context.getResources().getString(R.string.response_str));
				// Any response value other than the success string leaves the database untouched.
				if (response.equals(context.getResources().getString(R.string.response_true_str))) {
					JSONArray dataArray = result.getJSONArray(context.getResources().getString(R.string.data_str));

					if (dataArray != null) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jObject = dataArray.getJSONObject(i);
							// Every field is read with getString. A missing key throws
							// JSONException and stops the loop, keeping rows already inserted.
							String bmi = jObject.getString("BMI");
							String bp = jObject.getString("pulsepressure");
							String o_risk = jObject.getString("obesity_risk");
							String o_rank = jObject.getString("obesity_rank");
							String diabetes = jObject.getString("diabetes_risk");
							String obesity_class = jObject.getString("obesity_class");
							String obesity_number = jObject.getString("obesity_number");
							String hyper_grade = jObject.getString("hypertension_grade");
							String hyper_number = jObject.getString("hypertension_number");
							String recordDate = jObject.getString("record_date");
							String patient_id = jObject.getString(context.getResources().getString(R.string.tag_patientid));
							String vSignsId = jObject.getString("vitalsigns_id");

							// The numbers are parsed inside the insert call, after open. A
							// NumberFormatException therefore leaves the database open, which is
							// why the catch below closes it.
							vitalResultDatabase.open();
							// Example: BMI "24.5" and obesity_number "2" are stored as 24.5 and 2.
							// A value such as "n/a" throws before the insert runs.
							vitalResultDatabase.insertVitalResult(Double.parseDouble(bmi), Double.parseDouble(bp), o_risk, o_rank,
									diabetes, obesity_class, Integer.parseInt(obesity_number), hyper_grade,
									Integer.parseInt(hyper_number), recordDate, Integer.parseInt(patient_id),
									Integer.parseInt(vSignsId));
							vitalResultDatabase.close();
						}
					}

				}
			}
			dialog.dismiss();
		} catch (JSONException e) {
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
		} catch (NumberFormatException e) {
			// Only the loop throws NumberFormatException, so this close always pairs with the open
			// inside it.
			vitalResultDatabase.close();
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
		}
	}

}
