/*
 * Uploads the fragment's family-history lists in the background. On a positive reply it also
 * stores them in the local member store and moves the host activity to page 1. onPreExecute shows
 * a blocking progress dialog on the UI thread, doInBackground posts the request, and onPostExecute
 * passes the reply to handleResponse, which dismisses that dialog and shows a toast.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.PersonalDetailsFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SaveFamilyHistoryTask extends AsyncTask<String, String, JSONObject>{
	private final FamilyHistoryFragment fragment;
	/**
	 * Created in onPreExecute and dismissed in handleResponse, both of which run on the UI thread.
	 */
	Dialog progressDialog;
	HttpJsonClient jsonClient = new HttpJsonClient();
	/**
	 * Stays null if the request throws, and handleResponse reports a null reply as not saved.
	 */
	JSONObject response;
	
	SaveFamilyHistoryTask(FamilyHistoryFragment fragment){
		super();
		this.fragment = fragment;
	}

	protected JSONObject requestFamilyHistory(String... args){
		try{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both lists are sent in their toString forms, together with the static user id.
			params.add(new BasicNameValuePair(fragment.getString(R.string.tag_familydiagnosisid), fragment.diagnoses.toString()));
			params.add(new BasicNameValuePair(fragment.getString(R.string.tag_familyhistoryname), fragment.members.toString()));
			params.add(new BasicNameValuePair(fragment.getString(R.string.tag_patientid), PersonalDetailsFragmentActivity.userId));
			
			response = jsonClient.request(fragment.getResources().getString(R.string.base_url)+
					fragment.getResources().getString(R.string.familhistory_url), "POST", params);	
		}catch(Exception e){
			LogDispatcher.dispatchException(e);
		}
		return response;
	}


	/**
	 * Runs on the UI thread. A null result closes the progress dialog, shows a message and leaves
	 * the user on the current page.
	 */
	protected void handleResponse(JSONObject result) {
		try{
			progressDialog.dismiss();
			if(result != null){
				// Success means the value under the response key equals response_true_str. A reply
				// without that key throws JSONException and shows no toast.
				if(result.getString(fragment.getResources().getString(R.string.response_str)).
						equals(fragment.getResources().getString(R.string.response_true_str))){
					fragment.memberStore.open();
					// The same toString forms that were uploaded are stored, with userId parsed as
					// an int.
					fragment.memberStore.insert(fragment.diagnoses.toString(), fragment.members.toString(),Integer.parseInt(PersonalDetailsFragmentActivity.userId));
					fragment.memberStore.close();
					((PersonalDetailsFragmentActivity)fragment.getActivity()).setCurrentPage(1, true);
					Toast.makeText(fragment.getActivity(), "Family history recorded", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(fragment.getActivity(), "Family history not saved", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(fragment.getActivity(), "Family history not saved", Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException e){
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}


	@Override
	protected JSONObject doInBackground(String... args) {
		return requestFamilyHistory(args);
	}


	@Override
	protected void onPostExecute(JSONObject result) {
		JSONObject json = (JSONObject) result;
		handleResponse(json);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(fragment.getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView progressMessage = (TextView)progressDialog.findViewById(R.id.tview_progress);
		progressMessage.setTypeface(fragment.lightItalicFont);
		// The message is one random entry from loading_array, so the array must not be empty,
		// because nextInt(0) throws.
		String[] data = fragment.getResources().getStringArray(R.array.loading_array);
		Random rand = new Random();
		progressMessage.setText(data[rand.nextInt(data.length)]);
		// The dialog is not cancelable, so the user cannot dismiss it while the request runs; only
		// handleResponse closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();  
	}
}
