/*
 * Uploads the family history lists held by FamilyHistoryActivity on a background thread while a
 * progress dialog that cannot be cancelled is shown. doInBackground posts both lists in their
 * toString form together with the static patient id, and onPostExecute passes the reply to
 * handleResponse. FamilySaveClick starts this task only after it has written the same lists to the
 * local database.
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
import org.json.JSONException;
import org.json.JSONObject;

class FamilyHistorySaveTask extends AsyncTask<String, String, JSONObject>{
	Dialog progressDialog;
	JSONObject response;
	FamilyHistoryActivity activity;
	FamilyHistorySaveTask(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	protected JSONObject doInBackground(String... params) {
		try{
			List<NameValuePair> postParams=new ArrayList<NameValuePair>();
			// The server receives the list's toString text, not separate values. For example, the
			// ids "213" and "14" are sent as "[213, 14]".
			postParams.add(new BasicNameValuePair(activity.getString(R.string.tag_familydiagnosisid),
					activity.diagnosisIds.toString()));
			postParams.add(new BasicNameValuePair(activity.getString(R.string.tag_familyhistoryname),
					activity.familyNames.toString()));
			// The patient id is read from the static field on BaseActivity, not from this
			// activity.
			postParams.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid),
					BaseActivity.patientId));
			//making a request to url and getting response
			response=activity.helper.request(activity.getResources().getString(R.string.base_url)
					+activity.getResources().getString(R.string.familhistory_url), "POST" ,postParams);
		}catch (Exception e){
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw. The null branch then only marks the history updated.
		return response;
	}
	protected void onPostExecute(JSONObject response){
		handleResponse(response);
	}
	protected void onPreExecute() {
		super.onPreExecute();
		//Displaying progress dialog
		progressDialog=new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	/**
	 * A non-success reply or no reply marks the history updated without a message. Only success
	 * shows the updated alert.
	 */
	void handleResponse(JSONObject response){
		try{ 
			if(response!=null){
				// A missing response key throws JSONException. The catch logs it and dismisses the
				// dialog without marking the history updated.
				if(response.getString(activity.getResources().getString(R.string.response_str)).
						equals(activity.getResources().getString(R.string.response_true_str))){
					LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
							activity.getString(R.string.familyhupdated_str));
					progressDialog.dismiss();
				}
				else{
					progressDialog.dismiss();
					activity.markHistoryUpdated();
				}
			}
			else{
				progressDialog.dismiss();
				activity.markHistoryUpdated();
			}
		}catch(JSONException e){
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}
}
