/*
 * Fetches the patient's calorie history for a date range and writes it into the history activity's
 * text columns. onPreExecute shows a cancelable progress dialog, and doInBackground posts
 * BaseActivity.patientId with activity.fromDateText and activity.toDateText. onPostExecute parses
 * the returned data array into activity.historyRecords, one map per record. Each field is then
 * appended to its own TextView column followed by two newlines, so that record i sits on the same
 * line in every column, and alignHeaderColumns runs last.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCaloriesHistoryTask extends AsyncTask {

	final CaloriesCalcHistoryActivity activity;
	HttpJsonClient jsonParser = new HttpJsonClient();
	/**
	 * Stays null if the request throws, and showHistory then skips parsing.
	 */
	JSONObject result;
	/**
	 * Created in onPreExecute and dismissed in showHistory.
	 */
	Dialog progressDialog;

	public FetchCaloriesHistoryTask(CaloriesCalcHistoryActivity activity) {
		this.activity = activity;
	}

	protected JSONObject fetchHistory(String... args) {
		// Any exception, such as a failed request, is logged and leaves result null.
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(activity
					.getString(R.string.tag_patientid), BaseActivity.patientId));
			params.add(new BasicNameValuePair("strFromDate",
					activity.fromDateText));
			params.add(new BasicNameValuePair("strToDate", activity.toDateText));
			String getUrl = activity.getResources().getString(
					R.string.base_url)
					+ activity.getResources().getString(
							R.string.fetch_caloriescals_url);

			result = jsonParser.request(getUrl, "POST", params);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchHistory((String[]) params);
	}

	@Override
	protected void onPostExecute(Object obj) {
		JSONObject json = (JSONObject) obj;
		showHistory(json);
	}

	protected void showHistory(JSONObject json) {
		// Cleared before parsing, so records from an earlier run are dropped even when the
		// response is null or reports failure.
		activity.historyRecords.clear();
		try {
			if (json != null) {
				String status = json.getString(activity.getResources()
						.getString(R.string.response_str));
				if (status.equals(activity.getResources().getString(
						R.string.response_true_str))) {
					// A missing or non-array data value throws JSONException, which the catch
					// below handles.
					JSONArray jsonArray = json.getJSONArray(activity
							.getResources().getString(R.string.data_str));
					if (jsonArray != null) {
						JSONObject jsonObject = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							// Every field is required. One missing key throws and abandons the
							// remaining records, while those already added stay in historyRecords.
							String strDateRecorded = jsonObject
									.getString(activity
											.getString(R.string.tag_recordeddate));
							String strActiveness = jsonObject
									.getString(activity
											.getString(R.string.tag_activeness));
							String strFoodTime = jsonObject.getString(activity
									.getString(R.string.tag_foodtime));
							String strReqCalories = jsonObject
									.getString(activity
											.getString(R.string.tag_reqcalories));
							String strConsumedCalories = jsonObject
									.getString(activity
											.getString(R.string.tag_consumedcalories));
							String strReqFat = jsonObject.getString(activity
									.getString(R.string.tag_reqfat));
							String strConsumedFat = jsonObject
									.getString(activity
											.getString(R.string.tag_consumedfat));
							String strReqProtein = jsonObject
									.getString(activity
											.getString(R.string.tag_reqprotein));
							String strConsumedProtein = jsonObject
									.getString(activity
											.getString(R.string.tag_consumedprotein));
							String strReqCarbo = jsonObject.getString(activity
									.getString(R.string.tag_reqcarbo));
							String strConsumedCarbo = jsonObject
									.getString(activity
											.getString(R.string.tag_consumedcarbo));

                            // The date is converted before it is stored, so historyRecords holds
                            // display-format dates rather than the server's format.
                            strDateRecorded = activity.preferenceStore.toDisplayDate(strDateRecorded);

                            HashMap<String, String> map = new HashMap<String, String>();
							map.put("strDateRecorded", strDateRecorded);
							map.put("strActiveness", strActiveness);
							map.put("strFoodTime", strFoodTime);
							map.put("strReqCalories", strReqCalories);
							map.put("strConsumedCalories", strConsumedCalories);
							map.put("strReqFat", strReqFat);
							map.put("strConsumedFat", strConsumedFat);
							// The map keys spell Protien, and the append loop below reads the same
							// spelling, so the two must change together.
							map.put("strReqProtien", strReqProtein);
							map.put("strConsumedProtien", strConsumedProtein);
							map.put("strReqCarbo", strReqCarbo);
							map.put("strConsumedCarbo", strConsumedCarbo);
							activity.historyRecords.add(map);
						}
					}
					// On a repeat load the columns are emptied first. On the first load they are
					// appended to as they are, so any text already in them stays.
					if (activity.isDataLoaded) {
						activity.dateRecordedView.setText("");	
						activity.activenessView.setText("");
						activity.requiredCaloriesView.setText("");
						activity.consumedCaloriesView.setText("");
						activity.foodTimeView.setText("");
						activity.requiredFatView.setText("");
						activity.consumedFatView.setText("");
						activity.requiredProteinView.setText("");
						activity.consumedProteinView.setText("");
						activity.requiredCarbsView.setText("");
						activity.consumedCarbsView.setText("");
					}
					// Each entry is followed by two newlines, which keeps entry i at the same line
					// in every column. For example, two records give each column the first value,
					// a blank line, the second value and a blank line.
					int length = activity.historyRecords.size();
					for (int i = 0; i < length; i++) {
						activity.dateRecordedView
								.append(activity.historyRecords.get(i).get(
										"strDateRecorded")
										+ "\n\n");
						activity.activenessView
								.append(activity.historyRecords.get(i).get(
										"strActiveness")
										+ "\n\n");
						activity.foodTimeView.append(activity.historyRecords
								.get(i).get("strFoodTime") + "\n\n");
						activity.requiredCaloriesView
								.append(activity.historyRecords.get(i).get(
										"strReqCalories")
										+ "\n\n");
						activity.consumedCaloriesView
								.append(activity.historyRecords.get(i).get(
										"strConsumedCalories")
										+ "\n\n");
						activity.requiredFatView
								.append(activity.historyRecords.get(i).get(
										"strReqFat")
										+ "\n\n");
						activity.consumedFatView
								.append(activity.historyRecords.get(i).get(
										"strConsumedFat")
										+ "\n\n");
						activity.requiredProteinView
								.append(activity.historyRecords.get(i).get(
										"strReqProtien")
										+ "\n\n");
						activity.consumedProteinView
								.append(activity.historyRecords.get(i).get(
										"strConsumedProtien")
										+ "\n\n");
						activity.requiredCarbsView
								.append(activity.historyRecords.get(i).get(
										"strReqCarbo")
										+ "\n\n");
						activity.consumedCarbsView.append(activity.historyRecords
								.get(i).get("strConsumedCarbo") + "\n\n");
					}
					// Runs after all columns are filled. isDataLoaded is then set, so the next
					// load clears the columns before appending.
					activity.alignHeaderColumns();
					activity.isDataLoaded = true;
				} else {
					// Any status other than the true string shows the no-records alert, and the
					// existing column text is left as it was.
					LogDispatcher.dispatch(activity,
							activity.getString(R.string.alertheader_str),
							activity.getString(R.string.norecords_str));
				}
			}
			// Reached for a null response, a failure status and a successful parse alike, so the
			// dialog closes in each case. A null response shows no alert.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			// After a JSON error is logged the dialog is still dismissed. Records parsed before
			// the error remain in historyRecords but are not written to the columns.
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
		TextView progressTxtView = (TextView) progressDialog
				.findViewById(R.id.tview_progress);
		progressTxtView.setTypeface(BaseActivity.robotoLightItalicFont);
		String[] values = activity.getResources().getStringArray(
				R.array.loading_array);
		Random random = new Random();
		// nextInt throws if loading_array is empty.
		int randomNumber = random.nextInt(values.length);
		progressTxtView.setText(values[randomNumber]);
		// Cancelable, unlike the submit dialog, so the user can close it with back. The task keeps
		// running regardless.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

}
