/*
 * Posts the user's reply to a question and then refreshes the replies. The background step sends
 * the patient id and name from BaseActivity, plus the activity's category, category id, question
 * text, reply text from questionBody, and message id. On success, handleResponse clears the input,
 * dispatches the server's message, dismisses the dialog and starts FetchRepliesTask. Any other
 * outcome only dismisses the dialog.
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

class SendReplyTask extends AsyncTask<String, String, JSONObject>
{
	JSONObject result;
	Dialog dialog;
	final MyQuesDetailsActivity activity;
	
	SendReplyTask(MyQuesDetailsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	@Override
	protected JSONObject doInBackground(String... params) 
	{
		return sendReply(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject json)
	{
		handleResponse(json);
	}
	
	/** Sends the Reply**/
	protected JSONObject sendReply(String... params)
	{
		try
		{
			List<NameValuePair> httpObject = new ArrayList<NameValuePair>();
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
			// The value sent under tag_category is questionDate, which FetchQuestionDetailsTask
			// filled from the same key.
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.tag_category), activity.questionDate));
			httpObject.add(new BasicNameValuePair("category_id", activity.categoryId));
			httpObject.add(new BasicNameValuePair("patient_message", activity.questionTitle));
			// questionBody is set by SendReplyClickListener just before this task starts.
			httpObject.add(new BasicNameValuePair("patient_reply", activity.questionBody));
			httpObject.add(new BasicNameValuePair("patient_name", BaseActivity.patientName));
			httpObject.add(new BasicNameValuePair("message_id", activity.messageId));
			result = activity.utils.request(activity.getResources().getString(R.string.base_url)+ activity.getResources().getString(R.string.inreplymsg_url), "POST", httpObject);
		}
		catch(Exception e)
		{
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw, which handleResponse treats the same as a failed send.
		return result;
	}
	
	protected void handleResponse(JSONObject json)
	{
		try
		{
			if(json!=null)
			{
				if(json.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str)))
				{
					activity.replyInput.setText(""); 
					LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), json.getString(activity.getString(R.string.message_str)));
					// Dismissed before the refresh starts, because FetchRepliesTask shows its own
					// progress dialog.
					dialog.dismiss();
					new FetchRepliesTask(activity).execute();
				}
				else
				{
					// A failed send leaves the typed text in replyInput.
					dialog.dismiss();
				}
			}
			else
			{
				dialog.dismiss();
			}
		}
		catch(JSONException e)
		{
			LogDispatcher.dispatchException(e);
			dialog.dismiss();
		}
	}
}
