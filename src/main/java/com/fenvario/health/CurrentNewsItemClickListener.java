/*
 * Opens CurrentNewsDetailsActivity for the tapped row and passes the header and description at
 * that position as extras.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CurrentNewsItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * Must be assigned before the first click, because onItemClick dereferences it.
	 */
	CurrentNewsActivity activity;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes both arrays directly, so they must follow the list's row order.
		activity.selectedHeader = activity.newsHeaders[position];
		activity.selectedDesc = activity.newsDescriptions[position];
		Intent intent = new Intent(activity,
				CurrentNewsDetailsActivity.class);
		intent.putExtra("SelectedNewsHeader", activity.selectedHeader);
		intent.putExtra("SelectedNewsDesc", activity.selectedDesc);
		activity.startActivity(intent);
	}

}
