/*
 * Loads one question's details for the question-details screen on a background thread.
 * onPreExecute shows a cancelable progress dialog with no title. doInBackground posts the
 * activity's messageId as msg_id to the details endpoint through activity.utils. onPostExecute
 * passes the JSON to handleResponse, which dismisses the dialog and fills the header, question
 * text and date views. The dialog field is set in onPreExecute and read in handleResponse, and
 * AsyncTask runs these two in that order.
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

public class FetchQuestionDetailsTask extends AsyncTask<String, String, JSONObject> 
{
	/**
	 * Stays null when the request throws, so onPostExecute then receives null and nothing is
	 * filled in.
	 */
	JSONObject result;
	Dialog dialog;
	final MyQuesDetailsActivity activity;
	
	public FetchQuestionDetailsTask(MyQuesDetailsActivity pActivity)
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
		return fetchDetails(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject json)
	{
		handleResponse(json);
	}
	
	protected JSONObject fetchDetails(String... params)
	{
		try
		{
			List<NameValuePair> httpObject = new ArrayList<NameValuePair>();
			httpObject.add(new BasicNameValuePair("msg_id", activity.messageId));
			// The request URL is the base_url resource followed by the endpoint path resource.
			result = activity.utils.request(activity.getResources().getString(R.string.base_url)+ activity.getResources().getString(R.string.fetchquesdetails_url), "POST", httpObject);
		}
		catch(Exception e)
		{
			// Any failure is logged and swallowed, and the method returns whatever result holds,
			// which is null if the request never completed.
			LogDispatcher.dispatchException(e);
		}
		return result;
	}
	
	protected void handleResponse(JSONObject json)
	{
		try
		{
			// Dismissed before parsing, so the dialog closes even for a null or unsuccessful
			// response.
			dialog.dismiss();
			if(json!=null)
			{
				if(json.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str)))
				{	
					JSONArray jArray = json.getJSONArray(activity.getResources().getString(R.string.data_str));
					if(jArray!=null)
					{
						// Every element overwrites the same fields and views, so when there are
						// several entries the screen shows the last one.
						for (int i = 0; i < jArray.length(); i++) 
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							// The value under the tag_category key goes into questionDate, which
							// is shown in questionHeader and later sent back by SendReplyTask.
							activity.questionDate =  jsonObject.getString(activity.getString(R.string.tag_category));
							activity.questionTitle = jsonObject.getString("massege");
							String quesDate = jsonObject.getString("date");
							String date = activity.dateHelper.toDisplayDate(quesDate);
							activity.questionView.setText(activity.questionTitle);
							activity.questionHeader.setText(activity.questionDate); 
							activity.questionDateView.setText(date);
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			LogDispatcher.dispatchException(e);
			dialog.dismiss();
		}
	}
}
