/*
 * Reloads the local health data from the server on demand. With a network, it deletes the local
 * database, counts the health database rows for the current user, and starts ten sync tasks when
 * that count is zero. Without a network it only shows the no-internet alert. The Refresh toast is
 * shown in both cases.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.sync.FamilyHistoryTask;
import com.fenvario.health.sync.FetchSymptomsTask;
import com.fenvario.health.sync.FetchVitalResultsTask;
import com.fenvario.health.sync.FetchVitalSignsTask;
import com.fenvario.health.sync.HealthResultSyncTask;
import com.fenvario.health.sync.InsulinFetchTask;
import com.fenvario.health.sync.LaboratorySyncTask;
import com.fenvario.health.sync.MedicalInfoSyncTask;
import com.fenvario.health.sync.MedicationSyncTask;
import com.fenvario.health.sync.ReminderSyncTask;

class HomeRefreshClick implements OnClickListener {
	HomeActivity activity;
	HomeRefreshClick(HomeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Toast.makeText(activity, "Refresh",Toast.LENGTH_LONG).show();
		if(activity.networkHelper.isNetworkAvailable()){
			// deleteDatabase removes the database by name and returns false if none exists. That
			// result is ignored here.
			activity.deleteDatabase(activity.getString(R.string.db_watifhealthdb));
			try{
				activity.healthDatabase.open();
				int count;
				try {
					count=activity.healthDatabase.countByPatient(Integer.parseInt(activity.userId));
				} finally {
					activity.healthDatabase.close();
				}
				// A nonzero count skips every sync task.
				if(count==0){
					new FamilyHistoryTask(activity).execute(); //family history recall
					new MedicalInfoSyncTask(activity).execute();
					new FetchVitalSignsTask(activity).execute();
					new FetchVitalResultsTask(activity).execute();
					new FetchSymptomsTask(activity).execute();
					new LaboratorySyncTask(activity).execute();
					new HealthResultSyncTask(activity).execute();
					new InsulinFetchTask(activity).execute();
					//--------------Reminder Sync---------------//
					new ReminderSyncTask(activity).execute();
					new MedicationSyncTask(activity).execute();
				}
			}catch(Exception e){
				LogDispatcher.dispatchException(e);
			}
		}else{
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.no_internet_str));
		}
	}
}
