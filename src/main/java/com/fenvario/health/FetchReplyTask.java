/*
 * Loads the replies to one sent private message and lists them on SentMsgDetailsActivity.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground posts the patient
 * id and activity.pmsgId through stringHelper. onPostExecute hands the JSON to showReplies, which
 * rebuilds activity.replies, sets a new PrivateMsgReplyAdapter on replyList and dismisses the
 * dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.adapters.PrivateMsgReplyAdapter;
import com.fenvario.health.log.LogDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchReplyTask extends AsyncTask {
	
	Dialog progressDialog;
	/**
	 * This stays null when the request throws, and showReplies then adds nothing.
	 */
	JSONObject response;
	
	final SentMsgDetailsActivity activity;
	
	FetchReplyTask(SentMsgDetailsActivity activity) {
		this.activity = activity;
	}
	
	protected JSONObject fetchReply(String... args) {
		
		try{
			
			ArrayList nameValuePairs = new ArrayList();               
            // patientId is BaseActivity's static copy, so a BaseActivity onCreate must have loaded
            // the session first.
            nameValuePairs.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid),BaseActivity.patientId));
            nameValuePairs.add(new BasicNameValuePair("msg_id",activity.pmsgId));
            response = activity.stringHelper.request(activity.getResources().getString(R.string.base_url)+activity.getResources().getString(R.string.fetchprivatemsgreply_url), "POST", nameValuePairs);
            
		}catch(Exception e){
			LogDispatcher.dispatchException(e);
		}
		
		return response;
	}
	
	protected void showReplies(JSONObject jsonobj) {
		
		// The list is cleared first, so a null or false response leaves it empty.
		activity.replies.clear();
    	
    	try {
			
    		if(jsonobj !=null){
    			// Replies are read only when the response field equals response_true_str.
    			String res = jsonobj.getString(activity.getResources().getString(R.string.response_str));

    			if(res.equals(activity.getResources().getString(R.string.response_true_str))){
    				JSONArray replyArray = jsonobj.getJSONArray(activity.getResources().getString(R.string.data_str));

    				if(replyArray != null) { 
    					for (int i=0;i<replyArray.length();i++){ 


    						JSONObject replyRecord = replyArray.getJSONObject(i);

    						String pname = replyRecord.getString("p_name");
    						String replydate = replyRecord.getString("date");
    						String reply_msg = replyRecord.getString("reply_massege");
    						String pilename = replyRecord.getString("userfile");

    						// The input format is built without a locale, so the default locale
    						// applies. On a ParseException the raw server date string is kept.
    						SimpleDateFormat idf = new SimpleDateFormat(activity.getString(R.string.db_date));
    						SimpleDateFormat odf = new SimpleDateFormat(activity.getResources().getString(R.string.display_date),Locale.getDefault());
    						try {

    							replydate = odf.format(idf.parse(replydate));

    						} catch (ParseException e) {
    							LogDispatcher.dispatchException(e); 
    						}

    						// Each reply becomes a map under the keys Name, ReplyDate, Replymsg
    						// and Replypic, and this map is what the adapter receives.
    						HashMap map = new HashMap();
    						map.put("Name",pname);
    						map.put("ReplyDate",replydate);
    						map.put("Replymsg",reply_msg);
    						map.put("Replypic",pilename);
    						
    						activity.replies.add(map); 
    					}

    					// A new adapter is set once all rows are added. An empty array sets an
    					// adapter over an empty list.
    					activity.repliesAdapter = new PrivateMsgReplyAdapter(activity, activity.replies);
    					activity.replyList.setAdapter(activity.repliesAdapter);
    					
    				}
    			}
    		}
    		
    		progressDialog.dismiss();
    		
		} catch (JSONException e) {
			LogDispatcher.dispatchException(e);
			// The JSONException path dismisses the dialog too, so it closes whether or not the
			// data parsed.
			progressDialog.dismiss();
		}
    	
	}
	
	@Override
	protected Object doInBackground(Object[] args) {
		// The execute arguments are passed on, but fetchReply reads everything it sends from the
		// activity.
		return fetchReply((String[]) args);
	}
	
	@Override
	protected void onPostExecute(Object result){
		showReplies((JSONObject) result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// This runs on the UI thread before the background work. The dialog cannot be cancelled,
		// so it stays up until showReplies dismisses it.
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
		progressDialog.setCancelable(false);
		progressDialog.show();
	}	
	
}
