/*
 * Opens one medical image record in MedicalImageShowActivity when a row of the history list is
 * tapped. It reaches the activity through the HistoryImageLoadTask that installed it. From the
 * tapped row of historyItems, it reads the link, added date, specialty, category and subcategory,
 * and passes them on as intent extras. Without a network connection it shows an alert instead and
 * starts nothing.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fenvario.health.log.LogDispatcher;

class HistoryImageItemClickListener implements OnItemClickListener{
	final HistoryImageLoadTask loader;
	HistoryImageItemClickListener(HistoryImageLoadTask loader) {
		this.loader = loader;
	}
	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long itemId) {
		// position indexes historyItems directly, so the adapter's rows must be in the same order
		// as that list. The added date here is the display form written by MedicalImagesFetchTask.
		String strImageLink = (String) loader.activity.historyItems.get(position).get(loader.activity.getString(R.string.tag_imagelink));
	    String strAddeddate = (String) loader.activity.historyItems.get(position).get(loader.activity.getString(R.string.tag_addeddate));
		String strSpeciality = (String) loader.activity.historyItems.get(position).get(loader.activity.getString(R.string.tag_imagespecialty));
		String strCategory = (String) loader.activity.historyItems.get(position).get(loader.activity.getString(R.string.tag_imagecategory));
		String strSubCategory = (String) loader.activity.historyItems.get(position).get(loader.activity.getString(R.string.tag_imagesubcategory));
		if (loader.activity.connectionChecker.isNetworkAvailable()) {
			Intent intent = new Intent(loader.activity, MedicalImageShowActivity.class);
            // These extra names are what MedicalImageShowActivity has to read back.
            intent.putExtra("strImageLink", strImageLink);
            intent.putExtra("strAddedDate", strAddeddate);
            intent.putExtra("strSpecialty", strSpeciality);
            intent.putExtra("strCategory", strCategory);
            intent.putExtra("strSubCategory", strSubCategory);
            loader.activity.startActivity(intent);
		}
		else {
			LogDispatcher.dispatch(loader.activity, loader.activity
					.getResources().getString(R.string.alertheader_str),
					loader.activity.getResources().getString(
							R.string.no_internet_str));
		}
	}	
}
