package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class FamilyItemClickListener implements OnItemClickListener{
	FamilyHistoryActivity activity;
	FamilyItemClickListener(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position. It is the index later removed from both lists.
		FamilyHistoryActivity.openDeleteDialog(activity, arg2); 
	}
}
