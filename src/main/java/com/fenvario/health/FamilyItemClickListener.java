package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class FamilyItemClickListener implements OnItemClickListener{
	FamilyHistoryActivity activity;
	FamilyItemClickListener(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the tapped row's position. It is the index later removed from both lists.
		FamilyHistoryActivity.openDeleteDialog(activity, position); 
	}
}
