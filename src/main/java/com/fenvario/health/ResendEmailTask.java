/*
 * Asks the server to send the verification email again for the patient id in
 * EmailVerifyActivity.sessionValueOne. A progress dialog that cannot be cancelled covers the
 * request. doInBackground posts through the activity's helper and returns null if the request
 * threw, and handleResponse shows the server's message for either outcome. Unlike EmailVerifyTask,
 * success here only informs the user and does not change the session or the screen.
 */
package com.fenvario.health;

import android.app.Dialog;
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

class ResendEmailTask extends AsyncTask<String, String, JSONObject>{
	Dialog progressDialog;
	JSONObject response;
	EmailVerifyActivity activity;
	ResendEmailTask(EmailVerifyActivity activity){
		this.activity=activity;
	}
@Override
protected JSONObject doInBackground(String... params) {
       try{
  			List<NameValuePair> postParams=new ArrayList<NameValuePair>();
		   	postParams.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid),
		   			activity.sessionValueOne));
		   	
			//making a request to url and getting response
			response=activity.helper.request(activity.getResources().getString(R.string.base_url)
	  				   +activity.getResources().getString(R.string.resendemail_url), "POST" ,postParams);
  			}catch (Exception e){
  				LogDispatcher.dispatchException(e);
  	      }
       // Null when the request threw, in which case the exception is already logged above.
       return response;
	}
    protected void onPostExecute(JSONObject response){
        handleResponse(response);
    }
    protected void onPreExecute() {
    		super.onPreExecute();
           //Display progress dialog
    		 progressDialog=new Dialog(activity);
			    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    progressDialog.setContentView(R.layout.progress);
			    progressDialog.getWindow().setBackgroundDrawable(
			             new ColorDrawable(android.graphics.Color.TRANSPARENT));
			    // Back cannot close this dialog, so only handleResponse dismisses it.
			    progressDialog.setCancelable(false);
			    progressDialog.show();
    }
    void handleResponse(JSONObject response){
    	try{
        	if(response!=null){
        		// Both branches read the message field, so the reply needs it whether or not it
        		// succeeded. A missing key throws JSONException, and the dialog then closes
        		// without an alert.
        		if(response.getString(activity.getResources().getString(R.string.response_str)).
     		    		   equals(activity.getResources().getString(R.string.response_true_str))){
					LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
				response.getString(activity.getResources().getString(R.string.message_str)));
				     			
        		}
        		else{
					LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
					response.getString(activity.getResources().getString(R.string.message_str)));
       	          }
        		// One dismiss after either branch covers both outcomes of a non-null reply.
        		progressDialog.dismiss();
        	}
        	else{
        		// A null response comes only from a request that threw in doInBackground.
        		LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str),
        				"Could not resend the verification email. Please try again.");
        		progressDialog.dismiss();
        	}
    	}catch(JSONException e){
    		LogDispatcher.dispatchException(e);
        	progressDialog.dismiss();
     		}
    }
}
