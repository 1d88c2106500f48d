/*
 * Posts the patient id held by EmailVerifyActivity to the email verification endpoint on a
 * background thread, then acts on the JSON reply on the UI thread. onPreExecute shows a progress
 * dialog that cannot be cancelled, doInBackground sends the request through the activity's helper,
 * and onPostExecute passes the result to handleResponse. A success reply saves the session values,
 * with one field set to the literal "5", and moves to PersonalDetailsFragmentActivity. Any other
 * reply shows the server's message in an alert.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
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

class EmailVerifyTask extends AsyncTask<String, String, JSONObject>{
	Dialog progressDialog;
	JSONObject response;
	EmailVerifyActivity activity;
	EmailVerifyTask(EmailVerifyActivity activity){
		this.activity=activity;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		try{
			List<NameValuePair> postParams=new ArrayList<NameValuePair>();
			// Only one parameter is posted: the activity's sessionValueOne, under the key read
			// from R.string.tag_patientid.
			postParams.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid),
					activity.sessionValueOne));

			//making a request to url and getting response
			response=activity.helper.request(activity.getResources().getString(R.string.base_url)
					+activity.getResources().getString(R.string.emailverify_url), "POST" ,postParams);
		}catch (Exception e){
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw. handleResponse then dismisses the dialog and tells the user.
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
		// Back cannot close this dialog, so only handleResponse dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	void handleResponse(JSONObject response){
		try{ 
			if(response!=null){
				// getString throws JSONException when the response key is missing. The catch below
				// then logs it and dismisses the dialog without telling the user.
				if(response.getString(activity.getResources().getString(R.string.response_str)).
						equals(activity.getResources().getString(R.string.response_true_str))){
					// The dialog is dismissed before the session is saved and the next screen
					// starts, so it is not left attached to a finishing activity.
					progressDialog.dismiss();
				  	//--------Save patient credentials to session-------//
					activity.sessionManager.saveSession(activity.sessionValueOne, activity.sessionValueTwo, 
							activity.sessionValueThree, activity.sessionValueFour,
							activity.sessionValueFive, activity.sessionValueSix, "5", activity.sessionValueEight);
					Intent resetIntent=new Intent(activity,PersonalDetailsFragmentActivity.class);
					activity.startActivity(resetIntent);
					// Calling finish() after startActivity removes the verify screen, so Back from
					// personal details does not return here.
					activity.finish();
				}
				else{
					progressDialog.dismiss();
					LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
							response.getString(activity.getResources().getString(R.string.message_str)));
				}
			}
			else{
				progressDialog.dismiss();
				LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
						"Could not check email verification. Please check your connection and try again.");
			}
		}catch(JSONException e){
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}
}
