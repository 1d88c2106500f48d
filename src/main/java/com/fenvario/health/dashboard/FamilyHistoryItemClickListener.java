/*
 * A tap on a family-history row passes that row's position to the fragment's showDeleteDialog;
 * nothing is removed here.
 */
package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.AdapterView;

class FamilyHistoryItemClickListener implements AdapterView.OnItemClickListener{
	private final FamilyHistoryFragment fragment;
	
	FamilyHistoryItemClickListener(FamilyHistoryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.showDeleteDialog(position);
	}
}
