/*
 * Handles the Next button on the symptoms page. It saves the current symptom selections to
 * preferences, then builds a risk count on the fragment from the stored medical answers, the
 * family history and the vitals preferences, and finally moves the host activity to page 2. Each
 * of the four checks adds at most one to riskCount, so the count ends between 0 and 4. Each
 * database helper is opened and closed around its single lookup, and the patient id comes from the
 * static field on BaseActivity.
 */
package com.fenvario.health.dashboard;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.MyHealthFragmentActivity;
import com.fenvario.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class SymptomsNextClickListener implements View.OnClickListener {

	final SymptomsFragment fragment;

	SymptomsNextClickListener(SymptomsFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {

		SimpleDateFormat mDateFormat = new SimpleDateFormat(fragment.getString(R.string.db_date));
		Date newDate = new Date();
		// Today's date, formatted with the db_date pattern resource and kept on the fragment.
		fragment.currentDate = mDateFormat.format(newDate);

		SharedPreferences prefLogin = fragment.getActivity()
				.getSharedPreferences(fragment.symptomsPrefsFile,
						fragment.prefsMode);
		Editor editLoginData = prefLogin.edit();

		// The lists are stored as their toString text, so positions 0 and 3 become "[0, 3]";
		// anything reading them back must parse that text.
		editLoginData.putString("CheckedPositions",
				fragment.checkedPositions.toString());
		editLoginData.putString("CheckedNames",
				fragment.checkedNames.toString());
		editLoginData.commit();

		fragment.symptomsDb.open();
		// The new map is replaced by the lookup result; parseInt needs patientId to be a decimal
		// string.
		HashMap<String, String> medicalInfo = new HashMap<String, String>();
		medicalInfo = fragment.symptomsDb.getMedicalInfo(Integer
				.parseInt(BaseActivity.patientId));
		// With no stored row the answer fields keep their earlier values, which start as null, and
		// null never equals the yes string.
		if (!medicalInfo.isEmpty()) {
			fragment.diabetesPregnancyAnswer = medicalInfo
					.get(fragment
							.getString(R.string.tag_diabetes_pregnancy));
			fragment.polycysticAnswer = medicalInfo.get(fragment
					.getString(R.string.tag_polycystic));
			fragment.hypertensiveAnswer = medicalInfo.get(fragment
					.getString(R.string.tag_hypertensive));
			fragment.diabeticAnswer = medicalInfo.get(fragment
					.getString(R.string.tag_diabetic));
			fragment.diabeticTreatmentAnswer = medicalInfo.get(fragment
					.getString(R.string.tag_diabetictreatment));
		}
		fragment.symptomsDb.close();

		// Reset on each click so that repeated presses do not add up.
		fragment.riskCount = 0;

		// A yes in any of these four answers adds one point in total, not one point per yes.
		if (fragment.getString(R.string.textyes).equals(
				fragment.diabetesPregnancyAnswer)
				|| fragment.getString(R.string.textyes).equals(
						fragment.polycysticAnswer)
				|| fragment.getString(R.string.textyes).equals(
						fragment.hypertensiveAnswer)
				|| fragment.getString(R.string.textyes).equals(
						fragment.diabeticAnswer)) {
			fragment.riskCount += 1;
		}

		// Query and read family history for Patient Id from database table
		fragment.familyHistoryDb.open();
		HashMap<String, String> familyHistory = new HashMap<String, String>();
		familyHistory = fragment.familyHistoryDb
				.findByPatient(Integer.parseInt(BaseActivity.patientId));
		if (!familyHistory.isEmpty()) {
			fragment.familyDiagnosisIds = familyHistory
					.get(fragment
							.getString(R.string.tag_familydiagnosisid));

			// Strips brackets and spaces from the stored list text, so "[5, 7]" becomes "5,7" and
			// splits into "5" and "7".
			fragment.familyDiagnosisIds = fragment.familyDiagnosisIds.replaceAll(
					"\\[", "").replaceAll("\\]", "");
			fragment.familyDiagnosisIds = fragment.familyDiagnosisIds
					.replace(" ", "");
			fragment.familyDiagnosisArray = fragment.familyDiagnosisIds
					.split("\\,");

			// Matching any one of the listed ids adds one point and stops the loop, so several
			// matches still count once.
			for (int i = 0; i < fragment.familyDiagnosisArray.length; i++) {
				if ((fragment.familyDiagnosisArray[i].equals("13"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("23"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("33"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("43"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("12"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("22"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("32"))
						|| (fragment.familyDiagnosisArray[i].trim().equals("42"))) {
					fragment.riskCount += 1;
					break;
				}
			}
		}
		fragment.familyHistoryDb.close();

		SharedPreferences vitalsPrefs = fragment.getActivity()
				.getSharedPreferences(fragment.vitalsPrefsFile,
						fragment.prefsMode);
		// Missing preference values default to empty strings.
		fragment.smokingStatus = vitalsPrefs.getString("Smoking", "");
		fragment.sedentaryStatus = vitalsPrefs.getString("SedentaryLife", "");
		fragment.bmi = vitalsPrefs.getString("BMI", "");
		fragment.pulsePressure = vitalsPrefs.getString("PulsePressure", "");
		
		// Smoking equal to yes, or sedentary life equal to no, adds one point; both comparisons
		// ignore case.
		if ((fragment.getString(R.string.textyes)
				.equalsIgnoreCase(fragment.smokingStatus))
				|| ((fragment.getString(R.string.textno))
						.equalsIgnoreCase(fragment.sedentaryStatus))) {
			fragment.riskCount += 1;
		}

		// PulsePressure must hold a number: "65" is above 60 and adds a point, while "60" does
		// not, and parseDouble throws on the empty default.
		double pulsePressureVal = Double.parseDouble(fragment.pulsePressure);
		if (pulsePressureVal > 60.0) {
			fragment.riskCount += 1;
		}

		((MyHealthFragmentActivity) fragment.getActivity()).setCurrentPage(2,
				true);

	}
}
