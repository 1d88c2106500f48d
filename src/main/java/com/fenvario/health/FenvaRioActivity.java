/*
 * Shows a patient's risk estimates for diabetes, hypertension and cardiovascular accident, along
 * with nicotine, alcohol and metabolic-syndrome statements, and a second "New" set of the same
 * results. onCreate calls loadSession, which finds the views and then runs loadPatientData.
 * loadPatientData queries each table helper in turn, copies the latest family history, disease
 * flags, vital signs, symptoms, laboratory values and hypertension grade into instance fields, and
 * falls back to earlier non-zero rows when the latest blood pressure or glucose readings are zero.
 * updateResultText builds a RiskInput from those fields, sets the static ClinicalFlags fields,
 * runs RiskCalculator and writes the first set of views. updateNewResultText does the same from
 * the current field values into the New views.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.ClinicalFlags;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.ParentDiabetesHistory;
import com.fenvario.health.risk.RiskCalculator;
import com.fenvario.health.risk.RiskInput;
import com.fenvario.health.risk.RiskResult;
import com.fenvario.health.risk.Sex;
import com.fenvario.health.risk.YesNo;
import com.fenvario.health.tutorial.TutFenvaRioActivity;

import java.util.Arrays;
import java.util.HashMap;

/**
 * patientId, patientGender, patientBirthDate, robotoThinFont and robotoLightItalicFont are not
 * declared in this class and are inherited. The fields below have no access modifier, so any class
 * in this package can read or change them. The check boxes and the seek bar report to separate
 * listener classes that are each given this activity.
 */
public class FenvaRioActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener
{
	// Instances
	FamilyHistoryDao familyHistoryTable;
	/**
	 * Every helper is created in loadSession. Each query opens its helper and closes it straight
	 * after, so no helper stays open between method calls.
	 */
	MedicalInfoDatabase diseaseTable;
	VitalSignsDatabase vitalSignsTable;	
	/**
	 * Only used for getLatestObesity, whose row supplies hypertensionGrade for the hypertension
	 * diagnosis message.
	 */
	ObesityDb hypertensionGradeTable;
	SymptomStore symptomsTable;
	LaboratoryDatabase bloodTestTable;
	/**
	 * Used for two things: computing age from patientBirthDate in onCreate, and padding short
	 * hypertension risk strings through padDecimalString.
	 */
	DateHelper numberFormatter;
	
	// Variables
	int humanLevel, age, diabeticStatus, systolicBp, diastolicBp, nicotineScore, 
	alcoholScore, systolicBpValue, diastolicBpValue, diabetesTreatment,
	hypertensionStatus, hypertensionTreatment, bloodTestCount, familyDiabetesCount, 
	familyHypertensionCount, familyHistoryCount, smokingStatus, alcoholStatus, sedentaryStatus,
	exerciseStatus, riskFactorCount;	
	/**
	 * Height, waist and hip hold metres, taken from the stored centimetre values divided by 100.
	 * The *Value fields keep the numbers parsed from the latest rows. fastingBlood,
	 * hdlCholesterol, totalCholesterol and creatinine may later be overwritten by earlier non-zero
	 * readings, so the two can differ.
	 */
	double heightMetres, weightKg, waistMetres, hipMetres, weightValue, hdlCholesterol,
	ldlCholesterol, triglycerides, creatinine, totalCholesterol, uricAcid, randomBlood, 
	fastingBlood, fastingBloodValue, hdlValue, triglycerideValue, creatinineValue, totalCholesterolValue, hba1c, plasmaOgtt;
	/**
	 * hypertensionGrade is read with HashMap.get, so it is null when the grade row lacks that key.
	 * familyDiagnosisRaw only holds the intermediate string while family ids are parsed.
	 */
	String hypertensionGrade, familyDiagnosisRaw;
	/**
	 * Both arrays stay null until a family-history or symptom row is found. The diabetes message
	 * code tests symptomIds for null before it searches it.
	 */
	String[] familyDiagnosisIds, symptomIds;
	
	// Views
	TextView fenvarioView, currentWeightPercentView, diabetesEightYearsView,
	hypertensionThreeYearsView, hypertensionSixYearsView, hypertensionNineYearsView, 
	cardiovascularTenYearsView, nicotineStatementView, alcoholStatementView, 
	diabetesRiskView, hypertensionRiskView, cardiovascularRiskView, quitSmokingView,
	diabetesNewRiskView, hypertensionNewThreeYearsView, hypertensionNewSixYearsView, 
	hypertensionNewNineYearsView, cardiovascularNewRiskView, nicotineStatementNewView, 
	diabetesNewView, hypertensionNewView, cardiovascularNewView;
	/**
	 * Its image is set only in loadTypefaces, from humanLevel.
	 */
	ImageView humanImageView;
	/**
	 * The what-if toggles. For a non-smoker, loadPatientData checks and disables
	 * quitSmokingCheckBox before any listener is registered.
	 */
	CheckBox quitSmokingCheckBox, startExercisesCheckBox, bpUnderControlCheckBox,
	bloodCholesterolControlCheckBox, bloodSugarControlCheckBox;
	/**
	 * currentWeightPercentView, which goes with this seek bar, is hidden in loadSession.
	 */
	SeekBar currentWeightSeekBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before loadSession, because every findViewById there reads
		// from it.
		setContentView(R.layout.fenvario_activity);		
		loadSession();
		applyTypefaces();
		// Listeners are registered only after loadSession, so the setChecked(true) that
		// loadPatientData applies to non-smokers does not fire FenvaRioSmokingCheckListener. Calling
		// this before loadSession would also fail, because the views are still null.
		setListeners();
		
		// This must come after loadSession, because numberFormatter is created there.
		// updateResultText reads age, so age must be set before the call below.
		age = numberFormatter.calculateAge(patientBirthDate);		
		// Runs the full calculation once per creation, using the fields loadPatientData has just
		// filled. It may also replace cholesterol and creatinine with earlier readings.
		updateResultText();
		
