/*
 * Writes the current family history lists to the local database on each save. With a network it
 * then starts FamilyHistorySaveTask to upload them; without one it marks the history updated at
 * once.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class FamilySaveClick implements OnClickListener{
	FamilyHistoryActivity activity;
	FamilySaveClick(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		if (activity.connectionChecker.isNetworkAvailable()){
			activity.dbHelper.open();
			activity.dbHelper.insert(activity.diagnosisIds.toString(),activity.familyNames.toString(),
					Integer.parseInt(BaseActivity.patientId));
			activity.dbHelper.close();
			new FamilyHistorySaveTask(activity).execute(); 
		}else{
			activity.dbHelper.open();
			activity.dbHelper.insert(activity.diagnosisIds.toString(),activity.familyNames.toString(),
					Integer.parseInt(BaseActivity.patientId));
			activity.dbHelper.close();
			activity.markHistoryUpdated();  
		}
	}
}
