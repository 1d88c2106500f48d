/*
 * Fetches a patient's medical image records from the server, filtered by the specialty text typed
 * in the activity, and fills the activity's history list. doInBackground posts the patient id and
 * the search text and keeps the JSON reply. onPostExecute then runs parseImages on the main
 * thread: it clears the old records, copies each new record into historyItems with its date in
 * display form, and starts one HistoryImageLoadTask per record to fetch its picture. A progress
 * dialog is shown from onPreExecute until parsing ends.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.adapters.MedicalImagesHistoryAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalImagesFetchTask extends AsyncTask<String, Void, JSONObject> {
	final MedicalImagesHistoryActivity activity;
	Dialog progressDialog;
	/**
	 * Each task instance has its own client.
	 */
	HttpJsonClient jsonClient = new HttpJsonClient();
	/**
	 * Stays null when the request throws, and parseImages then only clears the lists and dismisses
	 * the dialog.
	 */
	JSONObject response;
	
	public MedicalImagesFetchTask(MedicalImagesHistoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * The arguments are ignored. The patient id comes from the static BaseActivity.patientId and
	 * the search text from specialtyField.
	 */
	protected JSONObject fetchImages(String... arg0) {
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
			nameValuePair.add(new BasicNameValuePair(activity.getString(R.string.tag_searchtext), activity.specialtyField.getText().toString()));
			// The endpoint is the base_url resource followed by the fetchmedicalimages_url
			// resource.
			response = jsonClient.request(activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.fetchmedicalimages_url), "POST", nameValuePair);
		} catch(Exception exception) {
			LogDispatcher.dispatchException(exception);
		}
		return response;
	}
	
	/**
	 * Runs on the main thread. historyItems and their bitmaps are cleared first, so each call
	 * replaces the previous records.
	 */
	protected void parseImages(JSONObject medicalImages) {
		activity.historyItems.clear();
		activity.searchResults.clear();
		try {
			// A null reply skips all parsing, so both lists stay empty.
			if (medicalImages != null) {
				// getString and getJSONArray throw JSONException when a key is missing; the catch
				// below handles it.
				String strResponse = medicalImages.getString(activity
						.getResources().getString(R.string.response_str));
				if (strResponse.equals(activity.getResources().getString(
						R.string.response_true_str))) {
					JSONArray arrayImages = medicalImages
							.getJSONArray(activity.getResources().getString(
									R.string.data_str));
					if (arrayImages != null) {
						int length = arrayImages.length();
						// If a record lacks any tag, getString throws and stops the loop. Records
						// before it are already in historyItems and their image tasks have
						// started.
						for (int index = 0; index < length; index++) {
							JSONObject imageObject = arrayImages.getJSONObject(index);
							String strImageLink = imageObject.getString(activity.getString(R.string.tag_imagelink));
							String strAddeddate = imageObject.getString(activity.getString(R.string.tag_addeddate));
							String strSpeciality = imageObject.getString(activity.getString(R.string.tag_imagespecialty));
							String strCategory = imageObject.getString(activity.getString(R.string.tag_imagecategory));
							String strSubCategory = imageObject.getString(activity.getString(R.string.tag_imagesubcategory));
						    // The added date is stored in display form, and this is the value the
						    // item click listener later forwards.
						    String dateInString = activity.historyTask.toDisplayDate(strAddeddate);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(activity.getString(R.string.tag_imagelink), strImageLink);
							map.put(activity.getString(R.string.tag_addeddate), dateInString);
							map.put(activity.getString(R.string.tag_imagespecialty), strSpeciality);
							map.put(activity.getString(R.string.tag_imagecategory), strCategory);
							map.put(activity.getString(R.string.tag_imagesubcategory), strSubCategory);
							activity.historyItems.add(map);
							// The download URL is the medical_image_link prefix plus the record's
							// link. The map keeps the link without the prefix.
							String imageLink = activity.getString(R.string.medical_image_link) + strImageLink;
							// The adapter is not built here. The last HistoryImageLoadTask to fill
							// searchResults up to the size of historyItems builds it.
							new HistoryImageLoadTask(activity).execute(imageLink);
						}
					}
				}
				else {
					// A reply whose response value is not the true string installs an adapter over
					// the emptied lists, so the list shows nothing, and then shows the no-records
					// alert.
					activity.historyAdapter = new MedicalImagesHistoryAdapter(activity, activity.historyItems, activity.searchResults);
					activity.historyList.setAdapter(activity.historyAdapter);
					LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), activity.getString(R.string.norecords_str));
				}
			}
			// Reached after a null reply or a completed parse. The catch below dismisses the
			// dialog on JSON errors.
			progressDialog.dismiss();
		} catch (JSONException noNewsException) {
			LogDispatcher.dispatchException(noNewsException);
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		return fetchImages(params);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		parseImages(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
		// Created on the main thread before the request. It is cancelable and has a transparent
		// window background.
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);;
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