		//Launch the tutorial
		Intent launchFenvarioTutorialActivity = new Intent(this, TutFenvaRioActivity.class);
		// The tutorial opens only on first creation; a recreated activity has savedInstanceState
		// set and skips it.
		if (savedInstanceState == null) {
			startActivity(launchFenvarioTutorialActivity);
		}
	}
	
	/**
	 * Creates the table helpers, finds every view and then loads the patient data. applyTypefaces
	 * and setListeners depend on the views found here, so this must run first.
	 */
	private void loadSession()
	{
		// Create instances
		familyHistoryTable = new FamilyHistoryDao(this);
		diseaseTable = new MedicalInfoDatabase(this);
		vitalSignsTable = new VitalSignsDatabase(this);		
		hypertensionGradeTable = new ObesityDb(this);
		symptomsTable = new SymptomStore(this);
		bloodTestTable = new LaboratoryDatabase(this);
		numberFormatter = new DateHelper(this);
		
		// Find views
		fenvarioView = (TextView)findViewById(R.id.tview_fenvario);
		// Each cast assumes the layout's widget with that id has the matching class. A different
		// class would throw ClassCastException here.
		currentWeightPercentView = (TextView)findViewById(R.id.tview_watiflosecurrentweightpercent);
		diabetesEightYearsView = (TextView)findViewById(R.id.tview_riskofdiabetes8years);
		hypertensionThreeYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyears3);
		hypertensionSixYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyears6);
		hypertensionNineYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyears9);
		cardiovascularTenYearsView = (TextView)findViewById(R.id.tview_riskofcardiovascularaccidentyears);
		nicotineStatementView = (TextView)findViewById(R.id.tview_nicotinestatement);
		alcoholStatementView = (TextView)findViewById(R.id.tview_alcoholstatement);
		diabetesRiskView = (TextView)findViewById(R.id.tview_riskofdiabetes);
		hypertensionRiskView = (TextView)findViewById(R.id.tview_riskofhypertension);
		cardiovascularRiskView = (TextView)findViewById(R.id.tview_riskofcardiovascularaccident);
		quitSmokingView = (TextView)findViewById(R.id.tview_quitsmoking);
		diabetesNewRiskView = (TextView)findViewById(R.id.tview_riskofdiabetes8yearsnew);
		hypertensionNewThreeYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyearsnew3);
		hypertensionNewSixYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyearsnew6);
		hypertensionNewNineYearsView = (TextView)findViewById(R.id.tview_riskofhypertensionyearsnew9);
		cardiovascularNewRiskView = (TextView)findViewById(R.id.tview_riskofcardiovascularaccidentyearsnew);
		nicotineStatementNewView = (TextView)findViewById(R.id.tview_nicotinestatementnew);
		diabetesNewView = (TextView)findViewById(R.id.tview_riskofdiabetesnew);
		hypertensionNewView = (TextView)findViewById(R.id.tview_riskofhypertensionnew);
		cardiovascularNewView = (TextView)findViewById(R.id.tview_riskofcardiovascularaccidentnew);
		quitSmokingCheckBox = (CheckBox)findViewById(R.id.chkbox_quitsmoking);
		startExercisesCheckBox = (CheckBox)findViewById(R.id.chkbox_watifstartexercises);
		bpUnderControlCheckBox = (CheckBox)findViewById(R.id.chkbox_watifbpundercontrol);
		bloodCholesterolControlCheckBox = (CheckBox)findViewById(R.id.chkbox_watifbloodcholesterolcontrol);
		bloodSugarControlCheckBox = (CheckBox)findViewById(R.id.chkbox_watifbloodsugarcontrol);
		currentWeightSeekBar = (SeekBar)findViewById(R.id.seekbar_watiflosecurrentweight);
		humanImageView = (ImageView)findViewById(R.id.imgview_bigcurrenthuman);
		
		// Hidden on entry. Nothing in this class makes it visible again.
		currentWeightPercentView.setVisibility(View.INVISIBLE);

		// Runs last because it calls setChecked, setEnabled and setText on quitSmokingCheckBox and
		// quitSmokingView, which are only valid after the lookups above.
		loadPatientData();
	}
	
	/**
	 * Gives the title view the thin face and gives every other text view the light italic face. It
	 * reads the fields set in loadSession, so it must run after it.
	 */
	private void applyTypefaces()
	{
		// Title font
		fenvarioView.setTypeface(robotoThinFont);
		
		// Body text font
		currentWeightPercentView.setTypeface(robotoLightItalicFont);																	
		diabetesEightYearsView.setTypeface(robotoLightItalicFont);
		hypertensionThreeYearsView.setTypeface(robotoLightItalicFont);
		hypertensionSixYearsView.setTypeface(robotoLightItalicFont);
		hypertensionNineYearsView.setTypeface(robotoLightItalicFont);
		cardiovascularTenYearsView.setTypeface(robotoLightItalicFont);
		nicotineStatementView.setTypeface(robotoLightItalicFont);
		alcoholStatementView.setTypeface(robotoLightItalicFont);
		diabetesRiskView.setTypeface(robotoLightItalicFont);
		hypertensionRiskView.setTypeface(robotoLightItalicFont);
		cardiovascularRiskView.setTypeface(robotoLightItalicFont);
		quitSmokingView.setTypeface(robotoLightItalicFont);
		diabetesNewRiskView.setTypeface(robotoLightItalicFont);
		hypertensionNewThreeYearsView.setTypeface(robotoLightItalicFont);
		hypertensionNewSixYearsView.setTypeface(robotoLightItalicFont);
		hypertensionNewNineYearsView.setTypeface(robotoLightItalicFont);
		cardiovascularNewRiskView.setTypeface(robotoLightItalicFont);
		nicotineStatementNewView.setTypeface(robotoLightItalicFont);
		diabetesNewView.setTypeface(robotoLightItalicFont);
		hypertensionNewView.setTypeface(robotoLightItalicFont);
		cardiovascularNewView.setTypeface(robotoLightItalicFont);
	}
	
	/**
	 * Each listener is built with this activity as its argument. Registration happens once, from
	 * onCreate.
	 */
	private void setListeners()
	{
		// Register listeners for the what-if controls
		quitSmokingCheckBox.setOnCheckedChangeListener(new FenvaRioSmokingCheckListener(this));
		// Each control gets its own listener class, so a change to one box's behaviour lives in
		// that class, not here.
		startExercisesCheckBox.setOnCheckedChangeListener(new FenvaRioPresetCheckListener(this));
		bpUnderControlCheckBox.setOnCheckedChangeListener(new FenvaRioBloodPressureCheckListener(this));
		bloodCholesterolControlCheckBox.setOnCheckedChangeListener(new FenvaRioDietCheckListener(this));
		bloodSugarControlCheckBox.setOnCheckedChangeListener(new FenvaRioActivityCheckListener(this));
		currentWeightSeekBar.setOnSeekBarChangeListener(new FenvaRioSeekBarListener(this));
	}
	
	/**
	 * Fills instance fields in a fixed order. Family history, disease flags, vital signs, symptoms
	 * and laboratory values come first, then the hypertension grade, then the blood pressure and
	 * glucose fallbacks. The fallbacks test systolicBp, diastolicBp and the four glucose fields,
	 * so they must follow the parsing steps that set them.
	 */
	private void loadPatientData()
	{
		// Query family history
		familyHistoryTable.open();
		HashMap<String, String> familyValues = new HashMap<String, String>();
		familyValues = familyHistoryTable.findByPatient(Integer.parseInt(patientId));
		familyHistoryTable.close();
		
		// HashMap is not empty
		if(familyValues.isEmpty() == false){

			// Cleans a stored list string into ids. For example, "[11, 21]" loses its brackets and
			// spaces to become "11,21" and splits into {"11","21"}. An empty list "[]" becomes ""
			// and splits into {""}, which matches no id.
			familyDiagnosisRaw = familyValues.get(getString(R.string.tag_familydiagnosisid));
			familyDiagnosisRaw = familyDiagnosisRaw.replaceAll("\\[", "").replaceAll("\\]", "");
			familyDiagnosisRaw = familyDiagnosisRaw.replace(" ","");
			familyDiagnosisIds = familyDiagnosisRaw.split("\\,"); // Split data into array removing ','
			// familyHistoryCount becomes 1 only when a family-history row exists. updateResultText
			// and updateNewResultText fill the parental and family inputs only in that case.
			familyHistoryCount++;
			riskFactorCount++;

			// Loop through list of FDIds and check cases	   
			for(int j=0; j<familyDiagnosisIds.length; j++){

				// Check if one or both parents are diabetic
				if(familyDiagnosisIds[j].trim().equals("11")){
					// Ids "11" and "21" each add one to familyDiabetesCount, and ids "12" and "22"
					// each add one to familyHypertensionCount. For example, {"11","21","12"} gives
					// 2 and 1, which updateResultText turns into ParentDiabetesHistory.Both and
					// diabetesHistory Yes.
					familyDiabetesCount++;
				}

				if(familyDiagnosisIds[j].trim().equals("21")){
					familyDiabetesCount++;
				}

				// Check if one or both parents are hypertensive
				if(familyDiagnosisIds[j].trim().equals("12")){
					familyHypertensionCount++;
				}

				if(familyDiagnosisIds[j].trim().equals("22")){
					familyHypertensionCount++;
				}
			}
		}
		
		// Query disease
		diseaseTable.open();		
		HashMap<String,String> diseaseValues = new HashMap<String,String>();				
		diseaseValues = (HashMap<String, String>) diseaseTable.getMedicalInfo(Integer.parseInt(patientId));
		// These defaults hold the "no" resource string. Without a disease row, every status below
		// becomes 2.
		String diabeticText = getResources().getString(R.string.textno);
		String diabeticTreatmentText = getResources().getString(R.string.textno);
		String hypertensiveText = getResources().getString(R.string.textno);
		String hypertensivTreatmentText = getResources().getString(R.string.textno);
		
		// HashMap is not empty
		if(diseaseValues.isEmpty() == false){

			// HashMap.get returns null for an absent key. A null never equals the "yes" string, so
			// a missing field also counts as no.
			hypertensiveText = diseaseValues.get(getString(R.string.tag_hypertensive));
			hypertensivTreatmentText = diseaseValues.get(getString(R.string.tag_hypertensivetreatment));
			diabeticText = diseaseValues.get(getString(R.string.tag_diabetic));
			diabeticTreatmentText = diseaseValues.get(getString(R.string.tag_diabetictreatment));
		}
		diseaseTable.close();
		
		// Check if patient is diabetic
		if(getString(R.string.textyes).equals(diabeticText)){
			// Each status uses 1 for yes and 2 for no. Both update methods test these exact codes,
			// for example diabeticStatus == 1 and hypertensionTreatment == 2.
			diabeticStatus = 1;
		}else{
			diabeticStatus = 2;
		}
		
		// Check if patient is on diabetic treatment
		if(getString(R.string.textyes).equals(diabeticTreatmentText)){
			diabetesTreatment = 1;
		}else{
			diabetesTreatment = 2;
		}
		
		// Check if patient is hypertensive
		if(getString(R.string.textyes).equals(hypertensiveText)){
			hypertensionStatus = 1;
		}else{
			hypertensionStatus = 2;
		}
		
		// Check if patient is on hypertension treatment
		if(getString(R.string.textyes).equals(hypertensivTreatmentText)){
			hypertensionTreatment = 1;

		}else{
			hypertensionTreatment = 2;
		}		
				
		// Query current vital signs
		vitalSignsTable.open();
		HashMap<String,String> vitalSigns = new HashMap<String, String>();
		// The "0" and "" defaults apply when no vital-signs row exists. Zero height, weight or
		// pressure later turn the hypertension and diabetes results off.
		vitalSigns = (HashMap<String, String>)vitalSignsTable.getLatestVitalSigns(Integer.parseInt(patientId));
		
		String height = "0";
		String weight = "0";
		String sbp = "0";
		String dbp = "0";
		String waist = "0";
		String hip = "0";
		String smoking = "";
		String alcoholic = "";
		String sedentaryLife = "";
		
		if(vitalSigns.isEmpty() == false){
			
			height = vitalSigns.get(getString(R.string.tag_height));
			weight = vitalSigns.get(getString(R.string.tag_weight));
			sbp = vitalSigns.get(getString(R.string.tag_SBP));
			dbp = vitalSigns.get(getString(R.string.tag_DBP));
			waist = vitalSigns.get(getString(R.string.tag_waist));
			hip = vitalSigns.get(getString(R.string.tag_hip));
			smoking = vitalSigns.get(getString(R.string.tag_smoking));
			// When a row exists, both scores must be numeric strings, because Integer.parseInt
			// throws on anything else, null included.
			nicotineScore = Integer.parseInt(vitalSigns.get(getString(R.string.tag_smokingscore)));
			alcoholic = vitalSigns.get(getString(R.string.tag_alcoholic));
			alcoholScore = Integer.parseInt(vitalSigns.get(getString(R.string.tag_alcoholicscore)));
			sedentaryLife = vitalSigns.get(getString(R.string.tag_sedentarylife));
		}
		vitalSignsTable.close();
		
		// Check if patient is a smoker
		if(getString(R.string.textyes).trim().equalsIgnoreCase(smoking)){
			smokingStatus = 1;
			riskFactorCount++;
		}else{
			smokingStatus = 2;
			// A non-smoker cannot toggle the quit-smoking what-if. The box is forced checked and
			// disabled before setListeners runs.
			quitSmokingCheckBox.setChecked(true);
			quitSmokingCheckBox.setEnabled(false);
			quitSmokingView.setText("Not a smoker");
		}
		// Check if patient has sedentary life
		if(getString(R.string.textno).trim().equalsIgnoreCase(sedentaryLife)){
			sedentaryStatus = 1;
			exerciseStatus = 1;
			riskFactorCount++;
		}else{
			sedentaryStatus = 2;
			exerciseStatus = 2;
		}																				
		// Check if patient is an alcoholic
		if(getString(R.string.textyes).trim().equalsIgnoreCase(alcoholic)){
			alcoholStatus = 1;
			riskFactorCount++;
		}else{
			alcoholStatus = 2;
		}
				
		// For example, a stored height of "175" becomes 1.75 and a waist of "94" becomes 0.94. A
		// non-numeric or null string makes Double.parseDouble throw.
		heightMetres = Double.parseDouble(height) / 100;
		weightKg = Double.parseDouble(weight);
		weightValue = Double.parseDouble(weight);
		systolicBp = Integer.parseInt(sbp);
		diastolicBp = Integer.parseInt(dbp);
		// These copies keep the latest row's pressures, which may be 0, while systolicBp and
		// diastolicBp can be replaced by the fallback below.
		systolicBpValue = Integer.parseInt(sbp);
		diastolicBpValue = Integer.parseInt(dbp);
		waistMetres = Double.parseDouble(waist) / 100;
		hipMetres = Double.parseDouble(hip) / 100;

		// Query symptoms table
		symptomsTable.open();
		HashMap<String,String> symptomValues = new HashMap<String, String>();
		symptomValues = (HashMap<String, String>)symptomsTable.getSymptoms(Integer.parseInt(patientId));
		
		// HashMap is not empty
		if(symptomValues.isEmpty() == false){

			// Cleaned the same way as the family ids. For example, "[1, 3]" becomes {"1","3"},
			// which the diabetes message code searches.
			String symptomsValuesRaw = symptomValues.get(getString(R.string.tag_symptomsnameid));
			symptomsValuesRaw = symptomsValuesRaw.replaceAll("\\[", "").replaceAll("\\]", "");
			symptomsValuesRaw = symptomsValuesRaw.replace(" ","");
			symptomIds = symptomsValuesRaw.split("\\,"); // Split data into array
		}		
		symptomsTable.close(); 
	
		// Query blood test results
		bloodTestTable.open();
		
		HashMap<String,String> bloodTestValues = new HashMap<String, String>();
		bloodTestValues = bloodTestTable.getLatestLaboratory(Integer.parseInt(patientId));
		bloodTestTable.close();
		String randomBloodText = "0";
		String fastingBloodText = "0";
		String HBA1C = "0";
		String HDL = "0";
		String LDL = "0";
		String triglyceridesText = "0";
		String creatinineText = "0";
		String totalCholesterolText = "0";
		String plasmaOgttText = "0";
		String URICAcid = "0";
		
		// HashMap is not empty
		if(bloodTestValues.isEmpty() == false){

			// A laboratory row makes bloodTestCount 1. The update methods use that to decide
			// whether lipid, glucose and creatinine values go into RiskInput at all.
			randomBloodText = bloodTestValues.get(getString(R.string.tag_randomblood));	
			fastingBloodText = bloodTestValues.get(getString(R.string.tag_fastingblood));
			HBA1C = bloodTestValues.get(getString(R.string.tag_HBA1C));
			HDL = bloodTestValues.get(getString(R.string.tag_HDLC));
			LDL = bloodTestValues.get(getString(R.string.tag_LDLC));
			triglyceridesText = bloodTestValues.get(getString(R.string.tag_triglycerides));
			creatinineText = bloodTestValues.get(getString(R.string.tag_creatinine));
			totalCholesterolText = bloodTestValues.get(getString(R.string.tag_totalcholesterol));
			plasmaOgttText = bloodTestValues.get(getString(R.string.tag_plasmaogtt));
			URICAcid = bloodTestValues.get(getString(R.string.tag_URICacid));	
			
			bloodTestCount++;
		}
		
		// With no laboratory row, every value is the "0" default. With a row, each looked-up
		// string must parse as a number.
		randomBlood = Double.parseDouble(randomBloodText);
		triglycerides = Double.parseDouble(triglyceridesText);
		fastingBlood = Double.parseDouble(fastingBloodText);
		hba1c = Double.parseDouble(HBA1C);
		hdlCholesterol = Double.parseDouble(HDL);
		ldlCholesterol = Double.parseDouble(LDL);
		creatinine = Double.parseDouble(creatinineText);
		totalCholesterol = Double.parseDouble(totalCholesterolText);
		plasmaOgtt = Double.parseDouble(plasmaOgttText);
		uricAcid = Double.parseDouble(URICAcid);

		// Snapshots of the latest row, kept even if the fallbacks below change the main fields.
		fastingBloodValue = Double.parseDouble(fastingBloodText);
		hdlValue = Double.parseDouble(HDL);
		triglycerideValue = Double.parseDouble(triglyceridesText);
		creatinineValue = Double.parseDouble(creatinineText);
		totalCholesterolValue = Double.parseDouble(totalCholesterolText);
		
		
		// Query hypertension grade
		HashMap<String,String> hypertensionGradeValues = new HashMap<String, String>();
		hypertensionGradeTable.open();
		hypertensionGradeValues = hypertensionGradeTable.getLatestObesity(Integer.parseInt(patientId));
		hypertensionGradeTable.close();
		// Taken from the latest obesity row. It is only shown inside the hypertension diagnosis
		// message.
		hypertensionGrade = hypertensionGradeValues.get(getString(R.string.tag_hypertensiongrade));
						
		// Only when both pressures are zero does this look for an earlier valid reading. A row
		// with one pressure at zero keeps both values as they are.
		if ((systolicBp == 0) && (diastolicBp == 0)){
			vitalSignsTable.open();
			HashMap<String, String> vitalValues = new HashMap<String, String>();
			vitalValues = (HashMap<String, String>)vitalSignsTable.getLatestValidBloodPressure(Integer.parseInt(patientId));
			vitalSignsTable.close();

			// An empty result leaves both pressures at 0, which later marks the hypertension
			// result as unknown.
			if(vitalValues.size() != 0){		
				systolicBp = Integer.parseInt(vitalValues.get(getString(R.string.tag_SBP)));
				diastolicBp = Integer.parseInt(vitalValues.get(getString(R.string.tag_DBP)));
			}
		}
		
		// Replaces all four glucose measures from the latest row in which at least one is
		// non-zero. bloodTestCount is not changed here, so with no latest laboratory row the
		// glucose values still stay out of RiskInput.
		if ((randomBlood == 0) && (fastingBlood == 0) && (hba1c == 0) && (plasmaOgtt == 0)){

			bloodTestTable.open();
			HashMap<String,String> bloodTestValues2 = new HashMap<String, String>();		
			// This is raw SQL passed to getLatestLaboratoryWhere, so the names must match the blood-test
			// table columns exactly.
			String condition = "random_blood!=0 OR fasting_blood!=0 OR HBA1_C !=0 OR plasma_ogtt !=0";    					

			bloodTestValues2 = bloodTestTable.getLatestLaboratoryWhere(Integer.parseInt(patientId), condition);
			bloodTestTable.close();

			if(bloodTestValues2.size() != 0){
				// Only the four glucose fields are replaced. Lipids and creatinine keep the latest
				// row's values until updateResultText checks them.
				randomBlood = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_randomblood)));
				fastingBlood = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_fastingblood)));
				hba1c = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_HBA1C)));
				plasmaOgtt = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_plasmaogtt)));
			}
		}
	}
			
	/**
	 * Completes the missing lipid and creatinine values, builds a RiskInput and sets the
	 * ClinicalFlags statics, then runs RiskCalculator. It writes the first set of views: diabetes,
	 * hypertension, cardiovascular risk and the statement text. Because it overwrites
	 * totalCholesterol, hdlCholesterol and creatinine as instance fields, a later
	 * updateNewResultText sees the completed values.
	 */
	private void updateResultText()
	{		
	    // Check to see if cholesterol is 0
	    if ((totalCholesterol == 0) && (hdlCholesterol == 0))
		{
		 	bloodTestTable.open();
			HashMap<String,String> bloodTestValues2 = new HashMap<String, String>();		
			// Both values must be non-zero in the same row. A row with only total cholesterol does
			// not qualify.
			String condition = "total_cholesterol!=0 AND HDL_C!=0";  						

			bloodTestValues2 = bloodTestTable.getLatestLaboratoryWhere(Integer.parseInt(patientId), condition);
			bloodTestTable.close();

			if(bloodTestValues2.size() != 0){
				totalCholesterol = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_totalcholesterol)));
				hdlCholesterol = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_HDLC)));
			}
		}
	    
	    // Check to see if creatinine is 0
	    if (creatinine == 0)
		{
		 	bloodTestTable.open();
			HashMap<String,String> bloodTestValues2 = new HashMap<String, String>();		
			// Checked separately from cholesterol, so creatinine may come from a different row
			// than the lipids.
			String condition = "creatinine!=0";  						

			bloodTestValues2 = bloodTestTable.getLatestLaboratoryWhere(Integer.parseInt(patientId), condition);
			bloodTestTable.close();

			if(bloodTestValues2.size() != 0){
				creatinine = Double.parseDouble(bloodTestValues2.get(getString(R.string.tag_creatinine)));
			}
	    }
	    
	    // A fresh input for each call. No state carries over between calculations through this
	    // object.
	    RiskInput input = new RiskInput();
		
		// Calculate risk assessment
		input.age = age;
		input.systolicBp = systolicBp;
		input.diastolicBp = diastolicBp;
		input.height=heightMetres;
        input.weight=weightKg;
        input.waist = waistMetres;
		
        // These are static fields, shared by every instance. The values assigned here are the ones
        // in place when isDiabetic and isHypertensive are called below, so they must be set first.
        ClinicalFlags.mode=age;
        ClinicalFlags.systolicBp=systolicBp;
        ClinicalFlags.diastolicBp=diastolicBp;
       
		// loadPatientData sets hypertensionTreatment to 1 or 2, so bpTreated is always assigned on
		// that path.
		if(hypertensionTreatment == 1){
        	input.bpTreated=YesNo.Yes;
        }else if(hypertensionTreatment == 2){
        	input.bpTreated=YesNo.No;
        }
		
		// Both branches set the same ClinicalFlags glucose values. The only difference is that
		// without a laboratory row, the lipid, creatinine and fasting glucose inputs are left
		// unassigned.
		if(bloodTestCount>0){
			input.glucose=fastingBlood;
        	input.hdlCholesterol=hdlCholesterol;
        	input.lipidLevel=triglycerides;
        	input.creatinine=creatinine;
        	input.totalCholesterol=totalCholesterol;
        	
        	ClinicalFlags.fastingGlucose=fastingBlood;
        	ClinicalFlags.randomGlucose=randomBlood;
        	ClinicalFlags.hba1c=hba1c;
        	ClinicalFlags.twoHourGlucose=plasmaOgtt;
        	
        }else{
        	ClinicalFlags.fastingGlucose=fastingBlood;
        	ClinicalFlags.randomGlucose=randomBlood;
        	ClinicalFlags.hba1c=hba1c;
        	ClinicalFlags.twoHourGlucose=plasmaOgtt;
        }
		
		// Without a family-history row, the parental and family-hypertension inputs are
		// not assigned here.
		if(familyHistoryCount ==1){
			
				// A familyDiabetesCount above 2, for example from a repeated id, matches none of
				// these cases and leaves input.parentHistory unassigned.
				if(familyDiabetesCount == 2)
					input.parentHistory=ParentDiabetesHistory.Both;
				if(familyDiabetesCount == 0)
					input.parentHistory=ParentDiabetesHistory.None;
				if(familyDiabetesCount == 1)
					input.parentHistory=ParentDiabetesHistory.One;
				
				if(familyHypertensionCount >0)
					input.diabetesHistory=YesNo.Yes;
							
		}
		// A recorded diagnosis or a positive ClinicalFlags result marks the input as diabetic. The
		// same rule is used for hypertension below.
		if(diabeticStatus == 1 || ClinicalFlags.isDiabetic()==true)
			input.diabetic=YesNo.Yes;
		else
			input.diabetic=YesNo.No;
		
		if(hypertensionStatus == 1 || ClinicalFlags.isHypertensive()==true)
			input.hypertensive=YesNo.Yes;
		else
			input.hypertensive=YesNo.No;
			
		
		
		// Sex is taken from patientGender. Any value other than "Male", ignoring case, becomes
		// Sex.Female.
		if("Male".equalsIgnoreCase(patientGender)){
			input.sex=Sex.Male;
		}else{
			input.sex=Sex.Female;
		}
		
		// smokingStatus is 1 only when the stored smoking answer matched the "yes" string.
		if(smokingStatus == 1){
			input.smoker=YesNo.Yes;
		}else{
			input.smoker=YesNo.No;
		}
		
		if(sedentaryStatus == 1){
			input.physicallyActive=YesNo.No;
		}else{
			input.physicallyActive=YesNo.Yes;
		}
		
		
		// These flags decide whether each risk is shown or reported as unknown. For example, with
		// no laboratory row causeResult becomes false, so the cardiovascular line shows the
		// unknown text whatever RiskCalculator returns.
		boolean causeResult=true;
		boolean diabeticResult=true;
		boolean hypertensionResult=true;
		
		
		// A zero fasting glucose or triglyceride hides the diabetes risk. A zero HDL hides both
		// the diabetes and cardiovascular risks, and a zero total cholesterol hides the
		// cardiovascular risk.
		if(bloodTestCount>0){
			if (fastingBlood == 0){
				diabeticResult=false;			
			}
            if (triglycerides == 0){
            	diabeticResult=false;            	
            }
            if (hdlCholesterol == 0){
            	diabeticResult=false;
            	causeResult=false;
            	
            }
            if (totalCholesterol == 0){            	
            	causeResult=false;
            }
		}else{
			causeResult=false;
		}
		

        // A zero systolic pressure, even after the fallback, hides all three risks. A zero
        // diastolic pressure hides only hypertension and diabetes.
        if (systolicBp == 0){
        	hypertensionResult=false;
        	causeResult=false;
        	diabeticResult=false;
        }
        if (diastolicBp == 0){
        	hypertensionResult=false;
            diabeticResult=false;
            
        }
        
        
        if((smokingStatus!=1)&&(smokingStatus!=2)){
        	causeResult=false;
        }
        
        if((diabetesTreatment!=1)&&(diabetesTreatment!=2)){
        	causeResult=false;
        }
        
        // A missing height or weight hides the hypertension and diabetes risks but leaves the
        // cardiovascular risk alone.
        if (heightMetres == 0){
        	hypertensionResult=false;
            diabeticResult=false;
            
        }
        if (weightKg == 0){
        	hypertensionResult=false;
            diabeticResult=false;
            
        }

        
        
		// The result supplies bmi for the metabolic check, diabetesRisk, riskLow, riskMedium and
		// riskHigh for the 3, 6 and 9 year hypertension lines, and cardiovascularRisk.
		RiskCalculator mark = new RiskCalculator();		
		RiskResult result = mark.calculate(input);
		String statementText = "";
		String riskOfDiabetes="";
		String riskOfHypertension6years="";
		String riskOfHypertension3years="";
		String riskOfHypertension9years ="";
		String riskOfCauseOfDeath="";
		
		// Check if patient meets criteria for metabolic syndrome
		double waistCentimeter = input.waist * 100;
		// The statement needs the waist threshold plus all six measures together. For example, a
		// female waist of 0.90 m gives 90 cm, which is over 88, but an HDL of 1.10 still fails the
		// < 1.03 test. A gender other than "Male" or "Female" never gets the statement.
		if("Male".equalsIgnoreCase(patientGender) && waistCentimeter > 102){
			if((result.bmi > 30) && (input.lipidLevel > 1.7) && (input.hdlCholesterol < 1.03) && (input.systolicBp > 130) && (input.diastolicBp > 85) && (input.glucose > 5.6)){
				statementText = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}else if((waistCentimeter > 88) && "Female".equalsIgnoreCase(patientGender)){
			if((result.bmi > 30) && (input.lipidLevel > 1.7) && (input.hdlCholesterol < 1.03) && (input.systolicBp > 130) && (input.diastolicBp > 85) && (input.glucose > 5.6)){
				statementText = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}
		
		// Bands only apply to smokers: 0 means not performed, 1–2 low, 3–4 low to moderate, 5–7
		// moderate and 8 or more high. For example, a score of 5 passes <= 2 and <= 4 and stops at
		// <= 7.
		if(smokingStatus == 1){
				if(nicotineScore == 0){
					statementText += "Nicotine dependency score not performed"+"\n";
				}else if(nicotineScore <= 2){
					statementText += "Your nicotine dependency assessment report indicates a low nicotine dependency score"+"\n";
				}else if(nicotineScore <= 4){
					statementText += "Your nicotine dependency assessment report indicates a low to moderate nicotine dependency score"+"\n";
				}else if(nicotineScore <= 7){
					statementText += "Your nicotine dependency assessment report indicates a moderate nicotine dependency score"+"\n";
				}else if(nicotineScore >= 8){
					statementText += "Your nicotine dependency assessment report indicates a high nicotine dependency score"+"\n";
				}
		}
		
		// Alcohol bands: 0 means not performed, 1–7 low, 8–15 increasing and 16–19 higher. A score
		// above 19 reaches the final ">= 8" branch.
		if(alcoholStatus == 1){
			if(alcoholScore == 0){
				statementText += "Alcohol use disorder assessment not performed"+"\n";
			}else if(alcoholScore <= 7){
				statementText += "Your alcohol use assessment report indicates a low alcohol use disorder"+"\n";
			}else if (alcoholScore <= 15){
				statementText += "Your alcohol use assessment report indicates a increasing alcohol use disorder"+"\n";
			}else if (alcoholScore <= 19){
				statementText += "Your alcohol use assessment report indicates a higher alcohol use disorder"+"\n";
			}else if (alcoholScore >= 8){
				statementText += "Your alcohol use assessment report indicates a possible alcohol use disorder"+"\n";
			}
			
		}
		
		
		// The diabetes percentage appears only when some glucose measure is non-zero, the patient
		// is neither recorded diabetic nor flagged by ClinicalFlags, and no zero input has cleared
		// diabeticResult.
		if(((fastingBlood != 0 )||( randomBlood != 0 )||(hba1c!= 0)||(plasmaOgtt!= 0))&&(diabeticStatus != 1)&&(!ClinicalFlags.isDiabetic())&&diabeticResult==true){
			
			// A risk of exactly 3 is shown as " < 3%". Any other value is shown plainly, for
			// example "12%".
			if (result.diabetesRisk==3) {
				riskOfDiabetes = " < " + result.diabetesRisk + "%";
			} else {
				riskOfDiabetes = result.diabetesRisk + "%";
			}
			
		}
		
		
		// Here no laboratory value is required. Only the recorded status, the ClinicalFlags check
		// and hypertensionResult decide whether the three percentages are built.
		if((hypertensionStatus != 1) && (!ClinicalFlags.isHypertensive()) && hypertensionResult==true){
			riskOfHypertension3years = "" + result.riskLow;
			riskOfHypertension6years = "" + result.riskMedium;
			riskOfHypertension9years = "" + result.riskHigh;
			
			// Strings of 2 to 4 characters go through padDecimalString. For example, "8.5" (length
			// 3) is padded, while "12.25" (length 5) and a single character are left as they are.
			if((riskOfHypertension3years.length() > 1) && (riskOfHypertension3years.length() < 5)){
				riskOfHypertension3years = numberFormatter.padDecimalString(riskOfHypertension3years);
			}
			
			if((riskOfHypertension6years.length() > 1) && (riskOfHypertension6years.length() < 5)){
				riskOfHypertension6years = numberFormatter.padDecimalString(riskOfHypertension6years);
			}
			
			if((riskOfHypertension9years.length() > 1) && (riskOfHypertension9years.length() < 5)){
				riskOfHypertension9years = numberFormatter.padDecimalString(riskOfHypertension9years);
			}
			
		}
		
		// String.valueOf gives "NaN" for a NaN risk, so a calculation that produced no number is
		// shown as unknown.
		if (!String.valueOf(result.cardiovascularRisk).equals("NaN") && causeResult==true) {
			 // A risk of exactly 30 is shown as " > 30%". Other values are shown plainly.
			 if (result.cardiovascularRisk==30) {
				 riskOfCauseOfDeath =  " > " + result.cardiovascularRisk + "%";
			 } else {
				 riskOfCauseOfDeath = result.cardiovascularRisk+ "%";
			 }
			 
		}
		
		// Show the results
		if((("").equals(riskOfDiabetes))&&(diabeticStatus == 1)&&(diabetesTreatment == 1)){
			diabetesRiskView.setText("Diabetes: ");
			diabetesEightYearsView.setText("Diabetic on Treatment"); 

		}else if((("").equals(riskOfDiabetes))&&(diabeticStatus == 1)&&(diabetesTreatment != 1)){
			diabetesRiskView.setText("Diabetes: ");
			diabetesEightYearsView.setText("Diabetic not on Treatment"); 

		}else if((ClinicalFlags.isDiabetic()==true)){
			diabetesRiskView.setText("Diabetes: ");
			// The symptom wording is used when the ids include "1" together with "2" or "3". For
			// example, {"1","3"} matches but {"2","3"} does not.
			if(symptomIds != null && ((Arrays.asList(symptomIds).contains("1")&&Arrays.asList(symptomIds).contains("2")) 
					|| (Arrays.asList(symptomIds).contains("1")&&Arrays.asList(symptomIds).contains("3")))){
				
				diabetesEightYearsView.setText("The symptoms and blood glucose results you provided are in keeping with a diagnosis of Diabetes"); 
			}else{
				diabetesEightYearsView.setText("The blood glucose results you provided are in keeping with a diagnosis of Diabetes");
			}
			
		}else if(("").equals(riskOfDiabetes)){
        	diabetesRiskView.setText("Diabetes: ");
        	diabetesEightYearsView.setText(""+getResources().getString(R.string.unknown_str));
        }else{
			// Only the value view changes here. diabetesRiskView keeps the text from the layout.
			diabetesEightYearsView.setText("8 Years"+" "+ riskOfDiabetes); 
		}

		// The hypertension messages all go into hypertensionNineYearsView. The 3 and 6 year views
		// are left untouched unless percentages are available.
		if((("").equals(riskOfHypertension3years))&&(hypertensionStatus == 1)&&(hypertensionTreatment == 1)){
			hypertensionRiskView.setText("Hypertension: ");
			hypertensionNineYearsView.setText("Hypertensive on Treatment");

		}else if((("").equals(riskOfHypertension3years))&&(hypertensionStatus == 1)&&(hypertensionTreatment != 1 )){
			hypertensionRiskView.setText("Hypertension: ");
			hypertensionNineYearsView.setText("Hypertensive not on Treatment");

		}else if(ClinicalFlags.isHypertensive()==true){
			hypertensionRiskView.setText("Hypertension: ");
			hypertensionNineYearsView.setText("Your blood pressure reading and risk profile are in keeping with diagnosis of"+" "+hypertensionGrade);

		}else if(("").equals(riskOfHypertension3years)){
			hypertensionRiskView.setText("Hypertension: ");
			hypertensionNineYearsView.setText(""+getResources().getString(R.string.unknown_str));

		}else{
			// Each value already has its padding applied, and "%" is appended here. For example,
			// "3 Years 8.5" + "%" gives "3 Years 8.5%".
			hypertensionThreeYearsView.setText("3 Years "+riskOfHypertension3years+"%"); 
			hypertensionSixYearsView.setText("6 Years "+riskOfHypertension6years+"%"); 
			hypertensionNineYearsView.setText("9 Years "+riskOfHypertension9years+"%");	
		}

		// An empty string covers both a NaN risk and a cleared causeResult.
		if(("").equals(riskOfCauseOfDeath)){
			cardiovascularRiskView.setText("Cardiovascular Accident: ");
			cardiovascularTenYearsView.setText(getResources().getString(R.string.unknown_str));
		}else{
			cardiovascularTenYearsView.setText("10 Years"+" "+riskOfCauseOfDeath);
		}
		// May be empty when there is no metabolic match and the patient is neither a smoker nor an
		// alcoholic.
		nicotineStatementView.setText(statementText);
	}
	
	/**
	 * currentWeightSeekBar reports to FenvaRioSeekBarListener, not to these methods, as registered in
	 * setListeners.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
	
	/**
	 * Update statement result
	 * */	
	final void updateNewResultText(){
    	// Repeats updateResultText from the current field values but writes only the New views, so
    	// the first set keeps its values. It runs no laboratory queries, so it relies on the
    	// cholesterol and creatinine fields that updateResultText may already have completed.
    	RiskInput input = new RiskInput();
		
		// Calculate risk assessment
		input.age = age;
		input.systolicBp = systolicBp;
		input.diastolicBp = diastolicBp;
		input.height=heightMetres;
        input.weight=weightKg;
        input.waist = waistMetres;
		
        ClinicalFlags.mode=age;
        ClinicalFlags.systolicBp=systolicBp;
        ClinicalFlags.diastolicBp=diastolicBp;
       
		if(hypertensionTreatment == 1){
        	input.bpTreated=YesNo.Yes;
        }else if(hypertensionTreatment == 2){
        	input.bpTreated=YesNo.No;
        }
		
		// Same input building as updateResultText. ClinicalFlags is reset from the current fields,
		// so these statics end up reflecting whichever calculation ran last.
		if(bloodTestCount>0){
			input.glucose=fastingBlood;
        	input.hdlCholesterol=hdlCholesterol;
        	input.lipidLevel=triglycerides;
        	input.creatinine=creatinine;
        	input.totalCholesterol=totalCholesterol;
        	
        	ClinicalFlags.fastingGlucose=fastingBlood;
        	ClinicalFlags.randomGlucose=randomBlood;
        	ClinicalFlags.hba1c=hba1c;
        	ClinicalFlags.twoHourGlucose=plasmaOgtt;
        	
        }else{
        	ClinicalFlags.fastingGlucose=fastingBlood;
        	ClinicalFlags.randomGlucose=randomBlood;
        	ClinicalFlags.hba1c=hba1c;
        	ClinicalFlags.twoHourGlucose=plasmaOgtt;
        }
		
		// As in updateResultText, the family inputs are assigned only when a family-history row
		// was loaded.
		if(familyHistoryCount ==1){
			
				if(familyDiabetesCount == 2)
					input.parentHistory=ParentDiabetesHistory.Both;
				if(familyDiabetesCount == 0)
					input.parentHistory=ParentDiabetesHistory.None;
				if(familyDiabetesCount == 1)
					input.parentHistory=ParentDiabetesHistory.One;
				
				if(familyHypertensionCount >0)
					input.diabetesHistory=YesNo.Yes;
							
		}
		if(diabeticStatus == 1 || ClinicalFlags.isDiabetic()==true)
			input.diabetic=YesNo.Yes;
		else
			input.diabetic=YesNo.No;
		
		if(hypertensionStatus == 1 || ClinicalFlags.isHypertensive()==true)
			input.hypertensive=YesNo.Yes;
		else
			input.hypertensive=YesNo.No;
			
		
		
		if("Male".equalsIgnoreCase(patientGender)){
			input.sex=Sex.Male;
		}else{
			input.sex=Sex.Female;
		}
		
		if(smokingStatus == 1){
			input.smoker=YesNo.Yes;
		}else{
			input.smoker=YesNo.No;
		}
		
		if(sedentaryStatus == 1){
			input.physicallyActive=YesNo.No;
		}else{
			input.physicallyActive=YesNo.Yes;
		}
		
		
		boolean causeResult=true;
		boolean diabeticResult=true;
		boolean hypertensionResult=true;
		
		
		// Unlike updateResultText, a zero fasting glucose or triglyceride does not clear
		// diabeticResult here. Only a zero HDL, height or weight does.
		if(bloodTestCount>0){
			if (fastingBlood == 0){
				
			}
            if (triglycerides == 0){
            	
            }
            if (hdlCholesterol == 0){
            	diabeticResult=false;
            	causeResult=false;
            	
            }
            if (totalCholesterol == 0){            	
            	causeResult=false;
            }
		}else{
			causeResult=false;
		}
		

        // A zero pressure here hides the hypertension and cardiovascular results but does not
        // clear diabeticResult.
        if (systolicBp == 0){
        	hypertensionResult=false;
        	causeResult=false;
        }
        if (diastolicBp == 0){
        	hypertensionResult=false;
            
        }
        
        
        if((smokingStatus!=1)&&(smokingStatus!=2)){
        	causeResult=false;
        }
        
        if((diabetesTreatment!=1)&&(diabetesTreatment!=2)){
        	causeResult=false;
        }
        
        if (heightMetres == 0){
        	hypertensionResult=false;
            diabeticResult=false;
            
        }
        if (weightKg == 0){
        	hypertensionResult=false;
            diabeticResult=false;
            
        }

        
        
		RiskCalculator mark = new RiskCalculator();		
		RiskResult result = mark.calculate(input);
		String statementText = "";
		String riskOfDiabetes="";
		String riskOfHypertension6years="";
		String riskOfHypertension3years="";
		String riskOfHypertension9years ="";
		String riskOfCauseOfDeath="";
		
		// Check if patient meets criteria for metabolic syndrome
		double waistCentimeter = input.waist * 100;
		if("Male".equalsIgnoreCase(patientGender) && waistCentimeter > 102){
			if((result.bmi > 30) && (input.lipidLevel > 1.7) && (input.hdlCholesterol < 1.03) && (input.systolicBp > 130) && (input.diastolicBp > 85) && (input.glucose > 5.6)){
				statementText = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}else if((waistCentimeter > 88) && "Female".equalsIgnoreCase(patientGender)){
			if((result.bmi > 30) && (input.lipidLevel > 1.7) && (input.hdlCholesterol < 1.03) && (input.systolicBp > 130) && (input.diastolicBp > 85) && (input.glucose > 5.6)){
				statementText = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}
		
		if(smokingStatus == 1){
				if(nicotineScore == 0){
					statementText += "Nicotine dependency score not performed"+"\n";
				}else if(nicotineScore <= 2){
					statementText += "Your nicotine dependency assessment report indicates a low nicotine dependency score"+"\n";
				}else if(nicotineScore <= 4){
					statementText += "Your nicotine dependency assessment report indicates a low to moderate nicotine dependency score"+"\n";
				}else if(nicotineScore <= 7){
					statementText += "Your nicotine dependency assessment report indicates a moderate nicotine dependency score"+"\n";
				}else if(nicotineScore >= 8){
					statementText += "Your nicotine dependency assessment report indicates a high nicotine dependency score"+"\n";
				}
		}
		
		if(alcoholStatus == 1){
			if(alcoholScore == 0){
				statementText += "Alcohol use disorder assessment not performed"+"\n";
			}else if(alcoholScore <= 7){
				statementText += "Your alcohol use assessment report indicates a low alcohol use disorder"+"\n";
			}else if (alcoholScore <= 15){
				statementText += "Your alcohol use assessment report indicates a increasing alcohol use disorder"+"\n";
			}else if (alcoholScore <= 19){
				statementText += "Your alcohol use assessment report indicates a higher alcohol use disorder"+"\n";
			}else if (alcoholScore >= 8){
				statementText += "Your alcohol use assessment report indicates a possible alcohol use disorder"+"\n";
			}
			
		}
		
		
		// Same diabetes condition and formatting as updateResultText, for example " < 3%" for a
		// risk of exactly 3.
		if(((fastingBlood != 0 )||( randomBlood != 0 )||(hba1c!= 0)||(plasmaOgtt!= 0))&&(diabeticStatus != 1)&&(!ClinicalFlags.isDiabetic())&&diabeticResult==true){
			
			if (result.diabetesRisk==3) {
				riskOfDiabetes = " < " + result.diabetesRisk + "%";
			} else {
				riskOfDiabetes = result.diabetesRisk + "%";
			}
			
		}
		
		
		// Adds a requirement that updateResultText lacks: at least one of fasting glucose, HDL,
		// LDL, triglycerides or creatinine must be non-zero. Without that, the New hypertension
		// lines show the diagnosis or unknown text.
		if(((fastingBlood != 0 )||(hdlCholesterol!= 0)||(ldlCholesterol!= 0)||(triglycerides!= 0)||(creatinine!= 0))&&(hypertensionStatus != 1) && (!ClinicalFlags.isHypertensive()) && hypertensionResult==true){
			riskOfHypertension3years = "" + result.riskLow;
			riskOfHypertension6years = "" + result.riskMedium;
			riskOfHypertension9years = "" + result.riskHigh;
			
			if((riskOfHypertension3years.length() > 1) && (riskOfHypertension3years.length() < 5)){
				riskOfHypertension3years = numberFormatter.padDecimalString(riskOfHypertension3years);
			}
			
			if((riskOfHypertension6years.length() > 1) && (riskOfHypertension6years.length() < 5)){
				riskOfHypertension6years = numberFormatter.padDecimalString(riskOfHypertension6years);
			}
			
			if((riskOfHypertension9years.length() > 1) && (riskOfHypertension9years.length() < 5)){
				riskOfHypertension9years = numberFormatter.padDecimalString(riskOfHypertension9years);
			}

		}
		
		if (!String.valueOf(result.cardiovascularRisk).equals("NaN") && causeResult==true) {
			 if (result.cardiovascularRisk==30) {
				 riskOfCauseOfDeath =  " > " + result.cardiovascularRisk + "%";
			 } else {
				 riskOfCauseOfDeath = result.cardiovascularRisk+ "%";
			 }
			 
		}
		
		// Show the results
		if((("").equals(riskOfDiabetes))&&(diabeticStatus == 1)&&(diabetesTreatment == 1)){
			// Uses the same order of checks as the first set, but writes diabetesNewView and
			// diabetesNewRiskView.
			diabetesNewView.setText("Diabetes: ");
			diabetesNewRiskView.setText("Diabetic on Treatment");

		}else if((("").equals(riskOfDiabetes))&&(diabeticStatus == 1)&&(diabetesTreatment != 1)){
			diabetesNewView.setText("Diabetes: ");
			diabetesNewRiskView.setText("Diabetic not on Treatment");

		}else if((ClinicalFlags.isDiabetic()==true)){
			diabetesNewView.setText("Diabetes: ");
			if(symptomIds != null && ((Arrays.asList(symptomIds).contains("1")&&Arrays.asList(symptomIds).contains("2")) 
					|| (Arrays.asList(symptomIds).contains("1")&&Arrays.asList(symptomIds).contains("3")))){
			
				diabetesNewRiskView.setText("The symptoms and blood glucose results you provided are in keeping with a diagnosis of Diabetes");
			}else{
				diabetesNewRiskView.setText("The blood glucose results you provided are in keeping with a diagnosis of Diabetes"); 
			}
			
		}else if(("").equals(riskOfDiabetes)){
        	diabetesNewView.setText("Diabetes: ");
        	diabetesNewRiskView.setText(""+getResources().getString(R.string.unknown_str));
        }else{
			// Unlike the first set, each computed result also sets its header from a string
			// resource, replacing the "Diabetes: " text an earlier call may have left.
			diabetesNewView.setText(getResources().getString(R.string.diabeticnextrisk_tview));
        	diabetesNewRiskView.setText("8 Years"+" "+ riskOfDiabetes); 
		}

		if((("").equals(riskOfHypertension3years))&&(hypertensionStatus == 1)&&(hypertensionTreatment == 1)){
			hypertensionNewView.setText("Hypertension: ");
			hypertensionNewNineYearsView.setText("Hypertensive on Treatment");

		}else if((("").equals(riskOfHypertension3years))&&(hypertensionStatus == 1)&&(hypertensionTreatment != 1 )){
			hypertensionNewView.setText("Hypertension: ");
			hypertensionNewNineYearsView.setText("Hypertensive not on Treatment");

		}else if(ClinicalFlags.isHypertensive()==true){
			hypertensionNewView.setText("Hypertension: ");
			hypertensionNewNineYearsView.setText("Your blood pressure reading and risk profile are in keeping with diagnosis of"+" "+hypertensionGrade); 

		}else if(("").equals(riskOfHypertension3years)){
			hypertensionNewView.setText("Hypertension: ");
			hypertensionNewNineYearsView.setText(""+getResources().getString(R.string.unknown_str));

		}else{
			// Sets the header from the hypertension resource so that the earlier "Hypertension: "
			// text does not remain beside the percentages.
			hypertensionNewView.setText(getResources().getString(R.string.hypernextrisk_tview));
			hypertensionNewThreeYearsView.setText("3 Years "+riskOfHypertension3years+"%"); 
			hypertensionNewSixYearsView.setText("6 Years "+riskOfHypertension6years+"%"); 
			hypertensionNewNineYearsView.setText("9 Years "+riskOfHypertension9years+"%");	
		}

		if(("").equals(riskOfCauseOfDeath)){
			cardiovascularNewView.setText("Cardiovascular Accident: ");
			cardiovascularNewRiskView.setText(getResources().getString(R.string.unknown_str));
		}else{
			// The header is replaced the same way when a cardiovascular percentage is available.
			cardiovascularNewView.setText(getResources().getString(R.string.cvaccidentrisk_tview));
			cardiovascularNewRiskView.setText("10 Years"+" "+riskOfCauseOfDeath);
		}
		// Built with the same rules as the first statement, so it differs only if the scores or
		// statuses changed between calls.
		nicotineStatementNewView.setText(statementText);
	}
		
	/**
	 * Sets humanImageView from humanLevel, running from bigredhuman at 0 to bigdarkgreenhuman at
	 * 6. Any value outside 0–6 matches no case and leaves the current image unchanged.
	 */
	public void loadTypefaces()
	{		
		switch(humanLevel)
		{
		case 0:
			humanImageView.setImageResource(R.drawable.bigredhuman);
			break;
		case 1:
			humanImageView.setImageResource(R.drawable.bigdarkorangehuman);
			break;
		case 2:
			humanImageView.setImageResource(R.drawable.bigorangehuman);
			break;
		case 3:
			humanImageView.setImageResource(R.drawable.biglightorangehuman);
			break;
		case 4:
			humanImageView.setImageResource(R.drawable.biglightyellowhuman);
			break;
		case 5:
			humanImageView.setImageResource(R.drawable.biggreenhuman);
			break;
		case 6:
			humanImageView.setImageResource(R.drawable.bigdarkgreenhuman);
			break;
		}
	}
	
}
