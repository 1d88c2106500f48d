package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.BaseActivity;

/**
 * Saves a lab report locally in linked rows, then uploads it or counts it for later.
 */
class SubmitReportClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	SubmitReportClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.loadSavedPreferences();
		// These are set after loadSavedPreferences, so they are always stored as "0" whatever was
		// loaded.
		screen.egfrValue="0";
		screen.creatinineValue="0";
		screen.ureaValue="0";
		screen.microalbuminValue="0";
		screen.sodiumValue="0";
		screen.potassiumValue="0";
		screen.chlorideValue="0";
		screen.bicarbonateValue="0";
		screen.uricAcidValue="0";
		screen.albuminValue="0";
		screen.calciumValue="0";
		screen.magnesiumValue="0";
		screen.phosphateValue="0";
		screen.proteinUrineValue="0";
		screen.psaValue="0";
		screen.hba1cValue="0";
		screen.tshValue="0";
		
		// The lab report row is inserted first because its id keys every later row.
		screen.summaryStore.open();
		int labReportId = screen.summaryStore.insertLabReport(screen.fastingGlucoseValue,screen.randomGlucoseValue,screen.plasmaGlucoseValue,screen.preprandialGlucoseValue,screen.postprandialGlucoseValue,
				screen.glucoseUnit,screen.totalCholesterolValue,screen.hdlValue,screen.ldlValue,screen.triglyceridesValue,screen.cholesterolUnit,screen.recordDate,Integer.parseInt(BaseActivity.patientId));
		screen.summaryStore.close();
		
		// An id of 0 skips all later inserts and the upload.
		if(labReportId != 0){
			screen.obesityStore.open();
			screen.obesityStore.insertMeasurements(Double.parseDouble(screen.weightValue),Double.parseDouble(screen.heightValue),
					screen.bmiValue,screen.waistValue,screen.hipValue,screen.waistHipRatio,screen.waistHeightRatio,screen.bodyFatValue,screen.obesityUnit,screen.recordDate,
					Integer.parseInt(BaseActivity.patientId), labReportId);
			screen.obesityStore.close();
			
			screen.historyStore.open();
			screen.historyStore.insertHistory(screen.medicalHistory,screen.familyHistory,screen.recordDate,Integer.parseInt(BaseActivity.patientId),labReportId);
			screen.historyStore.close();
			
			screen.summaryStore2.open();
			screen.summaryStore2.insertResults(screen.creatinineValue,screen.ureaValue,screen.egfrValue,screen.sodiumValue,screen.potassiumValue,screen.chlorideValue,screen.bicarbonateValue,
					screen.uricAcidValue,screen.albuminValue,screen.microalbuminValue,screen.calciumValue,screen.magnesiumValue,screen.phosphateValue,screen.proteinUrineValue,screen.kidneyUnit,screen.electrolyteUnit, 
					screen.psaValue,screen.hba1cValue,screen.tshValue,screen.recordDate,Integer.parseInt(BaseActivity.patientId), labReportId);
			screen.summaryStore2.close();
			
			// The schedule fields are reset before insertion, so the schedule row always holds
			// these empty defaults.
			screen.labName = "";
			screen.labId = 0;
			screen.doctorName = "";
			screen.doctorId = 0;
			screen.appointmentDate = "";
			screen.appointmentTime = "";
			screen.appointmentStatus = "0";
			screen.labAddress = "";
			screen.scheduleId = 0;
			screen.labPhone = "";
			screen.labEmail = "";
			screen.labCity = "";
			screen.labArea = "";
			screen.labNotes = "";
			screen.labLatitude = 0.0;
			screen.labLongitude = 0.0;
			
			screen.reportStore.open();
			screen.reportStore.insertLabSchedule(screen.labName,screen.labId,screen.doctorName,screen.doctorId,screen.appointmentDate,screen.appointmentTime,screen.appointmentStatus,
					screen.labAddress,screen.scheduleId,screen.labPhone,screen.labEmail,screen.labCity,screen.labArea,screen.labNotes,String.valueOf(screen.labLatitude),
					String.valueOf(screen.labLongitude),screen.recordDate,Integer.parseInt(BaseActivity.patientId), labReportId);
			screen.reportStore.close();
			
			// Offline, the report stays local, and the saved count records one more pending
			// upload.
			if(screen.uploader.isConnected()){
				new VitalSignsUploadTask(screen).execute();
			}else{
				screen.recordCount++;
				screen.saveRecordCount();
			}
		}
	}
}
