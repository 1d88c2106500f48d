/*
 * Uploads the prescription rows collected in activity.prescriptionList while a progress dialog
 * that cannot be cancelled is shown. sendMedications builds one JSON object per row, tags each
 * with the patient name and id from BaseActivity, and posts the whole array as one string
 * parameter under the data_str key. On success, handleResponse empties the list, refreshes the
 * adapter and dispatches the server's message.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitMedicationTask extends AsyncTask<String, String, JSONObject>
{
	Dialog progressDialog;
	JSONObject result;
	final MyPrescriptionsActivity activity;
	
	SubmitMedicationTask(MyPrescriptionsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Unlike the other progress dialogs, this one cannot be cancelled, so it stays up until
		// the upload finishes.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	@Override
	protected JSONObject doInBackground(String... params) 
	{
		return sendMedications(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject json)
	{
		handleResponse(json);
	}
	
	protected JSONObject sendMedications(String... param)
	{
		try
		{
			JSONArray jArray = new JSONArray();
			// An empty list still sends a request, carrying an empty array.
			for(int i = 0;i<activity.prescriptionList.size();i++)
			{
				JSONObject jObject = new JSONObject();
				jObject.put(activity.getString(R.string.tag_addedname), BaseActivity.patientName);
				jObject.put(activity.getString(R.string.tag_medicationdate), activity.prescriptionList.get(i).get(activity.getString(R.string.tag_medicationdate)));
				// Medicine name and quantity are read from the row under the literal keys
				// medicine_name and qty, so rows must use those exact names.
				jObject.put(activity.getString(R.string.tag_medicine), activity.prescriptionList.get(i).get("medicine_name"));
				jObject.put(activity.getString(R.string.tag_dosage), activity.prescriptionList.get(i).get(activity.getString(R.string.tag_dosage)));
				// The row's unit is appended straight after the strength with no separator; a null
				// strength becomes the text "null" in front of it.
				jObject.put(activity.getString(R.string.tag_strenth), activity.prescriptionList.get(i).get(activity.getString(R.string.tag_strenth))+activity.prescriptionList.get(i).get("strenthunits") );
				jObject.put(activity.getString(R.string.tag_quantity),  activity.prescriptionList.get(i).get("qty"));
				jObject.put(activity.getString(R.string.tag_frequency), activity.prescriptionList.get(i).get(activity.getString(R.string.tag_frequency)));
				jObject.put(activity.getString(R.string.tag_mode), activity.prescriptionList.get(i).get(activity.getString(R.string.tag_mode)));
				// The end date is converted with dateHelper.toDbDate before sending, while the
				// medication date is sent as stored.
				jObject.put(activity.getString(R.string.tag_enddate), activity.dateHelper.toDbDate(activity.prescriptionList.get(i).get(activity.getString(R.string.tag_enddate))));
				jObject.put(activity.getString(R.string.tag_patientid), BaseActivity.patientId);
				jArray.put(jObject);
			}
			    
			List<NameValuePair> httpObject = new ArrayList<NameValuePair>();
			// The array is sent as its JSON text; for example, two rows become one parameter value
			// of the form [{...},{...}].
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.data_str), jArray.toString()));
			result = activity.utils.request(activity.getString(R.string.base_url)+ activity.getResources().getString(R.string.inmedication_url), "POST", httpObject);
		}
		catch (Exception e) 
		{
			LogDispatcher.dispatchException(e);
		}
		// Any failure while building or posting is logged, leaving result null, and handleResponse
		// then changes nothing.
		return result;
	}
	
	protected void handleResponse(JSONObject json)
	{
		try
		{
			progressDialog.dismiss();
			if(json!=null)
			{
				if(json.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str)))
				{
					// Rows are cleared only after a successful reply; on failure they stay in the
					// list.
					activity.prescriptionList.clear();
					activity.prescriptionAdapter.notifyDataSetChanged();
	 				LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), json.getString(activity.getString(R.string.message_str)));
				}
			}
		}
		catch (JSONException e) 
		{
				LogDispatcher.dispatchException(e);
				progressDialog.dismiss();
		}
	}
}
