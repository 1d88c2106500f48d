/*
 * Posts one calorie calculation result from CaloriesResultActivity to the server and shows the
 * server's message on success. onPreExecute shows a non-cancelable progress dialog. doInBackground
 * packs the activity's requirement and consumption values, food time, activeness label and
 * BaseActivity.patientId into a single-element JSON array sent under the data key. onPostExecute
 * dismisses the dialog and shows the returned message.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitCaloriesTask extends AsyncTask {

	final CaloriesResultActivity activity;
	/**
	 * Stays null when building or sending the request throws.
	 */
	JSONObject result;
	/**
	 * Created in onPreExecute and dismissed in showSubmitResult.
	 */
	Dialog progressDialog;

	SubmitCaloriesTask(CaloriesResultActivity activity) {
		this.activity = activity;
	}

	protected JSONObject submitCalories(String... args) {
		// An activeness of 0 to 4 becomes Sedentary, Light Active, Moderate Active, Very Active or
		// Extra Active. Any other value sends an empty string.
		String activeness = "";
		try {
			JSONArray dataArray = new JSONArray();
			// Activeness
			if (activity.activeness == 0) {
				activeness = "Sedentary";
			}
			if (activity.activeness == 1) {
				activeness = "Light Active";
			}
			if (activity.activeness == 2) {
				activeness = "Moderate Active";
			}
			if (activity.activeness == 3) {
				activeness = "Very Active";
			}
			if (activity.activeness == 4) {
				activeness = "Extra Active";
			}

			// The keys come from the same tag string resources that FetchCaloriesHistoryTask uses
			// to read records back.
			JSONObject calories = new JSONObject();
			calories.put(activity.getString(R.string.tag_activeness), activeness);
			calories.put(activity.getString(R.string.tag_foodtime), activity.foodTime);
			calories.put(activity.getString(R.string.tag_reqcalories), activity.dailyRequirement);
			calories.put(activity.getString(R.string.tag_consumedcalories), activity.consumedCalories);
			calories.put(activity.getString(R.string.tag_reqfat), activity.fatRequirement);
			calories.put(activity.getString(R.string.tag_consumedfat), activity.consumedFat);
			calories.put(activity.getString(R.string.tag_reqprotein), activity.proteinRequirement);
			calories.put(activity.getString(R.string.tag_consumedprotein), activity.consumedProtein);
			calories.put(activity.getString(R.string.tag_reqcarbo), activity.carbRequirement);
			calories.put(activity.getString(R.string.tag_consumedcarbo), activity.consumedCarbs);
			calories.put(activity.getString(R.string.tag_patientid), BaseActivity.patientId);
			dataArray.put(calories);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole array is sent as a single form parameter holding its JSON text, for
			// example data=[{...}].
			params.add(new BasicNameValuePair(activity.getString(R.string.data_str), dataArray.toString()));
			String postUrl = activity.getString(R.string.base_url)
					+ activity.getResources().getString(
							R.string.incaloriescals_url);
			result = activity.httpJsonClient.request(postUrl, "POST", params);

		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return submitCalories((String[]) params);
	}

	@Override
	protected void onPostExecute(Object obj) {
		JSONObject json = (JSONObject) obj;
		showSubmitResult(json);
	}

	protected void showSubmitResult(JSONObject json) {
		try {
			// Dismissed before the response is inspected, so the dialog closes even when nothing
			// is shown.
			progressDialog.dismiss();
			if (json != null) {

				String status = json.getString(activity.getResources()
						.getString(R.string.response_str));
				// Only a true status shows an alert, and it uses the server's own message. A false
				// status or a null response closes the dialog without any alert.
				if (status.equals(activity.getResources().getString(
						R.string.response_true_str))) {
					String message = json
							.getString(activity.getString(R.string.message_str));
					LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str),
							message);
				}
			}

		} catch (JSONException e) {
			// A missing status or message key is only logged, and no alert appears.
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so it stays until showSubmitResult dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
