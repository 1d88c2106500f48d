/*
 * Builds a first-person referral letter for the current patient, shows it on screen and saves a
 * copy as a text file on external storage. onCreate sets up the data stores and views, works out
 * the age, then calls loadPatientHistory, computeRiskScores and buildLetter in that order.
 * loadPatientHistory fills the many fields below from family history, diagnoses, vital signs,
 * obesity, laboratory and stored result records. computeRiskScores reads those fields and writes
 * the risk strings. buildLetter reads every field and adds one paragraph or list per topic to
 * letterText, which is then written to the file.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.ClinicalFlags;
import com.fenvario.health.risk.CholesterolAssessment;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.KidneyRiskAdvisor;
import com.fenvario.health.risk.ParentDiabetesHistory;
import com.fenvario.health.risk.RiskCalculator;
import com.fenvario.health.risk.RiskInput;
import com.fenvario.health.risk.RiskResult;
import com.fenvario.health.risk.Sex;
import com.fenvario.health.risk.YesNo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Uses inherited state it never declares: patientId, patientName, patientRace, patientGender,
 * patientBirthDate, sessionManager and the Roboto typefaces all come from BaseActivity.
 */
public class ReferralLetterActivity extends BaseActivity {

	/**
	 * Today's date in the display_date pattern; set in onCreate just before buildLetter, which
	 * prints it under the addressee.
	 */
	String currentDate;
	/**
	 * Both arrays come from splitting bracketed, comma-separated strings; they stay null when the
	 * patient has no family history record.
	 */
	String[] familyHistoryNames, familyDiagnosisIds;
	/**
	 * Values copied as strings from the latest records. Numeric ones default to "0" and yes/no
	 * ones to the textno resource, so later parsing and comparisons have a value even when a
	 * record is missing.
	 */
	String letterText, bmiText, pulsePressure, obesityClass, obesityRank, bmiHypertensionGrade, hypertensionGrade,
			hypertensionLevel, dyslipidemiaState, diabetesState, heightText, weightText, systolicText, diastolicText,
			waistText, hipText, smokingStatus, sedentaryStatus, alcoholStatus, fastingGlucose, hdlCholesterol,
			ldlCholesterol, triglycerides, creatinine, totalCholesterol, randomGlucose, hba1c, plasmaOgtt, uricAcid,
			preprandialGlucose, postprandialGlucose, urineProtein, hypertensive, hypertensiveTreatment, diabetic,
			diabeticTreatment, renalDisease, strokeHistory, hypercholesterolemia, cardiovascularDisease;
	/**
	 * Values derived from earlier records or computed by computeRiskScores. Each stays null when
	 * its source is missing or its calculation is skipped, and buildLetter leaves out the matching
	 * sentence when it is null.
	 */
	String highestObesityClass, highestObesityRank, highestHypertensionGrade, previousHypertensionGrade,
			previousHypertensionLevel, previousDiabetesState, metabolicSyndrome, diabetesRisk, hypertensionRisk3Years,
			hypertensionRisk6Years, hypertensionRisk9Years, cardiovascularRisk, cardiovascularAge;
	/**
	 * Yes/no values use the flag convention 1 for yes and 2 for anything else. familyHistoryCount
	 * becomes 1 only when a family history record exists.
	 */
	int age, systolicBP, diastolicBP, smokingScore, alcoholScore, diabeticFlag, diabeticTreatmentFlag,
			hypertensiveFlag, hypertensiveTreatmentFlag, labResults, familyHistoryGroupOneCount,
			familyHistoryGroupTwoCount, familyHistoryCount, smokingFlag, sedentaryFlag;
	/**
	 * Parsed numbers. Height, waist and hip are held in metres after dividing the stored
	 * centimetres by 100.
	 */
	double heightValue, weightValue, waistValue, hipValue, fastingGlucoseValue, randomGlucoseValue, hba1cValue,
			plasmaOgttValue, hdlValue, ldlValue, triglyceridesValue, creatinineValue, totalCholesterolValue,
			uricAcidValue, urineAlbuminValue, hsCRPValue;
	/**
	 * The letter body view and its header view, looked up in loadTypefaces and styled in
	 * loadSession.
	 */
	TextView tview_referralletter, tview_referralletterheader;
	FamilyHistoryDao familyHistoryDao;
	MedicalInfoDatabase diagnosisDao;
	VitalSignsDatabase examinationDao;
	ObesityDb obesityDao;
	LaboratoryDatabase labResultDao;
	HealthResultsStore hypertensionDao;
	/**
	 * Date helper, used here both for the patient's age and for padding the hypertension risk
	 * strings.
	 */
	DateHelper healthCalculator;
	/**
	 * Calculator for eGFR and creatinine clearance, used in buildLetter.
	 */
	HealthCalculator kidneyCalculator;
	/**
	 * Classifies glycemia as 0, 1 or 2, which buildLetter maps to normal, above recommended level
	 * and within acceptable limits.
	 */
	GlucoseAssessment glycemicCalculator;

	/**
	 * function to create the data access objects, calculators and user
	 * interface components
	 */
	private void loadTypefaces() {
		// Only constructs the stores. Each query later opens its store right before the call and
		// closes it right after, so none stays open between steps.
		familyHistoryDao = new FamilyHistoryDao(this);
		diagnosisDao = new MedicalInfoDatabase(this);
		examinationDao = new VitalSignsDatabase(this);
		obesityDao = new ObesityDb(this);
		labResultDao = new LaboratoryDatabase(this);
		hypertensionDao = new HealthResultsStore(this);
		sessionManager = new SessionManager(this);
		healthCalculator = new DateHelper(this);
		kidneyCalculator = new HealthCalculator();
		glycemicCalculator = new GlucoseAssessment();
		tview_referralletter = (TextView) findViewById(R.id.tview_referralletter);
		tview_referralletterheader = (TextView) findViewById(R.id.tview_referralletterheader);
		// labResults counts whether a laboratory record was found. It must start at 0 because
		// computeRiskScores uses labResults > 0 to decide which lab values feed the risk model.
		labResults = 0;
	}

	/**
	 * function to apply the fonts to the letter views
	 */
	private void loadSession() {
		// Needs the views found in loadTypefaces, so the two methods must run in that order.
		tview_referralletter.setTypeface(robotoLightItalicFont);
		tview_referralletterheader.setTypeface(robotoThinFont);
	}

