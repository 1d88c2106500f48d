package com.fenvario.health.custom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.fenvario.health.R;
import com.fenvario.health.sync.FamilyHistoryUploadTask;
import com.fenvario.health.sync.HealthRecordsUploadTask;
import com.fenvario.health.sync.MedicalInfoUploadTask;
import com.fenvario.health.sync.MedicationUploadTask;

/**
 * Started by InternetConnReceiver when a connection comes up. It sends what was saved while
 * offline: the vital-sign records counted in countoffrecords, the medications counted in
 * countMediactionoffrecords, and the family history and medical info flagged by familyupdate and
 * medicalupdate. The upload tasks stop the service when they are done; with nothing pending, or
 * nobody logged in, it stops at once.
 */
public class InsertService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences records = getSharedPreferences(getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
		SharedPreferences medications = getSharedPreferences(getString(R.string.prefemedicationcountoffrec), Context.MODE_PRIVATE);
		int recordCount = records.getInt("countoffrecords", 0);
		int medicationCount = medications.getInt("countMediactionoffrecords", 0);
		boolean familyUpdate = records.getBoolean("familyupdate", false);
		boolean medicalUpdate = records.getBoolean("medicalupdate", false);

		// The upload tasks read the patient from the session; without one they would open the
		// login screen from the background.
		if (!new SessionManager(this).isLoggedIn()
				|| (recordCount == 0 && medicationCount == 0 && !familyUpdate && !medicalUpdate)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (recordCount > 0) {
			new HealthRecordsUploadTask(this).execute();
		}
		if (medicationCount > 0) {
			new MedicationUploadTask(this).execute();
		}
		if (familyUpdate) {
			new FamilyHistoryUploadTask(this).execute();
		}
		if (medicalUpdate) {
			new MedicalInfoUploadTask(this).execute();
		}
		return START_NOT_STICKY;
	}
}
