/*
 * Downloads one history image per task off the main thread and appends the decoded bitmap to the
 * activity's searchResults. MedicalImagesFetchTask starts one task per history record. Each task
 * shows its own cancelable progress dialog from onPreExecute until its result is handled in
 * showBitmap. The task that brings searchResults up to the size of historyItems builds the list
 * adapter from both lists and installs the item click listener.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.adapters.MedicalImagesHistoryAdapter;
import com.fenvario.health.log.LogDispatcher;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

class HistoryImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	final MedicalImagesHistoryActivity activity;
	Dialog progressDialog;
	
	HistoryImageLoadTask(MedicalImagesHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	protected Bitmap doInBackground(String...urls) {
		
		String urlDisplay = urls[0];
		Bitmap mBitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Subsampling saves memory: a sample size of n keeps about every nth pixel in each
		// direction, and the decoder may round n down to a power of two.
		opts.inSampleSize = 7;
		InputStream inputStream = null;
		try {
			inputStream = new URL(urlDisplay).openStream();
			mBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (Exception logException) {
			LogDispatcher.dispatchException(logException);
		} finally {
			// The close sits in finally so the stream is released on both success and failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception closeException) {
					LogDispatcher.dispatchException(closeException);
				}
			}
		}
		return mBitmap;
	}
		
	@Override
	protected void onPostExecute(Bitmap resultBitamp) {
		showBitmap(resultBitamp);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);;
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
		
	/**
	 * Runs on the main thread through onPostExecute, so it can change the activity's lists and
	 * views.
	 */
	protected void showBitmap(Bitmap resultBitamp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(activity.getString(R.string.str_imagebitmap), resultBitamp);
		activity.searchResults.add(map);
		progressDialog.dismiss();
		
		// The list is filled only once every image of the history has been loaded
		if(activity.searchResults.size() == activity.historyItems.size()){
			activity.historyAdapter = new MedicalImagesHistoryAdapter(activity, activity.historyItems, activity.searchResults);
			activity.historyList.setAdapter(activity.historyAdapter);
			// Passes this task so the click listener can reach the activity and its historyItems.
			activity.historyList.setOnItemClickListener(new HistoryImageItemClickListener(this));
		}	
	}
}
