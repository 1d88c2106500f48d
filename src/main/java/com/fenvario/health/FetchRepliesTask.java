/*
 * Downloads the replies to one question and shows them in the details screen's reply list. A
 * cancelable progress dialog is shown first. The background step then posts the static patient id
 * and the activity's messageId to the reply endpoint. On the UI thread, handleResponse turns each
 * reply into a map, builds a new adapter over activity.replyList and dismisses the dialog.
 * SendReplyTask starts a new instance after a successful send, so the list is refreshed after each
 * reply.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.adapters.ReplyAdapter;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchRepliesTask extends AsyncTask<String, String, JSONObject> 
{
	/**
	 * Null if the request threw; handleResponse then skips straight to dismissing the dialog.
	 */
	JSONObject result;
	Dialog dialog;
	final MyQuesDetailsActivity activity;
	
	public FetchRepliesTask(MyQuesDetailsActivity pActivity)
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
		return fetchReplies(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject json)
	{
		handleResponse(json);
	}
	
	protected JSONObject fetchReplies(String... params)
	{
		try
		{
			List<NameValuePair> httpObject = new ArrayList<NameValuePair>();
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
			httpObject.add(new BasicNameValuePair("msg_id", activity.messageId));
			result = activity.utils.request(activity.getResources().getString(R.string.base_url)+ activity.getResources().getString(R.string.fetchreplymsg_url), "POST", httpObject);
		}
		catch(Exception e)
		{
			LogDispatcher.dispatchException(e);
		}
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
					// Cleared only after a successful response, so a failed fetch leaves the
					// earlier replies in the list.
					activity.replyList.clear();
					JSONArray jArray = json.getJSONArray(activity.getResources().getString(R.string.data_str));
					if(jArray!=null)
					{
						for (int i = 0; i < jArray.length(); i++) 
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							String patientName = jsonObject.getString("p_name");
							String replyDate = jsonObject.getString("date");
							String replymsg = jsonObject.getString("reply_massege");
							// The server date is converted to display form before it is stored in
							// the row.
							String date = activity.dateHelper.toDisplayDate(replyDate);
							// Each row map carries the keys Name, ReplyDate and Replymsg.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Name", patientName);
							map.put("ReplyDate", date);
							map.put("Replymsg", replymsg);
							activity.replyList.add(map);
						}
						// A new adapter is built and set on every successful fetch instead of
						// notifying the old one.
						activity.replyAdapter = new ReplyAdapter(activity, activity.replyList);
						activity.replyListView.setAdapter(activity.replyAdapter);
					}
				}
			}
			// Reached for null and unsuccessful responses as well, so the dialog closes on every
			// path that does not throw; the catch below dismisses it otherwise.
			dialog.dismiss();
		}
		catch(JSONException e)
		{
			LogDispatcher.dispatchException(e);
			dialog.dismiss();
		}
	}
}
