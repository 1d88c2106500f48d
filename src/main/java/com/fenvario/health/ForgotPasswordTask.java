/*
 * Posts the email from ForgotPasswordActivity.pendingText, and the activity's tagPrefix as "type",
 * to the forgot password endpoint. It uses its own HttpJsonClient instead of an activity helper. A
 * progress dialog that cannot be cancelled is shown before the request, and handleResponse
 * dismisses it. Success and failure replies both show the server's message field in an alert. A
 * null reply, left when the request threw, only closes the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordTask  extends AsyncTask<String, String, JSONObject>{
	Dialog progressDialog;
	/**
	 * A new client is created with each task instance.
	 */
	HttpJsonClient client = new HttpJsonClient();
	JSONObject response;
	ForgotPasswordActivity activity;
	ForgotPasswordTask(ForgotPasswordActivity activity){
		this.activity=activity;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
        try{
   			List<NameValuePair> postParams=new ArrayList<NameValuePair>();
		   	postParams.add(new BasicNameValuePair("email",activity.pendingText));
		   	postParams.add(new BasicNameValuePair("type",activity.tagPrefix));

   			response=client.request(activity.getResources().getString(R.string.base_url)
			  +activity.getResources().getString(R.string.forgotpassword_url), "POST" ,postParams);	
  		}catch (Exception e){
   			LogDispatcher.dispatchException(e);
   		}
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
		 progressDialog.setCancelable(false);
		 progressDialog.show();
	 }
	 void handleResponse(JSONObject response){
     	try{
          	if(response!=null){
         		// A missing response or message key throws JSONException, which is logged. The
         		// dialog is then closed with no alert.
         		if(response.getString(activity.getResources().getString(R.string.response_str)).
      		    		   equals(activity.getResources().getString(R.string.response_true_str))){
 					String message=response.getString(activity.getResources().getString(R.string.message_str));
					LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),message);
 					progressDialog.dismiss();
         		}
         		else{
 					String message=response.getString(activity.getResources().getString(R.string.message_str));
					LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),message);
 					progressDialog.dismiss();
        	          }
         	}
         	else{
         		progressDialog.dismiss();
         	}
     	}catch(JSONException e){
    		LogDispatcher.dispatchException(e);
         	progressDialog.dismiss();
         }
   }
}
