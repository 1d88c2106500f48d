/*
 * Runs a question search for the questions list screen. onPreExecute shows a cancelable dialog
 * with a random loading message. sendSearch posts the patient id and activity.query using this
 * task's own HttpJsonClient. handleResponse rebuilds activity.questions from the result, binds a
 * new QuestionsAdapter and installs a SearchResultClickListener, which reads the rows back through
 * this task's activity. Results replace the previous list instead of adding to it.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.adapters.QuestionsAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchQuestionsTask extends AsyncTask<String, String, JSONObject> 
{
	JSONObject result;
	Dialog dialog;
	/**
	 * This task uses its own client instance, whereas the question-details tasks go through
	 * activity.utils.
	 */
	HttpJsonClient parser = new HttpJsonClient();
	final MyQuestionsActivity activity;
	
	public SearchQuestionsTask(MyQuestionsActivity pActivity)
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
		TextView tView = (TextView) dialog.findViewById(R.id.tview_progress);
		tView.setTypeface(BaseActivity.robotoLightItalicFont);
		// loading_array must contain at least one entry, because Random.nextInt(0) throws
		// IllegalArgumentException.
		String[] list = activity.getResources().getStringArray(R.array.loading_array);
		Random rand = new Random();
		tView.setText(list[rand.nextInt(list.length)]);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	@Override
	protected JSONObject doInBackground(String... params) 
	{
		return sendSearch(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject json)
	{
		handleResponse(json);
	}
	
	protected JSONObject sendSearch(String... params)
	{
		try
		{
			List<NameValuePair> httpObject = new ArrayList<NameValuePair>();
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
			// activity.query is read here on the background thread, so the search uses its value
			// at that moment.
			httpObject.add(new BasicNameValuePair(activity.getString(R.string.tag_searchtext), activity.query));
			result = parser.request(activity.getResources().getString(R.string.base_url)+ activity.getResources().getString(R.string.fetchsearchquestion_url), "POST", httpObject);
		}
		catch(Exception e)
		{
			LogDispatcher.dispatchException(e);
		}
		return result;
	}
	
	protected void handleResponse(JSONObject json)
	{
		// Cleared before any check, so even a null or failed response empties the backing list.
		activity.questions.clear();
		try
		{
			if(json!=null)
			{
				if(json.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str)))
				{	
					JSONArray jArray = json.getJSONArray(activity.getResources().getString(R.string.data_str));
					if(jArray!=null)
					{
						for (int i = 0; i < jArray.length(); i++)
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							String messageId = jsonObject.getString("msg_id");
							String speciality = jsonObject.getString("speciality");
							String category = jsonObject.getString("category");
							String categoryId = jsonObject.getString("cat_id");
							String question = jsonObject.getString("massege");
							String patientId = jsonObject.getString("p_id");
							String dateString = jsonObject.getString("date");
							String patientName = jsonObject.getString("p_name");
							String image = jsonObject.getString("image");
							String countString = jsonObject.getString("count");
							// Dates are converted here with questionDatabase.toDisplayDate rather
							// than dateHelper.
							String formattedDate = activity.questionDatabase.toDisplayDate(dateString);
							// Among these keys, SearchResultClickListener reads MsgId and CatId
							// and resets CountNotification to "0".
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("MsgId", messageId);
							map.put("Speciality", speciality);
							map.put("Category", category);
							map.put("CatId", categoryId);
							map.put("Messege", question);
							map.put("PatientId", patientId);
							map.put("Date", formattedDate);
							map.put("PatientName", patientName);
							map.put("Image", image);
							map.put("CountNotification", countString);
							activity.questions.add(map);
						}
						activity.questionAdapter = new QuestionsAdapter(activity, activity.questions);
						activity.questionList.setAdapter(activity.questionAdapter);
						// The listener holds this task to reach the activity and its rows when an
						// item is tapped.
						activity.questionList.setOnItemClickListener(new SearchResultClickListener(SearchQuestionsTask.this));
					}
				}
				else
				{
					// An unsuccessful response still binds an adapter over the now-empty list, so
					// old results are replaced, and then the no-records message is dispatched.
					activity.questionAdapter = new QuestionsAdapter(activity, activity.questions);
					activity.questionList.setAdapter(activity.questionAdapter);
					LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str),activity.getString(R.string.norecords_str));
				}
			}
			// Dismissal happens here for null, failed and successful responses alike.
			if(dialog!=null)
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