	/**
	 * function to load the family history, medical condition, vitals signs and
	 * laboratory investigation of the patient
	 */
	private void loadPatientHistory() {
		// patientId is an inherited string. It is parsed to an int for every query, so a
		// non-numeric id throws NumberFormatException here.
		familyHistoryDao.open();
		HashMap<String, String> familyHistoryList = new HashMap<String, String>();
		familyHistoryList = familyHistoryDao.findByPatient(Integer.parseInt(patientId));
		familyHistoryDao.close();

		// An empty map means no family history, which leaves both arrays null and
		// familyHistoryCount at 0.
		if (!familyHistoryList.isEmpty()) {
			String familyHistoryName = familyHistoryList.get(getString(R.string.tag_familyhistoryname));
			familyHistoryName = familyHistoryName.replaceAll("\\[", "");
			familyHistoryName = familyHistoryName.replaceAll("\\]", "");
			// Names are split on commas without trimming. Items after the first keep the leading
			// space left by the separator, which is why the letter later writes "My" with no
			// trailing space for them.
			familyHistoryNames = familyHistoryName.split("\\,");

			String familyDiagnosisId = familyHistoryList.get(getString(R.string.tag_familydiagnosisid));
			familyDiagnosisId = familyDiagnosisId.replaceAll("\\[", "");
			familyDiagnosisId = familyDiagnosisId.replaceAll("\\]", "");
			// Spaces are stripped from the ids so that "[11, 22]" splits into "11" and "22" and
			// matches the exact codes below.
			familyDiagnosisId = familyDiagnosisId.replace(" ", "");
			familyDiagnosisIds = familyDiagnosisId.split("\\,");
			// Set to 1 once a record exists; computeRiskScores fills the parental history only
			// when this is exactly 1.
			familyHistoryCount++;
			// Counts codes 11 and 21 in group one and codes 12 and 22 in group two. For example,
			// ids "11,21,12" give a group one count of 2 and a group two count of 1.
			for (int i = 0; i < familyDiagnosisIds.length; i++) {
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("11"))
					familyHistoryGroupOneCount++;
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("21"))
					familyHistoryGroupOneCount++;
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("12"))
					familyHistoryGroupTwoCount++;
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("22"))
					familyHistoryGroupTwoCount++;
			}
		}

		diagnosisDao.open();
		HashMap<String, String> diagnosisList = new HashMap<String, String>();
		diagnosisList = diagnosisDao.getMedicalInfo(Integer.parseInt(patientId));
		diagnosisDao.close();

		// Defaults of textno keep the later equalsIgnoreCase checks in buildLetter valid when no
		// diagnosis record exists. renalDisease, strokeHistory, hypercholesterolemia and
		// cardiovascularDisease keep this default because this method never reads them from the
		// record.
		diabetic = getString(R.string.textno);
		diabeticTreatment = getString(R.string.textno);
		hypertensive = getString(R.string.textno);
		hypertensiveTreatment = getString(R.string.textno);
		renalDisease = getString(R.string.textno);
		strokeHistory = getString(R.string.textno);
		hypercholesterolemia = getString(R.string.textno);
		cardiovascularDisease = getString(R.string.textno);

		if (!diagnosisList.isEmpty()) {
			hypertensive = diagnosisList.get(getString(R.string.tag_hypertensive));
			hypertensiveTreatment = diagnosisList.get(getString(R.string.tag_hypertensivetreatment));
			diabetic = diagnosisList.get(getString(R.string.tag_diabetic));
			diabeticTreatment = diagnosisList.get(getString(R.string.tag_diabetictreatment));
		}
		// Only a case-insensitive match with textyes gives 1; a null or any other text gives 2.
		if (getString(R.string.textyes).equalsIgnoreCase(diabetic))
			diabeticFlag = 1;
		else
			diabeticFlag = 2;

		if (getString(R.string.textyes).equalsIgnoreCase(diabeticTreatment))
			diabeticTreatmentFlag = 1;
		else
			diabeticTreatmentFlag = 2;

		if (getString(R.string.textyes).equalsIgnoreCase(hypertensive))
			hypertensiveFlag = 1;
		else
			hypertensiveFlag = 2;

		if (getString(R.string.textyes).equalsIgnoreCase(hypertensiveTreatment))
			hypertensiveTreatmentFlag = 1;
		else
			hypertensiveTreatmentFlag = 2;

		examinationDao.open();
		HashMap<String, String> examinationList = new HashMap<String, String>();
		examinationList = examinationDao.getLatestVitalSigns(Integer.parseInt(patientId));
		examinationDao.close();

		// Defaults so that parsing below succeeds and the status comparisons in buildLetter find
		// no match when there is no vital signs record. The scores are only parsed when a record
		// exists.
		smokingStatus = "";
		alcoholStatus = "";
		sedentaryStatus = "";
		heightText = "0";
		weightText = "0";
		systolicText = "0";
		diastolicText = "0";
		waistText = "0";
		hipText = "0";

		if (!examinationList.isEmpty()) {
			heightText = examinationList.get(getString(R.string.tag_height));
			weightText = examinationList.get(getString(R.string.tag_weight));
			systolicText = examinationList.get(getString(R.string.tag_SBP));
			diastolicText = examinationList.get(getString(R.string.tag_DBP));
			waistText = examinationList.get(getString(R.string.tag_waist));
			hipText = examinationList.get(getString(R.string.tag_hip));
			smokingStatus = examinationList.get(getString(R.string.tag_smoking));
			smokingScore = Integer.parseInt(examinationList.get(getString(R.string.tag_smokingscore)));
			alcoholStatus = examinationList.get(getString(R.string.tag_alcoholic));
			alcoholScore = Integer.parseInt(examinationList.get(getString(R.string.tag_alcoholicscore)));
			sedentaryStatus = examinationList.get(getString(R.string.tag_sedentarylife));
		}
		// smokingFlag is 1 only for a yes answer. sedentaryFlag is 1 only for a no answer, which
		// buildLetter reports as "Not physically active".
		if (getString(R.string.textyes).trim().equalsIgnoreCase(smokingStatus))
			smokingFlag = 1;
		else
			smokingFlag = 2;

		if (getString(R.string.textno).trim().equalsIgnoreCase(sedentaryStatus))
			sedentaryFlag = 1;
		else
			sedentaryFlag = 2;

		// Height, waist and hip are stored in centimetres and converted to metres; for example,
		// 170 becomes 1.70. Weight stays in kilograms.
		heightValue = Double.parseDouble(heightText);
		heightValue = heightValue / 100;
		weightValue = Double.parseDouble(weightText);
		systolicBP = Integer.parseInt(systolicText);
		diastolicBP = Integer.parseInt(diastolicText);
		waistValue = Double.parseDouble(waistText);
		waistValue = waistValue / 100;
		hipValue = Double.parseDouble(hipText);
		hipValue = hipValue / 100;

		// A latest record with both pressures at 0 is treated as having no reading, and the most
		// recent valid blood pressure record is used instead. When none exists, both stay 0 and
		// the hypertension and cardiovascular calculations are later marked as lacking data.
		if (systolicBP == 0 && diastolicBP == 0) {
			examinationDao.open();
			HashMap<String, String> validVitals = new HashMap<String, String>();
			validVitals = examinationDao.getLatestValidBloodPressure(Integer.parseInt(patientId));
			examinationDao.close();
			if (validVitals.size() != 0) {
				systolicBP = Integer.parseInt(validVitals.get(getString(R.string.tag_SBP)));
				diastolicBP = Integer.parseInt(validVitals.get(getString(R.string.tag_DBP)));
			}
		}

		obesityDao.open();
		HashMap<String, String> obesityInfo = new HashMap<String, String>();
		obesityInfo = obesityDao.getLatestObesity(Integer.parseInt(patientId));
		obesityDao.close();

		// With no obesity record, every value read here is null. buildLetter checks each for null
		// before printing it.
		bmiText = obesityInfo.get(getString(R.string.tag_BMI));
		pulsePressure = obesityInfo.get(getString(R.string.tag_pulsepressure));
		obesityClass = obesityInfo.get(getString(R.string.tag_obesityclass));
		obesityRank = obesityInfo.get(getString(R.string.tag_obesityrank));
		bmiHypertensionGrade = obesityInfo.get(getString(R.string.tag_hypertensiongrade));
		// This record id is passed to getHighestObesity and getHighestHypertension below, which
		// query relative to it.
		String vitalResultsId = obesityInfo.get(getString(R.string.tag_vitalresultsid));

		labResultDao.open();
		HashMap<String, String> labInfo = new HashMap<String, String>();
		labInfo = labResultDao.getLatestLaboratory(Integer.parseInt(patientId));
		labResultDao.close();

		// Defaults of "0" let every value parse even with no lab record; the letter and the risk
		// code treat 0 as "not measured".
		randomGlucose = "0";
		fastingGlucose = "0";
		hba1c = "0";
		hdlCholesterol = "0";
		ldlCholesterol = "0";
		triglycerides = "0";
		creatinine = "0";
		totalCholesterol = "0";
		plasmaOgtt = "0";
		uricAcid = "0";
		preprandialGlucose = "0";
		postprandialGlucose = "0";
		String urineAlbumin = "0";
		String hsCRP = "0";
		urineProtein = "";

		if (!labInfo.isEmpty()) {
			randomGlucose = labInfo.get(getString(R.string.tag_randomblood));
			fastingGlucose = labInfo.get(getString(R.string.tag_fastingblood));
			hba1c = labInfo.get(getString(R.string.tag_HBA1C));
			hdlCholesterol = labInfo.get(getString(R.string.tag_HDLC));
			ldlCholesterol = labInfo.get(getString(R.string.tag_LDLC));
			triglycerides = labInfo.get(getString(R.string.tag_triglycerides));
			creatinine = labInfo.get(getString(R.string.tag_creatinine));
			totalCholesterol = labInfo.get(getString(R.string.tag_totalcholesterol));
			plasmaOgtt = labInfo.get(getString(R.string.tag_plasmaogtt));
			uricAcid = labInfo.get(getString(R.string.tag_URICacid));
			preprandialGlucose = labInfo.get(getString(R.string.tag_preprandial));
			postprandialGlucose = labInfo.get(getString(R.string.tag_postprandial));
			urineAlbumin = labInfo.get(getString(R.string.tag_urinealbumin));
			hsCRP = labInfo.get(getString(R.string.tag_hsCRP));
			urineProtein = labInfo.get(getString(R.string.tag_urineprotein));
			// Marks that a lab record was found; computeRiskScores only copies the lab values into
			// the risk input when this is above 0.
			labResults++;

		}

		// A record whose lab value is null or not numeric would throw here, because the map values
		// are parsed as they are.
		randomGlucoseValue = Double.parseDouble(randomGlucose);
		fastingGlucoseValue = Double.parseDouble(fastingGlucose);
		hba1cValue = Double.parseDouble(hba1c);
		hdlValue = Double.parseDouble(hdlCholesterol);
		ldlValue = Double.parseDouble(ldlCholesterol);
		triglyceridesValue = Double.parseDouble(triglycerides);
		creatinineValue = Double.parseDouble(creatinine);
		totalCholesterolValue = Double.parseDouble(totalCholesterol);
		plasmaOgttValue = Double.parseDouble(plasmaOgtt);
		uricAcidValue = Double.parseDouble(uricAcid);
		urineAlbuminValue = Double.parseDouble(urineAlbumin);
		hsCRPValue = Double.parseDouble(hsCRP);

		hypertensionDao.open();
		HashMap<String, String> hypertensionInfo = new HashMap<String, String>();
		hypertensionInfo = hypertensionDao.getLatestResult(Integer.parseInt(patientId));
		hypertensionDao.close();

		// With no stored result, all four values are null. buildLetter then skips the dyslipidemia
		// paragraph unless its own fallback query finds one.
		hypertensionGrade = hypertensionInfo.get(getString(R.string.tag_hypertensiongrade));
		hypertensionLevel = hypertensionInfo.get(getString(R.string.tag_hypertensionlevel));
		dyslipidemiaState = hypertensionInfo.get(getString(R.string.tag_dyslipidemiastate));
		diabetesState = hypertensionInfo.get(getString(R.string.tag_diabetesstate));
		// The stored result id is used below as the reference for the highest hypertension and
		// diabetes records.
		String myHealthResultsId = hypertensionInfo.get(getString(R.string.tag_myhealthresultsid));
		// drop any bracketed remarks from the level text
		if (hypertensionLevel != null && !"".equalsIgnoreCase(hypertensionLevel))
			hypertensionLevel = hypertensionLevel.replaceAll("\\(.*?\\) ?", "");
		// The historical look-ups only run when a latest obesity record exists. Otherwise the
		// highest and previous values stay null and their sentences are left out of the letter.
		if (vitalResultsId != null) {
			obesityDao.open();
			HashMap<String, String> obesityInfoMax = new HashMap<String, String>();
			obesityInfoMax = obesityDao.getHighestObesity(Integer.parseInt(patientId),
					Integer.parseInt(vitalResultsId));
			obesityDao.close();

			highestObesityClass = obesityInfoMax.get(getString(R.string.tag_obesityclass));
			highestObesityRank = obesityInfoMax.get(getString(R.string.tag_obesityrank));

			obesityInfoMax = new HashMap<String, String>();
			obesityDao.open();
			obesityInfoMax = obesityDao.getHighestHypertension(Integer.parseInt(patientId),
					Integer.parseInt(vitalResultsId));
			obesityDao.close();

			highestHypertensionGrade = obesityInfoMax.get(getString(R.string.tag_hypertensiongrade));
			// The previous hypertension and diabetes values also need a non-empty stored result
			// id.
			if (myHealthResultsId != null && !"".equalsIgnoreCase(myHealthResultsId)) {
				hypertensionDao.open();
				HashMap<String, String> hypertensionInfoMax = new HashMap<String, String>();
				hypertensionInfoMax = hypertensionDao.getMaxHypertensionRecord(Integer.parseInt(patientId),
						Integer.parseInt(myHealthResultsId));
				hypertensionDao.close();

				previousHypertensionGrade = hypertensionInfoMax.get(getString(R.string.tag_hypertensiongrade));
				previousHypertensionLevel = hypertensionInfoMax.get(getString(R.string.tag_hypertensionlevel));
				// Applies the same bracket removal as for the current level; for example, "Stage 1
				// (mild) hypertension" becomes "Stage 1 hypertension".
				if (previousHypertensionLevel != null && !"".equalsIgnoreCase(previousHypertensionLevel))
					previousHypertensionLevel = previousHypertensionLevel.replaceAll("\\(.*?\\) ?", "");

				hypertensionInfoMax = new HashMap<String, String>();
				hypertensionDao.open();
				hypertensionInfoMax = hypertensionDao.getMaxDiabetesRecord(Integer.parseInt(patientId),
						Integer.parseInt(myHealthResultsId));
				hypertensionDao.close();

				// Any non-null value here makes buildLetter report the highest previous glucose
				// finding for a non-diabetic patient.
				previousDiabetesState = hypertensionInfoMax.get(getString(R.string.tag_diabetesstate));
			}
		}

	}

	/**
	 * function to build the referral letter text and display it
	 */
	private void buildLetter() {
		
		// The letter is built by appending to letterText in a fixed order: address block, personal
		// details, weight, blood pressure, glucose, lipids, hsCRP, kidney, family history, risk
		// factors, health profile, treatment and sign-off.
		letterText=getResources().getString(R.string.to_str) + "\n";
		letterText=letterText+"The Specialist \n";
		letterText=letterText+"Doctor" + " \n";
		letterText=letterText+currentDate + "\n\n";
		letterText=letterText+"Dear Doctor,\n";
		// age comes from onCreate, and the name, race and gender are inherited fields.
		letterText=letterText+"My name is "+ patientName + ", a " + patientRace +" "+ patientGender +", age "+age+ " years old";

		// A height of 0 means there is no vital signs record, so height and weight are left out.
		if (Double.parseDouble(heightText) != 0) {
			letterText=letterText+", height is "+heightText+"cms and weight is "+weightText+"kg.\n\n";
		} else {
			letterText=letterText+".\n\n";
		}
		// Prints the highest weight class. Any rank containing "Obesity" other than "Pre Obesity"
		// is named as an added risk; every other case says there is no added central obesity risk.
		if (highestObesityClass != null) {
			letterText=letterText+"My highest ever recorded weight was "+ highestObesityClass;
			if (highestObesityRank != null && highestObesityRank.contains("Obesity")) {
				if (highestObesityRank.equalsIgnoreCase("Pre Obesity")) {
					letterText=letterText+" with no added risk of central obesity.";
				} else {
					letterText=letterText+" with added risk of "+highestObesityRank;
				}
			} else {
				letterText=letterText+" with no added risk of central obesity.";
			}
		}
		// An empty BMI means no usable obesity record. A missing rank is reported as an
		// undisclosed waist measurement.
		if (bmiText != null && !bmiText.equals("")) {
			letterText=letterText+"My current weight is "+obesityClass+" ("+bmiText+"kg/m2)";
			if (obesityRank != null) {
				if (obesityRank.contains("Obesity")) {
					letterText=letterText+" with added risk of "+obesityRank+".\n\n";
				} else {
					letterText=letterText+" with no added risk of central obesity.\n\n";
				}
			} else
				letterText=letterText+" waist measurement is not revealed.\n\n";
		} else
			letterText=letterText+"My weight for height assessment not revealed.\n\n";

		// For a hypertensive patient, the previous level is appended only when it exists and the
		// highest grade is not normal or optimal; otherwise only the highest grade is printed.
		if (hypertensive.equalsIgnoreCase(getString(R.string.textyes))) {
			if (highestHypertensionGrade != null && !highestHypertensionGrade.equalsIgnoreCase("")) {
				if (previousHypertensionLevel == null || previousHypertensionLevel.equals(""))
					letterText=letterText+"I am hypertensive, my highest ever recorded blood pressure reading was "+ highestHypertensionGrade+". ";
				else if (!highestHypertensionGrade.equalsIgnoreCase("Normal blood pressure")
						&& !highestHypertensionGrade.equalsIgnoreCase("Optimal blood pressure"))
					letterText=letterText+"I am hypertensive, my highest ever recorded blood pressure reading was "+ 
							highestHypertensionGrade
							+ " with " + previousHypertensionLevel+". ";
				else
					letterText=letterText+"I am hypertensive, my highest ever recorded blood pressure reading was "+ 
							highestHypertensionGrade+". ";
			} else
				letterText=letterText+"I am hypertensive, ";
		} else {
			// For a non-hypertensive patient, a highest grade other than normal or optimal is
			// printed with the word "Unconfirmed", along with the previous level when one exists.
			if (highestHypertensionGrade != null && !highestHypertensionGrade.equalsIgnoreCase("")) {
				if (highestHypertensionGrade != null && !highestHypertensionGrade.equals("")) {
					if (highestHypertensionGrade.equalsIgnoreCase("Normal blood pressure")
							|| highestHypertensionGrade.equalsIgnoreCase("Optimal blood pressure"))
						letterText=letterText+
								"I am not hypertensive, my highest ever recorded blood pressure reading was "
										+ highestHypertensionGrade + ". ";
					else {
						if (previousHypertensionLevel != null && !previousHypertensionLevel.equals(""))
							letterText=letterText+
									"My highest ever recorded blood pressure reading was "
											+ highestHypertensionGrade + " with " + previousHypertensionLevel
											+ " Unconfirmed. ";
						else
							letterText=letterText+
									"My highest ever recorded blood pressure reading was "
											+ highestHypertensionGrade + " Unconfirmed. ";
					}
				} else
					letterText=letterText+
							"I am not hypertensive, my highest ever recorded blood pressure reading was "
									+ highestHypertensionGrade + ". ";
			} else
				letterText=letterText+"I am not hypertensive, ";

		}

		// The current grade comes from the obesity record. The hypertension level from the stored
		// result is added only when the stored grade is present, and "on treatment" is added when
		// treatment is yes.
		if (bmiHypertensionGrade != null && !bmiHypertensionGrade.equals("")) {
			if (hypertensionGrade == null || hypertensionGrade.equals(""))
				if (hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes)))
					letterText=letterText+"I currently have a "+ bmiHypertensionGrade+" on treatment.\n\n";
				else
					letterText=letterText+"I currently have a "+ bmiHypertensionGrade+".\n\n";
			else {
				if (hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes)))
					letterText=letterText+"I currently have a "+ bmiHypertensionGrade+" with "
							+ hypertensionLevel+" on treatment.\n\n";
				else
					letterText=letterText+"I currently have a "+ bmiHypertensionGrade+" with "
							+ hypertensionLevel+".\n\n";

			}
		} else
			letterText=letterText+"Risk assessment for hypertension was not performed for the current consultation.\n\n";

		// Opens the glucose paragraph. For a non-diabetic patient it adds the previous diabetes
		// state from loadPatientHistory when one was found.
		if (diabetic.equalsIgnoreCase(getString(R.string.textyes)))
			letterText=letterText+"I am diabetic, my highest ever recorded blood glucose level was suggestive of a possible diagnosis of diabetes which was confirmed ";
		else {
			if (previousDiabetesState != null)
				letterText=letterText+"I am not diabetic, my highest ever recorded previous blood glucose level was suggestive of a possible diagnosis of "
						+ previousDiabetesState + " ";
			else
				letterText=letterText+"I am not diabetic, ";

		}
		// All four glucose measures at 0 mean no test was done, so the current result and
		// classification are skipped.
		if (Double.parseDouble(fastingGlucose) == 0 && Double.parseDouble(randomGlucose) == 0
				&& Double.parseDouble(hba1c) == 0 && Double.parseDouble(plasmaOgtt) == 0)
			letterText=letterText+"Risk assessment for diabetes was not performed for the current consultation.\n\n";
		else {
			// The classifier gets all four measures. The value shown is picked by priority: HbA1c,
			// then plasma OGTT, fasting glucose and random glucose, taking the first one that is
			// non-zero.
			int glycemia15 = glycemicCalculator.classifyGlycemia(Double.parseDouble(hba1c),
					Double.parseDouble(plasmaOgtt), Double.parseDouble(fastingGlucose),
					Double.parseDouble(randomGlucose));
			letterText=letterText+"My current ";
			if (Double.parseDouble(hba1c) != 0)
				letterText=letterText+"HBA1C of " + hba1c + "%";
			else if (Double.parseDouble(plasmaOgtt) != 0)
				letterText=letterText+"PlasmaOGTT of " + plasmaOgtt + "mmol/L";
			else if (Double.parseDouble(fastingGlucose) != 0)
				letterText=letterText+"Fasting glucose of " + fastingGlucose + "mmol/L";
			else if (Double.parseDouble(randomGlucose) != 0)
				letterText=letterText+"Random glucose of " + randomGlucose + "mmol/L";
			// The classification is only put into words for patients on diabetic treatment or
			// known diabetics. Any other patient gets the stored diabetes state text instead.
			if (diabeticTreatment.equalsIgnoreCase(getString(R.string.textyes))) {
				if (glycemia15 == 0)
					letterText=letterText+ " is normal while on treatment.";
				else if (glycemia15 == 2)
					letterText=letterText+ " is within acceptable limits while on treatment.";
				else if (glycemia15 == 1)
					letterText=letterText+" is above recommended level while on treatment.";
			} else if (diabetic.equalsIgnoreCase(getString(R.string.textyes))) {
				if (glycemia15 == 0)
					letterText=letterText+" is normal while not on treatment.";
				else if (glycemia15 == 2)
					letterText=letterText+" is within acceptable limits while not on treatment.";
				else if (glycemia15 == 1)
					letterText=letterText+" is above recommended level while not on treatment.";
			} else {
				letterText=letterText+ " is suggestive of "+diabetesState;
			}
			letterText=letterText+"\n\n";

		}
		// When the latest result has no dyslipidemia state, the most recent stored result with a
		// non-empty state is used instead.
		if (dyslipidemiaState == null || dyslipidemiaState.equals("")) {
			HashMap<String, String> hypertensionInfo = new HashMap<String, String>();
			hypertensionDao.open();
			hypertensionInfo = hypertensionDao.getLatestResultWhere(Integer.parseInt(patientId),
					"dyslipidemia_state !=''");
			hypertensionDao.close();
			if (hypertensionInfo.size() > 0)
				dyslipidemiaState = hypertensionInfo.get(getString(R.string.tag_dyslipidemiastate));
		}
		// The LDL explanation gets the diabetic treatment flag, where 1 means on treatment.
		if (dyslipidemiaState != null && !dyslipidemiaState.equals("")) {
			CholesterolAssessment cholesterolAssessor = new CholesterolAssessment();
			String ldlExplanation = cholesterolAssessor.buildLdlFirstPerson(dyslipidemiaState, ldlValue,
					diabeticTreatmentFlag);
			letterText=letterText+"I seem to be having a "+ dyslipidemiaState.toLowerCase()+". " + ldlExplanation
					+ "\n\n";
		}
		// A current hsCRP of 0 falls back to the latest lab record with a non-zero hsCRP; when
		// none exists, the sentence is left out.
		if (hsCRPValue == 0) {
			HashMap<String, String> labInfo = new HashMap<String, String>();
			labResultDao.open();
			labInfo = labResultDao.getLatestLaboratoryWhere(Integer.parseInt(patientId), "hsCRP!=0");
			labResultDao.close();
			if (labInfo.size() != 0)
				hsCRPValue = Double.parseDouble(labInfo.get(getString(R.string.tag_hsCRP)));
		}
		// Bands are: below 1 is low, 1 to 3 inclusive is moderate, above 3 is high. For example,
		// 2.5 gives moderate risk.
		if (hsCRPValue != 0) {
			if (hsCRPValue < 1)
				letterText=letterText+" My hsCRP of " + hsCRPValue+" seems to be in keeping with an estimated low risk of Cardiovascular Accident.";

			else if (hsCRPValue >= 1 && hsCRPValue <= 3)
				letterText=letterText+" My hsCRP of " + hsCRPValue+" seems to be in keeping with an estimated moderate risk of Cardiovascular Accident.";

			else if (hsCRPValue > 3)
				letterText=letterText+" My hsCRP of " + hsCRPValue+" seems to be in keeping with an estimated high risk of Cardiovascular Accident.";
		}
		// eGFR is worked out from the current creatinine, age, gender and race. The urine albumin
		// value is then replaced by the latest non-zero one on record whenever such a record
		// exists.
		KidneyRiskAdvisor nephropathyAssessor = new KidneyRiskAdvisor();
		double gfr15 = kidneyCalculator.calculateEgfr(creatinineValue, age, patientGender, patientRace, "");
		HashMap<String, String> labInfo = new HashMap<String, String>();
		labResultDao.open();
		labInfo = labResultDao.getLatestLaboratoryWhere(Integer.parseInt(patientId), "urine_albumin!=0");
		labResultDao.close();
		if (labInfo.size() != 0)
			urineAlbuminValue = Double.parseDouble(labInfo.get(getString(R.string.tag_urinealbumin)));
		if (urineAlbuminValue != 0) {
			letterText=letterText+"\n\n";
			String nephropathyResults = nephropathyAssessor.getRiskAdvice(diabeticFlag, patientGender, gfr15,
					urineAlbuminValue, urineProtein);
			// The advice text is rewritten in the first person: "Your" becomes "My" and " is "
			// becomes " seems to be ".
			if (nephropathyResults != null && !letterText.equals("")) {
				// rewrite the advice in the first person
				nephropathyResults = nephropathyResults.replace("Your", "My");
				nephropathyResults = nephropathyResults.replace("albumin/creatinine", "Albumin-Creatine");
				nephropathyResults = nephropathyResults.replace(" is ", " seems to be ");
				letterText=letterText+nephropathyResults+"\n\n";
			}
		}

		// The section is left out when there is no family history record or its first name is
		// empty. Numbering starts at 1.
		if (familyHistoryNames == null || familyHistoryNames[0].equals("")) {
		} else {
			letterText=letterText+"MY FAMILY HISTORY\n";

			for (int p = 0; p < familyHistoryNames.length; p++) {
				if (p == 0)
					letterText=letterText+ (p + 1) + ". My " + familyHistoryNames[p]+"\n";
				else
					letterText=letterText+ (p + 1) + ". My" + familyHistoryNames[p]+"\n";
			}
			letterText=letterText+"\n";
		}
		// flagCount numbers the risk factors in the order they are found, so the numbers stay in
		// sequence whichever factors are present.
		int flagCount = 0;
		letterText=letterText+"MY RISK FACTORS\n";

		if (smokingStatus.equalsIgnoreCase(getString(R.string.textyes))) {
			flagCount++;
			letterText=letterText+flagCount+ ". Smoking\n";
		}
		if (alcoholStatus.equalsIgnoreCase(getString(R.string.textyes))) {
			flagCount++;
			letterText=letterText+flagCount+ ". Alcoholic\n";
		}
		// A sedentary status of no is reported as not physically active and yes as physically
		// active; an empty status gives neither line.
		if (sedentaryStatus.equalsIgnoreCase(getString(R.string.textno))) {
			flagCount++;
			letterText=letterText+flagCount+ ". Not physically active\n";
		}
		if (sedentaryStatus.equalsIgnoreCase(getString(R.string.textyes))) {
			flagCount++;
			letterText=letterText+flagCount+ ". Physically active\n";
		}
		if (obesityClass != null && !obesityClass.equalsIgnoreCase("") && obesityClass.contains("Obesity")) {
			flagCount++;
			letterText=letterText+flagCount+ ". " + obesityClass+"\n";
		}
		// Pulse pressure is listed only at 60 or more; for example, 65 is listed and 55 is not.
		if (pulsePressure != null && !pulsePressure.equalsIgnoreCase(""))
			if (Double.parseDouble(pulsePressure) >= 60) {
				flagCount++;
				letterText=letterText+flagCount+ ". Pulse pressure " + pulsePressure+"/min\n";
			}
		letterText=letterText+"\n";

		// The health profile heading is printed when at least one of the profile lines below can
		// appear.
		if (creatinineValue != 0 || smokingStatus.equalsIgnoreCase(getString(R.string.textyes))
				|| alcoholStatus.equalsIgnoreCase(getString(R.string.textyes)) || cardiovascularRisk != null
				|| metabolicSyndrome != null || diabetesRisk != null || hypertensionRisk3Years != null || dyslipidemiaState != null)
			letterText=letterText+"MY HEALTH PROFILE\n";

		// The CKD stage follows eGFR bands: 15 or lower is stage 5, below 30 stage 4, below 45
		// stage 3B, below 60 stage 3A, below 90 stage 2, anything else stage 1. For example, 50
		// gives stage 3A.
		if (creatinineValue != 0) {

			double gfr14 = kidneyCalculator.calculateEgfr(creatinineValue, age, patientGender, patientRace, "");
			String stage = "";

			if (gfr14 <= 15)
				stage = stage + "Stage 5 CKD";
			else if (gfr14 < 30)
				stage = stage + "Stage 4 CKD";
			else if (gfr14 < 45)
				stage = stage + "Stage 3B CKD";
			else if (gfr14 < 60)
				stage = stage + "Stage 3A CKD";
			else if (gfr14 < 90)
				stage = stage + "Stage 2 CKD";
			else
				stage = stage + "Stage 1 CKD";
			// Creatinine clearance uses the weight in kilograms from weightText. Both numbers are
			// printed with two decimals.
			double creatClear = kidneyCalculator.calculateCreatinineClearance(age, Double.parseDouble(weightText),
					creatinineValue, patientGender);
			letterText=letterText+ stage + ", with a GFR " + String.format("%.02f", gfr14) + " and a Creatinine clearance of "
					+ String.format("%.02f", creatClear) + ".\n";
		}
		// Nicotine score bands: 0 means not done, up to 2 is low, 3 to 7 is moderate, 8 or more is
		// high.
		if (smokingStatus.equalsIgnoreCase(getString(R.string.textyes))) {
			int selectedScore = smokingScore;
			if (selectedScore == 0) {
				letterText=letterText+"Nicotine dependency score not performed";
			} else if (selectedScore <= 2) {
				letterText=letterText+"Low nicotine dependency";
			} else if (selectedScore <= 4) {
				letterText=letterText+"Moderate nicotine dependency";
			} else if (selectedScore <= 7) {
				letterText=letterText+"Moderate nicotine dependency";
			} else if (selectedScore >= 8) {
				letterText=letterText+"High nicotine dependency";
			}
			letterText=letterText+".\n";
		}
		// Alcohol score bands: 0 means not done, up to 7 is low, 8 to 15 increasing, 16 to 19
		// higher. Scores of 20 or more reach the last branch and read "Possible alcohol use
		// disorder"; for example, 22 does.
		if (alcoholStatus.equalsIgnoreCase(getString(R.string.textyes))) {
			int selectedScore = alcoholScore;
			if (selectedScore == 0) {
				letterText=letterText+"Alcohol use disorder not performed";
			} else if (selectedScore <= 7) {
				letterText=letterText+"Low alcohol use disorder";
			} else if (selectedScore <= 15) {
				letterText=letterText+"Increasing alcohol use disorder";
			} else if (selectedScore <= 19) {
				letterText=letterText+"Higher alcohol use disorder";
			} else if (selectedScore >= 8) {
				letterText=letterText+"Possible alcohol use disorder";
			}
			letterText=letterText+".\n";
		}
		// These strings were filled by computeRiskScores, which onCreate calls before buildLetter;
		// called in the other order, they would all still be null here.
		if (cardiovascularRisk != null) {
			letterText=letterText+ "Risk of cardiovascular accident in next 10 years "+ cardiovascularRisk+", ";
			letterText=letterText+ "Estimated cardiovascular age "+ cardiovascularAge+".\n";
		}

		if (metabolicSyndrome != null) {
			letterText=letterText+metabolicSyndrome+".\n";
		}
		if (diabetesRisk != null) {
			letterText=letterText+ "Risk of diabetes in next 8 years "+ diabetesRisk+".\n";
		}
		// The three horizons come from the risk calculator's riskLow, riskMedium and riskHigh
		// values.
		if (hypertensionRisk3Years != null) {
			letterText=letterText+"Risk of hypertension in next 3 years " + hypertensionRisk3Years
					+ "%, 6 years " + hypertensionRisk6Years + "% and 9 years " + hypertensionRisk9Years
					+ "%.\n";
		}
		letterText=letterText+"\n";
		
		// The treatment section is skipped only when each of the eight statuses equals textno.
		if (diabetic.equalsIgnoreCase(getString(R.string.textno))
				&& diabeticTreatment.equalsIgnoreCase(getString(R.string.textno))
				&& hypertensive.equalsIgnoreCase(getString(R.string.textno))
				&& hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textno))
				&& renalDisease.equalsIgnoreCase(getString(R.string.textno))
				&& strokeHistory.equalsIgnoreCase(getString(R.string.textno))
				&& hypercholesterolemia.equalsIgnoreCase(getString(R.string.textno))
				&& cardiovascularDisease.equalsIgnoreCase(getString(R.string.textno))) {

		} else {
			letterText=letterText+"MEDICAL TREATMENT\n";
			if (diabetic.equalsIgnoreCase(getString(R.string.textyes))) {
				if (diabeticTreatment.equalsIgnoreCase(getString(R.string.textyes)))
					letterText=letterText+ "I am currently on treatment for diabetes.\n";
				else
					letterText=letterText+ "I am diabetic and not on treatment.\n";
			}
			if (hypertensive.equalsIgnoreCase(getString(R.string.textyes))) {
				if (hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes)))
					letterText=letterText+ "I am currently on treatment for hypertension.\n";
				else
					letterText=letterText+ "I am hypertensive and not on treatment.\n";
			}
			if (hypercholesterolemia.equalsIgnoreCase(getString(R.string.textyes))) {
				letterText=letterText+"I am having hyper-cholesterol.\n";
			}
			if (cardiovascularDisease.equalsIgnoreCase(getString(R.string.textyes))) {
				letterText=letterText+"I am having Cardiovascular disease.\n";
			}
			letterText=letterText+"\n";
		}
		letterText=letterText+"May you kindly take a look at my attached electronic clinical record file and advice accordingly\n\n";
		letterText=letterText+"Kind Regards\n";
		
		// letterText is kept after display because onCreate also writes it to a file.
		tview_referralletter.setText(letterText);
	}

	/**
	 * function to compute the metabolic syndrome, diabetes, hypertension and
	 * cardiovascular risks from the collected information
	 */
	private void computeRiskScores() {

		// Missing total cholesterol, HDL or creatinine values fall back to the latest lab record
		// where that value is non-zero. These look-ups read fixed column keys instead of the
		// string resource tags.
		if (totalCholesterolValue == 0) {
			HashMap<String, String> labInfo = new HashMap<String, String>();
			labResultDao.open();
			labInfo = labResultDao.getLatestLaboratoryWhere(Integer.parseInt(patientId), "total_cholesterol!=0");
			labResultDao.close();
			if (labInfo.size() != 0)
				totalCholesterolValue = Double.parseDouble(labInfo.get("total_cholesterol"));
		}
		if (hdlValue == 0) {
			HashMap<String, String> labInfo = new HashMap<String, String>();
			labResultDao.open();
			labInfo = labResultDao.getLatestLaboratoryWhere(Integer.parseInt(patientId), "HDL_C!=0");
			labResultDao.close();
			if (labInfo.size() != 0)
				hdlValue = Double.parseDouble(labInfo.get("HDL_C"));
		}
		if (creatinineValue == 0) {
			HashMap<String, String> labInfo = new HashMap<String, String>();
			labResultDao.open();
			labInfo = labResultDao.getLatestLaboratoryWhere(Integer.parseInt(patientId), "creatinine!=0");
			labResultDao.close();
			if (labInfo.size() != 0)
				creatinineValue = Double.parseDouble(labInfo.get("creatinine"));
		}
		// The risk input takes height and waist in metres and weight in kilograms, as converted in
		// loadPatientHistory.
		RiskInput riskInput = new RiskInput();
		riskInput.age = age;
		riskInput.systolicBp = systolicBP;
		riskInput.diastolicBp = diastolicBP;
		riskInput.height = heightValue;
		riskInput.weight = weightValue;
		riskInput.waist = waistValue;

		// ClinicalFlags holds shared static state. It must be filled with age, pressures and
		// glucose values before isDiabetic and isHypertensive are called below.
		ClinicalFlags.mode = age;
		ClinicalFlags.systolicBp = systolicBP;
		ClinicalFlags.diastolicBp = diastolicBP;

		// Only flag values 1 and 2 set bpTreated; loadPatientHistory always gives one of them.
		if (hypertensiveTreatmentFlag == 1)
			riskInput.bpTreated = YesNo.Yes;
		else if (hypertensiveTreatmentFlag == 2)
			riskInput.bpTreated = YesNo.No;
		// Lab values go into the risk input only when a lab record was found, but the glucose
		// values are always copied into ClinicalFlags.
		if (labResults > 0) {
			riskInput.glucose = fastingGlucoseValue;
			riskInput.hdlCholesterol = hdlValue;
			riskInput.lipidLevel = triglyceridesValue;
			riskInput.creatinine = creatinineValue;
			riskInput.totalCholesterol = totalCholesterolValue;

			ClinicalFlags.fastingGlucose = fastingGlucoseValue;
			ClinicalFlags.randomGlucose = randomGlucoseValue;
			ClinicalFlags.hba1c = hba1cValue;
			ClinicalFlags.twoHourGlucose = plasmaOgttValue;
		} else {
			ClinicalFlags.fastingGlucose = fastingGlucoseValue;
			ClinicalFlags.randomGlucose = randomGlucoseValue;
			ClinicalFlags.hba1c = hba1cValue;
			ClinicalFlags.twoHourGlucose = plasmaOgttValue;
		}

		// The parental diabetes history comes from the group one count: 0 gives none, 1 gives one
		// parent, 2 gives both. Any group two code marks a diabetes history. Counts above 2 set no
		// parental history.
		if (familyHistoryCount == 1) {
			if (familyHistoryGroupOneCount == 2)
				riskInput.parentHistory = ParentDiabetesHistory.Both;
			if (familyHistoryGroupOneCount == 0)
				riskInput.parentHistory = ParentDiabetesHistory.None;
			if (familyHistoryGroupOneCount == 1)
				riskInput.parentHistory = ParentDiabetesHistory.One;
			if (familyHistoryGroupTwoCount > 0)
				riskInput.diabetesHistory = YesNo.Yes;
		}
		// A patient counts as diabetic or hypertensive when either the recorded diagnosis says so
		// or ClinicalFlags reaches that result from the current values.
		if (diabeticFlag == 1 || ClinicalFlags.isDiabetic())
			riskInput.diabetic = YesNo.Yes;
		else
			riskInput.diabetic = YesNo.No;
		if (hypertensiveFlag == 1 || ClinicalFlags.isHypertensive())
			riskInput.hypertensive = YesNo.Yes;
		else
			riskInput.hypertensive = YesNo.No;
		// Any gender other than "Male", including null, is treated as female.
		if ("Male".equalsIgnoreCase(patientGender))
			riskInput.sex = Sex.Male;
		else
			riskInput.sex = Sex.Female;
		if (smokingFlag == 1)
			riskInput.smoker = YesNo.Yes;
		else
			riskInput.smoker = YesNo.No;
		// sedentaryFlag 1 comes from a no answer, so it maps to not physically active.
		if (sedentaryFlag == 1)
			riskInput.physicallyActive = YesNo.No;
		else
			riskInput.physicallyActive = YesNo.Yes;

		// flags telling which risk calculations have enough data
		int dData = 0, hData = 0, lipidData = 0, bmiData = 0;

		// With a lab record, diabetes data needs non-zero fasting glucose and triglycerides (HDL
		// is also checked), and lipid data needs HDL and total cholesterol. Without a lab record,
		// diabetes data is assumed present and lipid data absent.
		if (labResults > 0) {
			if (fastingGlucoseValue == 0)
				dData = 0;
			else
				dData = 1;
			if (triglyceridesValue == 0)
				dData = 0;
			if (hdlValue == 0) {
				dData = 0;
				lipidData = 0;
			} else
				lipidData = 1;
			if (totalCholesterolValue == 0)
				lipidData = 0;
		} else {
			dData = 1;
			lipidData = 0;
		}

		// Hypertension data needs both pressures. A missing systolic value also clears lipid data.
		if (systolicBP == 0) {
			hData = 0;
			lipidData = 0;
		} else
			hData = 1;
		if (diastolicBP == 0)
			hData = 0;
		if (smokingFlag != 1 && smokingFlag != 2)
			lipidData = 0;

		// Height 0 clears hypertension and diabetes data. Weight 0 clears diabetes data; otherwise
		// bmiData copies hData.
		if (heightValue == 0) {
			hData = 0;
			dData = 0;
		}
		if (weightValue == 0)
			dData = 0;
		else
			bmiData = hData;
		// The calculator runs once, and its result feeds all of the risk strings below.
		RiskResult riskResult = new RiskCalculator().calculate(riskInput);
		// Waist goes back to centimetres for the thresholds; for example, 0.95 m becomes 95, which
		// is above the female limit of 88 but not the male limit of 102.
		double waistValueScore = riskInput.waist * 100;
		if ("Male".equalsIgnoreCase(patientGender) && waistValueScore > 102) {
			if (riskResult.bmi > 30 && riskInput.lipidLevel > 1.7 && riskInput.hdlCholesterol < 1.03
					&& riskInput.systolicBp > 130 && riskInput.diastolicBp > 85 && riskInput.glucose > 5.6)
				metabolicSyndrome = "METABOLIC SYNDROME\n";

		} else if (waistValueScore > 88 && "Female".equalsIgnoreCase(patientGender)) {
			if (riskResult.bmi > 30 && riskInput.lipidLevel > 1.7 && riskInput.hdlCholesterol < 1.03
					&& riskInput.systolicBp > 130 && riskInput.diastolicBp > 85 && riskInput.glucose > 5.6)
				metabolicSyndrome = "METABOLIC SYNDROME\n";

		}
		// The diabetes risk is skipped when no glucose value exists, the patient counts as
		// diabetic, or diabetes data is lacking. A result of exactly 3 is shown as " < 3%".
		if (fastingGlucoseValue == 0 && randomGlucoseValue == 0 && hba1cValue == 0 && plasmaOgttValue == 0
				|| (diabeticFlag == 1
						|| ClinicalFlags.isDiabetic())
				|| dData == 0) {

		} else {
			if (riskResult.diabetesRisk == 3)
				diabetesRisk = " < " + riskResult.diabetesRisk + "%";
			else
				diabetesRisk = riskResult.diabetesRisk + "%";
		}

		// The hypertension risk is skipped when all five lab values are 0, the patient counts as
		// hypertensive, or bmiData is 0.
		if (fastingGlucoseValue == 0 && hdlValue == 0 && ldlValue == 0 && triglyceridesValue == 0
				&& creatinineValue == 0 || hypertensiveFlag == 1
				|| ClinicalFlags.isHypertensive() || bmiData == 0) {

		} else {
			hypertensionRisk3Years = riskResult.riskLow + "";
			hypertensionRisk6Years = riskResult.riskMedium + "";
			hypertensionRisk9Years = riskResult.riskHigh + "";

			// Only risk strings two to four characters long are passed to padDecimalString;
			// shorter or longer strings are left as they are.
			if (hypertensionRisk3Years.length() > 1 && hypertensionRisk3Years.length() < 5) {
				hypertensionRisk3Years = healthCalculator.padDecimalString(hypertensionRisk3Years);
			}
			if (hypertensionRisk6Years.length() > 1 && hypertensionRisk6Years.length() < 5) {
				hypertensionRisk6Years = healthCalculator.padDecimalString(hypertensionRisk6Years);
			}
			if (hypertensionRisk9Years.length() > 1 && hypertensionRisk9Years.length() < 5) {
				hypertensionRisk9Years = healthCalculator.padDecimalString(hypertensionRisk9Years);
			}
		}

		// A NaN cardiovascular risk or missing lipid data leaves cardiovascularRisk and
		// cardiovascularAge null. A result of exactly 30 is shown as " > 30%".
		if (String.valueOf(riskResult.cardiovascularRisk).equals("NaN") || lipidData == 0) {

		} else {
			if (riskResult.cardiovascularRisk == 30)
				cardiovascularRisk = " > " + riskResult.cardiovascularRisk + "%";
			else
				cardiovascularRisk = riskResult.cardiovascularRisk + "%";
			cardiovascularAge = riskResult.heartAge + "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.referralletter_activity);


		// The order matters: stores and views first, then fonts, age, history, risk scores, date
		// and letter, since each step reads fields set by the earlier ones.
		loadTypefaces();
		loadSession();
		// age must be set before loadPatientHistory and computeRiskScores, because the risk input
		// and eGFR both use it.
		age = healthCalculator.calculateAge(patientBirthDate);
		loadPatientHistory();
		computeRiskScores();
		currentDate = new SimpleDateFormat(getResources().getString(R.string.display_date), Locale.getDefault())
				.format(new Date());
		buildLetter();
		
		// A folder under the external storage root is created on first use; mkdir's result is not
		// checked before the write below.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard, "FenvaRio");
		if (!dir.exists()) {
			dir.mkdir();
			Log.d("Dir Created:", "Directory is created");
		} else {
			Log.i("Directory:", "Already exists.!!");
		}

		// save a copy of the letter as a text file
		String fileText = Environment.getExternalStorageDirectory() + "/FenvaRio/";
		fileText = fileText + "ReferralLetter.txt";
		// FileWriter without append replaces any earlier letter at this path with the new text.
		File file = new File(fileText);
		
		// Any write failure, such as a missing folder or storage permission, goes to
		// LogDispatcher, and the on-screen letter is unaffected.
		try {
            FileWriter fw = new FileWriter(file);
            fw.write(letterText);
            fw.close();
        } catch(Exception e){
        	LogDispatcher.dispatchException(e);
        }

	}

}
