/*
 * Writes every row of the activity's in-memory prescriptionList to the local database as
 * medication records for the current patient. With a network it then starts SubmitMedicationTask.
 * Offline, it saves the row count through saveMedicationCount and clears the list. An empty list
 * only raises an alert.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class SavePrescriptionsClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	SavePrescriptionsClickListener(MyPrescriptionsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.prescriptionList.size() != 0) {
			// The database is opened once for all rows. The finally block closes it even if a
			// parse or insert throws partway through.
			activity.prescriptionDb.open();
			try {
			for(int i = 0; i < activity.prescriptionList.size(); i++) {
				// Rows are read by the same keys AddPrescriptionClickListener wrote.
				String medicationDate = ((String) activity.prescriptionList.get(i).get(activity.getString(R.string.tag_medicationdate))).toString();
				String medicineName = ((String) activity.prescriptionList.get(i).get("medicine_name")).toString();
				String patientName = BaseActivity.patientName;
				String dosage = ((String) activity.prescriptionList.get(i).get(activity.getString(R.string.tag_dosage))).toString();
					// Quantity and patientId must be decimal integers or Integer.parseInt throws.
					// Strength is kept as entered and joined with the unit by a space: 500 and
					// mg give "500 mg", 2.5 and mg give "2.5 mg".
					String strenth = activity.prescriptionList.get(i).get(activity.getString(R.string.tag_strenth));
					String strenthUnits = ((String) activity.prescriptionList.get(i).get("strenthunits")).toString();
					int qty = Integer.parseInt(activity.prescriptionList.get(i).get("qty"));
					String frequency = ((String) activity.prescriptionList.get(i).get(activity.getString(R.string.tag_frequency))).toString();
					String mode = ((String) activity.prescriptionList.get(i).get(activity.getString(R.string.tag_mode))).toString();
					String endDate = ((String) activity.prescriptionList.get(i).get(activity.getString(R.string.tag_enddate))).toString();
					// Strength and its short unit are joined into one column. The end date is
					// changed from the picker's display form with toDbDate, and patientId is
					// parsed again for each row.
					activity.prescriptionDb.insertMedication(medicationDate, patientName,
							medicineName, dosage, strenth + " " + strenthUnits, qty, frequency, mode, activity.dateHelper.toDbDate(endDate), Integer.parseInt(BaseActivity.patientId));    
			}
			} finally {
				activity.prescriptionDb.close();
			}
			if(activity.connectionDetector.isNetworkAvailable()) {
				// On this path the list is left as it is here.
				new SubmitMedicationTask(activity).execute(new String[0]);
			} else {
				// The count is taken before the clear below, since the size would be 0 afterwards.
				activity.medicationCount = activity.prescriptionList.size();
				activity.saveMedicationCount();
				activity.prescriptionList.clear();
				activity.prescriptionAdapter.notifyDataSetChanged();
			}		
		} else
			LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str),
					"Please add your prescriptions to Save");
		
	}
}
