/*
 * Collects one patient's laboratory results, converts entries typed in alternative units, checks
 * the main values against ranges, and stores them with the patient's vital signs, symptoms and
 * derived risk results. onCreateView inflates and wraps the layout, binds the views, hides two
 * glucose fields depending on the treatment record, and attaches listener classes that call back
 * into this fragment. loadSavedPreferences must run before prepareRiskInputs, because the second
 * parses the texts the first reads, and both must run before saveRecords, which reads the fields
 * they fill. validateAndSave calls saveRecords only when every check passed. saveRecords derives
 * eGFR and the CKD stage, computes risk scores, writes rows keyed by the new vital-signs id, and
 * then either starts an upload task or raises a stored pending-record count.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.risk.CholesterolAssessment;
import com.fenvario.health.risk.ClinicalFlags;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.HypertensionAssessor;
import com.fenvario.health.risk.ParentDiabetesHistory;
import com.fenvario.health.risk.RiskCalculator;
import com.fenvario.health.risk.RiskInput;
import com.fenvario.health.risk.RiskResult;
import com.fenvario.health.risk.Sex;
import com.fenvario.health.risk.UnitConverter;
import com.fenvario.health.risk.YesNo;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import android.widget.ScrollView;

/**
 * Fields and the final helper methods have package access, so the listener classes built with this
 * fragment as an argument can reach them. Most fields carry data from one step to the next rather
 * than holding view state.
 */
public class LaboratoryFragment extends Fragment {

	/**
	 * The inflated layout; every findViewById in initViews runs on it, while onCreateView returns
	 * the ScrollView that wraps it.
	 */
	ViewGroup rootView;
	
	/**
	 * Input fields for each laboratory value, read as text in validateAndSave; several are
	 * converted to another unit before being stored.
	 */
	EditText randomGlucoseInput;
	EditText fastingGlucoseInput;
	EditText hba1cInput;
	EditText hdlcInput;
	EditText ldlcInput;
	EditText totalCholesterolInput;
	EditText triglyceridesInput;
	EditText creatinineInput;
	EditText uricAcidInput;
	EditText plasmaGlucoseInput;
	EditText preprandialInput;
	EditText postprandialInput;
	EditText hscrpInput;
	EditText urineAlbuminInput;
	EditText proteinUrineInput;
	EditText psaInput;
	EditText calciumInput;
	EditText magnesiumInput;
	EditText homocysteineInput;
	Button skipButton;
	Button saveButton;
	TextView dialogHeader;
	TextView dialogDescription;
	TextView laboratoryResultsView;
	
	LinearLayout bloodGlucoseLayout;
	LinearLayout bloodGlucoseContent;
	
	LinearLayout cholesterolLayout;
	LinearLayout cholesterolContent;
	
	LinearLayout kidneyFunctionsLayout;
	LinearLayout kidneyFunctionsContent;
	
	LinearLayout othersLayout;
	LinearLayout othersContent;
	
	TextView bloodGlucoseTitle;
	TextView cholesterolTitle;
	TextView kidneyFunctionsTitle;
	TextView othersTitle;
	
	/**
	 * Unit choices per test group; validateAndSave checks which radio button of each group is
	 * checked to decide whether an entry needs converting.
	 */
	RadioGroup bloodGlucoseUnitGroup;
	RadioGroup cholesterolUnitGroup;
	RadioGroup creatinineUnitGroup;
	RadioGroup urineAlbuminUnitGroup;
	RadioGroup uricAcidUnitGroup;
	RadioGroup cmshUnitGroup;

	RadioButton bloodGlucoseMmolRadio;
	RadioButton bloodGlucoseMgdlRadio;
	RadioButton cholesterolMmolRadio;
	RadioButton cholesterolMgdlRadio;
	RadioButton creatinineUmolRadio;
	RadioButton creatinineMgdlRadio;
	RadioButton urineAlbuminMgMmolRadio;
	RadioButton urineAlbuminMgGRadio;
	RadioButton uricAcidUmolRadio;
	RadioButton uricAcidMgdlRadio;
	RadioButton cmshMmolRadio;
	RadioButton cmshMgdlRadio;

	/**
	 * patientAge is the age in years from the stored birth date, used for eGFR, creatinine
	 * clearance and the risk inputs; dateText is the date stamp written into every row saved from
	 * this fragment.
	 */
	DateHelper ageCalculator;
	int patientAge;
	String dateText;
	
	GlucoseAssessment glucoseCalculator;
	/**
	 * Raw class returned by classifyGlycemia; saveRecords handles the values 0 to 4.
	 */
	int glucoseCategory;
	/**
	 * Counts checked symptom positions 1, 2 and 3 when the raw class is 4; it is zeroed only in
	 * initViews.
	 */
	int glucoseRiskCount;
	/**
	 * Code stored with the result row; it differs from the raw class, for example raw class 1 is
	 * stored as 4.
	 */
	int glucoseCategoryCode;
	HypertensionAssessor hypertensionCalculator;
	CholesterolAssessment dyslipidemiaCalculator;
	
	NetworkChecker uploader;
	HealthCalculator ckdCalculator;
	
	MedicalInfoDatabase conditionStore;
	VitalSignsDatabase summaryStore;
	LaboratoryDatabase summaryStore2;
	ObesityDb obesityStore;
	SymptomStore historyStore;
	HealthResultsStore reportStore;
	FamilyHistoryDao familyStore;
	/**
	 * Converts entries typed in the alternative units before the range checks; each result
	 * replaces both the numeric field and its text.
	 */
	UnitConverter unitConverter;
	HttpJsonClient loadingIndicator = new HttpJsonClient();
	/**
	 * Set to 1 by prepareRiskInputs when the family-history lookup returns a row; calculateRisks
	 * fills parent and relative diabetes history only when it equals 1.
	 */
	int familyDiagnosisEntries;
	/**
	 * Number of family codes "11" or "21" found, and next the number of "12" or "22";
	 * calculateRisks maps these to the parent-history and relative-history inputs.
	 */
	int firstDegreeDiabetesCount;
	int secondDegreeDiabetesCount;
	/**
	 * Set to true by any of the codes 15, 25, 35, 45 and 16, 26, 36, 46 respectively, and passed
	 * to assessDyslipidemia.
	 */
	boolean hasFamilyHypertension;
	boolean hasFamilyDyslipidemia;
	/**
	 * Each status is 1 when the stored text matches the yes string and 2 for anything else,
	 * including a missing row or null value; sedentaryStatus is the exception, being 1 when its
	 * text matches the no string.
	 */
	int diabetesStatus;
	int diabetesTreatmentStatus;
	int hypertensiveStatus;
	int hypertensionTreatmentStatus;
	int cvdStatus;
	int hypercholesterolStatus;
	int smokingStatus;
	int alcoholStatus;
	int sedentaryStatus;
	/**
	 * Height, waist and hip are the stored texts divided by 100, so 172 becomes 1.72; weight and
	 * blood pressures are used as stored.
	 */
	double heightMeters;
	double weightKg;
	double systolicBp;
	double diastolicBp;
	double waistMeters;
	double hipMeters;
	/**
	 * Numeric laboratory values in the units used by the checks; 0.0 stands for not entered, and
	 * calculateRisks and saveRecords test against zero to skip work that needs a missing value.
	 */
	double hba1cValue=0.0;
	double fastingGlucoseValue=0.0;
	double randomGlucoseValue=0.0;
	double plasmaGlucoseValue=0.0;
	double hdlcValue=0.0;
	double ldlcValue=0.0;
	double totalCholesterolValue=0.0;
	double triglyceridesValue=0.0;
	double creatinineValue=0.0;
	double uricAcidValue=0.0;
	double urineAlbuminValue=0.0;
	/**
	 * egfrValue and cardiacRiskValue are set in saveRecords only when creatinine is nonzero, and
	 * cardiacRiskValue holds the creatinine clearance result. tenYearRiskValue comes from
	 * calculateRisks and gates the dyslipidemia assessment.
	 */
	double egfrValue;
	double cardiacRiskValue;
	double tenYearRiskValue;
	/**
	 * Records saved without a network in this session; saveRecordCount adds it to the stored
	 * count.
	 */
	int recordCount;
	/**
	 * SharedPreferences file names, read from string resources in initViews.
	 */
	String vitalPrefsFile;
	String symptomsPrefsFile;
	String recordCountPrefsFile;
	/**
	 * Zero is the value of Context.MODE_PRIVATE.
	 */
	int prefsMode;
	
	/**
	 * Vital-sign and lifestyle texts copied from preferences by loadSavedPreferences and written
	 * back unchanged with the vital-signs row.
	 */
	String heightText;
	String weightText;
	String systolicBpText;
	String diastolicBpText;
	String waistText;
	String hipText;
	String smokingText;
	String alcoholText;
	String sedentaryText;
	String bmiText;
	String pulsePressureText;
	String obesityRiskText;
	String vitalSignsId;
	String checkedPositionsText;
	/**
	 * Result texts built in saveRecords and calculateRisks and written together in one result row.
	 */
	String glucoseStatement;
	String hypertensionGrade;
	String hypertensionRiskLevel;
	String hypertensionRiskShort;
	String hypertensionRiskCount;
	String dyslipidemiaStatement;		
	String familyDiagnosisIdsText;	
	String ckdStage;
	String eightYearRiskText;
	String threeYearRiskText;
	String tenYearRiskText;
	String ascvdRiskText; 
	/**
	 * Symptom positions and family diagnosis codes split from bracketed, comma-separated text.
	 */
	String[] checkedPositionArray;				
	String[] familyDiagnosisArray;
	/**
	 * Text forms of the lab inputs; after validateAndSave each holds the converted value, or "0"
	 * when the field was empty, and these texts are what go into the laboratory row.
	 */
	String hba1cText;
	String fastingGlucoseText;
	String randomGlucoseText;
	String plasmaGlucoseText;
	String preprandialText;
	String postprandialText;
	String hdlcText;
	String ldlcText;
	String totalCholesterolText;
	String triglyceridesText;
	String creatinineText;
	String uricAcidText;
	String urineAlbuminText;
	String hscrpText;
	String proteinUrineText;
	String psaText;
	String calciumText;
	String magnesiumText;
	String homocysteineText;
	
	/**
	 * obesityNumber and hypertensionNumberPref come from the vital-signs preferences and go into
	 * the obesity row, while hypertensionNumber and dyslipidemiaNumber are computed in saveRecords
	 * for the result row.
	 */
	int smokingScore, alcoholScore, hypertensionNumberPref, obesityNumber, hypertensionNumber, dyslipidemiaNumber;
	String obesityRank, diabetesRisk, obesityClass, hypertensionGradePref, checkedNamesText;
	boolean isFirstLoad, isFirstSummary;
	
	/**
	 * Creates the stores, assessors and converter, resets counters, reads the preference file
	 * names and binds every view; rootView must already be inflated because each lookup runs on
	 * it.
	 */
	private void initViews(){
		familyStore = new FamilyHistoryDao(getActivity());
        conditionStore = new MedicalInfoDatabase(getActivity());
		summaryStore = new VitalSignsDatabase(getActivity());
		obesityStore = new ObesityDb(getActivity());
		historyStore = new SymptomStore(getActivity());
		summaryStore2 = new LaboratoryDatabase(getActivity());
		reportStore = new HealthResultsStore(getActivity());
		glucoseCalculator = new GlucoseAssessment();
		hypertensionCalculator = new HypertensionAssessor();
		dyslipidemiaCalculator = new CholesterolAssessment();
		ageCalculator = new DateHelper(getActivity());
		uploader = new NetworkChecker(getActivity());
		ckdCalculator = new HealthCalculator();
		unitConverter = new UnitConverter();
		glucoseRiskCount = 0;
		recordCount = 0;
		vitalPrefsFile = getResources().getString(R.string.prefevital_file);
		symptomsPrefsFile = getResources().getString(R.string.prefesymptoms_file);
		recordCountPrefsFile = getResources().getString(R.string.prefecountoffrec);
		prefsMode = 0;
		isFirstLoad = true;
		isFirstSummary = true;
		
		laboratoryResultsView = (TextView) rootView.findViewById(R.id.tview_laboratoryresults);
		randomGlucoseInput = (EditText) rootView.findViewById(R.id.edtxt_randombloodglucose);
		fastingGlucoseInput = (EditText) rootView.findViewById(R.id.edtxt_fastingbloodglucose);
		hba1cInput = (EditText) rootView.findViewById(R.id.edtxt_hba1c);
		hdlcInput = (EditText) rootView.findViewById(R.id.edtxt_hdlc);
		ldlcInput = (EditText) rootView.findViewById(R.id.edtxt_ldlc);
		totalCholesterolInput = (EditText) rootView.findViewById(R.id.edtxt_totalcholesterol);
		triglyceridesInput = (EditText) rootView.findViewById(R.id.edtxt_triglycerides);
		creatinineInput = (EditText) rootView.findViewById(R.id.edtxt_createinine);
		uricAcidInput = (EditText) rootView.findViewById(R.id.edtxt_uric_acid);
		plasmaGlucoseInput = (EditText) rootView.findViewById(R.id.edtxt_plasmaOgTT);
		preprandialInput = (EditText) rootView.findViewById(R.id.edtxt_preprandial);
		postprandialInput = (EditText) rootView.findViewById(R.id.edtxt_postprandial);
		hscrpInput = (EditText) rootView.findViewById(R.id.edtxt_hscrp);
		urineAlbuminInput = (EditText) rootView.findViewById(R.id.edtxt_urinealbumin);
		proteinUrineInput = (EditText) rootView.findViewById(R.id.edtxt_proteinurine);
		psaInput = (EditText) rootView.findViewById(R.id.edtxt_psa);
		calciumInput = (EditText) rootView.findViewById(R.id.edtxt_calcium);
		magnesiumInput = (EditText) rootView.findViewById(R.id.edtxt_magnesium);
		homocysteineInput = (EditText) rootView.findViewById(R.id.edtxt_serumhomocestein);
		
		skipButton = (Button) rootView.findViewById(R.id.btn_labotatoryskip);
		saveButton = (Button) rootView.findViewById(R.id.btn_labotatorysave);
		// Starts empty because saveRecords appends the stage label to it.
		ckdStage = "";
		
		bloodGlucoseLayout = (LinearLayout) rootView.findViewById(R.id.llayout_bloodglucose);
		bloodGlucoseContent = (LinearLayout) rootView.findViewById(R.id.llayout_bloodglucosecontent);
		
		cholesterolLayout = (LinearLayout) rootView.findViewById(R.id.llayout_cholestrol);
		cholesterolContent = (LinearLayout) rootView.findViewById(R.id.llayout_cholestrolcontent);

		kidneyFunctionsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_kidneyfunctions);
		kidneyFunctionsContent = (LinearLayout) rootView.findViewById(R.id.llayout_kidneyfunctionscontent);
		
		othersLayout = (LinearLayout) rootView.findViewById(R.id.llayout_others);
		othersContent = (LinearLayout) rootView.findViewById(R.id.llayout_otherscontent);
		
		bloodGlucoseTitle = (TextView) rootView.findViewById(R.id.tview_bloodglucose);
		cholesterolTitle = (TextView) rootView.findViewById(R.id.tview_cholestrol);
		kidneyFunctionsTitle = (TextView) rootView.findViewById(R.id.tview_kidneyfunctions);
		othersTitle = (TextView) rootView.findViewById(R.id.tview_others);
		
		bloodGlucoseUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_bloodglucose);
		cholesterolUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_cholestrol);
		creatinineUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_creatinine);
		urineAlbuminUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_urinealbumin);
		uricAcidUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_uricacid);
		cmshUnitGroup = (RadioGroup) rootView.findViewById(R.id.rdoGrp_cmsh);
		
		bloodGlucoseMmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_bloodglucose_mmol);
		bloodGlucoseMgdlRadio = (RadioButton) rootView.findViewById(R.id.rdo_bloodglucose_mgdl);
		cholesterolMmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_cholestrol_mmol);
		cholesterolMgdlRadio = (RadioButton) rootView.findViewById(R.id.rdo_cholestrol_mgdl);
		creatinineUmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_creatinine_umol);
		creatinineMgdlRadio = (RadioButton) rootView.findViewById(R.id.rdo_creatinine_mgdl);
		urineAlbuminMgMmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_urinealbumin_mgmmol);
		urineAlbuminMgGRadio = (RadioButton) rootView.findViewById(R.id.rdo_urinealbumin_mgg);
		uricAcidUmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_uricacid_umol);
		uricAcidMgdlRadio = (RadioButton) rootView.findViewById(R.id.rdo_uricacid_mgdl);
		cmshMmolRadio = (RadioButton) rootView.findViewById(R.id.rdo_cmsh_mmol);
		cmshMgdlRadio = (RadioButton) rootView.findViewById(R.id.rdo_cmsh_mgdl);
	}
	
	//Choose option dialog
	final void showChoiceDialog(String header) {
		
		// The dialog draws its own layout on a transparent window with no title bar.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView headerTextView = (TextView) dialog.findViewById(R.id.tview_header);
		ListView optionsView = (ListView) dialog.findViewById(R.id.lstview_country);
		// Options stay null unless the header matches one of the two hint strings, compared
		// ignoring case; the protein-urine hint takes the urine protein array and the PSA hint the
		// urine array.
		String[] options = null;
		
		if(header.equalsIgnoreCase(getString(R.string.proteinurine_hint))){
			headerTextView.setText(getString(R.string.proteinurine_hint));
			options = getResources().getStringArray(R.array.urineprotein_array);
		}else if(header.equalsIgnoreCase(getString(R.string.psa_hint))){
			headerTextView.setText(getString(R.string.psa_hint));
			options = getResources().getStringArray(R.array.urine_array);
		}
		
		optionsView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listview_text, options));
		optionsView.setOnItemClickListener(new ResultOptionItemClickListener(this, header, dialog));
		dialog.show();
	}
	
	//Show alertdialog
	final void showAlertDialog(String header, String description) {
		// Shows a one-button message that cannot be dismissed by back or an outside touch, so only
		// the OK button closes it. It replaces the shared dialogHeader and dialogDescription
		// fields with this dialog's views.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.validation_alertdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		
		dialogDescription = (TextView) dialog.findViewById(R.id.tview_description);
		dialogHeader = (TextView) dialog.findViewById(R.id.tview_header);
		dialogHeader.setText(header);
		dialogDescription.setText(description);
		Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
		
		dialog.show();
		okButton.setOnClickListener(new FocusGlucoseFieldClickListener(this, dialog, header));
	}
	
	/**
	 * Applies the shared fonts held in BaseActivity's static fields; it must run after initViews
	 * has bound the views, or each call dereferences null.
	 */
	private void applyTypeface(){
		laboratoryResultsView.setTypeface(BaseActivity.robotoThinFont);
		
		randomGlucoseInput.setTypeface(BaseActivity.robotoLightItalicFont);
		fastingGlucoseInput.setTypeface(BaseActivity.robotoLightItalicFont);
		hba1cInput.setTypeface(BaseActivity.robotoLightItalicFont);
		hdlcInput.setTypeface(BaseActivity.robotoLightItalicFont);
		ldlcInput.setTypeface(BaseActivity.robotoLightItalicFont);
		totalCholesterolInput.setTypeface(BaseActivity.robotoLightItalicFont);
		triglyceridesInput.setTypeface(BaseActivity.robotoLightItalicFont);
		creatinineInput.setTypeface(BaseActivity.robotoLightItalicFont);
		uricAcidInput.setTypeface(BaseActivity.robotoLightItalicFont);
		plasmaGlucoseInput.setTypeface(BaseActivity.robotoLightItalicFont);
		preprandialInput.setTypeface(BaseActivity.robotoLightItalicFont);
		postprandialInput.setTypeface(BaseActivity.robotoLightItalicFont);
		hscrpInput.setTypeface(BaseActivity.robotoLightItalicFont);
		urineAlbuminInput.setTypeface(BaseActivity.robotoLightItalicFont);
		proteinUrineInput.setTypeface(BaseActivity.robotoLightItalicFont);
		psaInput.setTypeface(BaseActivity.robotoLightItalicFont);
		calciumInput.setTypeface(BaseActivity.robotoLightItalicFont);
		magnesiumInput.setTypeface(BaseActivity.robotoLightItalicFont);
		homocysteineInput.setTypeface(BaseActivity.robotoLightItalicFont);
		
		bloodGlucoseTitle.setTypeface(BaseActivity.robotoLightItalicFont);
		cholesterolTitle.setTypeface(BaseActivity.robotoLightItalicFont);
		kidneyFunctionsTitle.setTypeface(BaseActivity.robotoLightItalicFont);
		othersTitle.setTypeface(BaseActivity.robotoLightItalicFont);
		
		bloodGlucoseMmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		bloodGlucoseMgdlRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		cholesterolMmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		cholesterolMgdlRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		creatinineUmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		creatinineMgdlRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		urineAlbuminMgMmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		urineAlbuminMgGRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		uricAcidUmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		uricAcidMgdlRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		cmshMmolRadio.setTypeface(BaseActivity.robotoLightItalicFont);
		cmshMgdlRadio.setTypeface(BaseActivity.robotoLightItalicFont);
	}
	
	/**
	 * Asks a yes-or-no question in a dialog that cannot be cancelled; yes goes to the scheduler
	 * listener and no to the health-profile listener, each handed the dialog. Like showAlertDialog
	 * it overwrites the shared dialog text fields.
	 */
	final void showConfirmDialog(String header, String description) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);
		
		dialogHeader = (TextView) dialog.findViewById(R.id.tview_header);
		dialogDescription = (TextView) dialog.findViewById(R.id.tview_description);
		Button yesButton = (Button) dialog.findViewById(R.id.btn_yes);
		Button noButton = (Button) dialog.findViewById(R.id.btn_no);
	
		dialogHeader.setText(header);
		dialog.setCancelable(false);
		dialogDescription.setText(description);
		dialog.show();
		dialogHeader.setTypeface(BaseActivity.robotoLightItalicFont);
		dialogDescription.setTypeface(BaseActivity.robotoLightItalicFont);
		yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
		noButton.setTypeface(BaseActivity.robotoLightItalicFont);
		yesButton.setOnClickListener(new  OpenLabSchedulerClickListener(this, dialog));
		noButton.setOnClickListener(new OpenHealthProfileClickListener(this, dialog));
	}
	
	/**
	 * Copies vital-sign and symptom values saved earlier into fields, defaulting strings to empty
	 * and scores to 0. It must run before prepareRiskInputs, which parses height, weight,
	 * pressures, waist and hip with Double.parseDouble; a missing key leaves an empty string,
	 * which that parse rejects with NumberFormatException.
	 */
	final void loadSavedPreferences(){
		 SharedPreferences vitalSettings = getActivity().getSharedPreferences(vitalPrefsFile, prefsMode);
		 heightText = vitalSettings.getString("Height", "");
		 weightText = vitalSettings.getString("Weight", "");
		 systolicBpText = vitalSettings.getString("SBP", "");
		 diastolicBpText = vitalSettings.getString("DBP", "");
		 waistText = vitalSettings.getString("Waist", "");
		 hipText = vitalSettings.getString("Hip", "");
		 smokingText = vitalSettings.getString("Smoking", "");
		 smokingScore = vitalSettings.getInt("SmokingScore", 0);
		 alcoholText = vitalSettings.getString("Alcohol", "");
		 alcoholScore = vitalSettings.getInt("AlcoholScore", 0);
		 sedentaryText = vitalSettings.getString("SedentaryLife", "");
		 bmiText = vitalSettings.getString("BMI", "");
		 pulsePressureText = vitalSettings.getString("PulsePressure", "");
		 obesityRiskText = vitalSettings.getString("ObesityRisk", "");
		 obesityRank = vitalSettings.getString("ObesityRank", "");
		 diabetesRisk = vitalSettings.getString("DiabetesRisk", "");
		 obesityClass = vitalSettings.getString("ObesityClass", "");
		 obesityNumber = vitalSettings.getInt("ObesityNumber", 0);
		 hypertensionGradePref = vitalSettings.getString("HypertensionGrade", "");
	     hypertensionNumberPref = vitalSettings.getInt("HypertensionNumber", 0);
	     
	     // prepareRiskInputs strips brackets from CheckedPositions before splitting it;
	     // CheckedNames is saved as read.
	     SharedPreferences symptomsSettings = getActivity().getSharedPreferences(symptomsPrefsFile, prefsMode);
		 checkedPositionsText = symptomsSettings.getString("CheckedPositions", "");
		 checkedNamesText = symptomsSettings.getString("CheckedNames", "");
	}
	
	/**
	 * Wires the section headers, unit groups, protein-urine field, both buttons and the two
	 * glucose fields to listener classes that hold a reference back to this fragment.
	 */
	private void setListeners(){
		bloodGlucoseLayout.setOnClickListener(new ShowSectionOneClickListener(this));
		cholesterolLayout.setOnClickListener(new ShowSectionTwoClickListener(this));
		kidneyFunctionsLayout.setOnClickListener(new ShowSectionThreeClickListener(this));
		othersLayout.setOnClickListener(new ShowSectionFourClickListener(this));

		bloodGlucoseUnitGroup.setOnCheckedChangeListener(new UnitSwitchListener(this));
		cholesterolUnitGroup.setOnCheckedChangeListener(new MeasureUnitListener(this));
		creatinineUnitGroup.setOnCheckedChangeListener(new FastingUnitListener(this));
		urineAlbuminUnitGroup.setOnCheckedChangeListener(new LipidUnitListener(this));
		uricAcidUnitGroup.setOnCheckedChangeListener(new RenalUnitListener(this));
		cmshUnitGroup.setOnCheckedChangeListener(new UnitToggleListener(this));
		
		proteinUrineInput.setOnClickListener(new ProteinUrineHintClickListener(this));
		skipButton.setOnClickListener(new SubmitReportClickListener(this));
		saveButton.setOnClickListener(new ResetFormClickListener(this));
		randomGlucoseInput.setOnClickListener(new RandomGlucoseInfoClickListener(this));
		fastingGlucoseInput.setOnClickListener(new FastingGlucoseInfoClickListener(this));
		
	}
	
	/**
	 * Gathers what the risk calculations need: family-history codes, medical-history flags,
	 * lifestyle flags and body measurements. Each database is opened, queried and closed within
	 * this method.
	 */
	final void prepareRiskInputs(){
		familyDiagnosisEntries = 0;
		firstDegreeDiabetesCount = 0;
		secondDegreeDiabetesCount = 0;
		familyStore.open();
		HashMap<String, String> familyMap = new HashMap<String, String>();
		// patientId is parsed as an int; a non-numeric id throws NumberFormatException before any
		// lookup.
		familyMap = familyStore.findByPatient(Integer.parseInt(BaseActivity.patientId));
		familyStore.close();
		if(!familyMap.isEmpty()){
			familyDiagnosisIdsText = familyMap.get(getString(R.string.tag_familydiagnosisid));
			// Brackets and spaces are stripped before splitting, so "[11, 15, 26]" becomes the
			// codes 11, 15 and 26, which add one to firstDegreeDiabetesCount and set both family
			// flags.
			familyDiagnosisIdsText = familyDiagnosisIdsText.replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "");	
			familyDiagnosisArray = familyDiagnosisIdsText.split("\\,");
			familyDiagnosisEntries++;
			
			// Each code is compared separately, so a repeated code counts twice; for example
			// "11,21" gives a first-degree count of 2.
			for(int i=0; i<familyDiagnosisArray.length;i++){		
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("11")){
					firstDegreeDiabetesCount++;	
				}
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("21")){
					firstDegreeDiabetesCount++;
				}
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("12")){
					secondDegreeDiabetesCount++;
				}
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("22")){
					secondDegreeDiabetesCount++;
				}
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("15") || familyDiagnosisArray[i].trim().equalsIgnoreCase("25") || familyDiagnosisArray[i].trim().equalsIgnoreCase("35") || familyDiagnosisArray[i].trim().equalsIgnoreCase("45")){
					hasFamilyHypertension = true;
				}
				if(familyDiagnosisArray[i].trim().equalsIgnoreCase("16") ||  familyDiagnosisArray[i].trim().equalsIgnoreCase("26") || familyDiagnosisArray[i].trim().equalsIgnoreCase("36") || familyDiagnosisArray[i].trim().equalsIgnoreCase("46")){
					hasFamilyDyslipidemia = true;
				}
			}
		}
		
		conditionStore.open();
		HashMap<String, String> medicalInfo = new HashMap<String, String>();
		medicalInfo = conditionStore.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		conditionStore.close();
		
		// Defaults to the no string, so a patient without a medical-info row ends up with every
		// medical status set to 2.
		String diabeticText = getString(R.string.textno);
		String diabeticTreatmentText = getString(R.string.textno);
		String hypertensiveText = getString(R.string.textno);
		String cvdText = getString(R.string.textno);
		String hypercholesterolText = getString(R.string.textno);
		String hypertensiveTreatmentText = getString(R.string.textno);
		
		if(!medicalInfo.isEmpty()){
			hypertensiveText = medicalInfo.get(getString(R.string.tag_hypertensive));
			hypertensiveTreatmentText = medicalInfo.get(getString(R.string.tag_hypertensivetreatment));
			diabeticText = medicalInfo.get(getString(R.string.tag_diabetic));
			diabeticTreatmentText = medicalInfo.get(getString(R.string.tag_diabetictreatment));
			cvdText = medicalInfo.get(getString(R.string.tag_CVD));
			hypercholesterolText = medicalInfo.get(getString(R.string.tag_hypercholesterol));
		}
		
		// The constant string is the receiver of equals, so a null map value compares false
		// instead of throwing.
		if(getString(R.string.textyes).equals(diabeticText)) {
			diabetesStatus = 1;
		}else diabetesStatus = 2;
		
		if(getString(R.string.textyes).equals(diabeticTreatmentText)) {
			diabetesTreatmentStatus = 1;
		}else diabetesTreatmentStatus = 2;
		
		if(getString(R.string.textyes).equals(hypertensiveText)) {
			hypertensiveStatus = 1;
		}else hypertensiveStatus = 2;

		if(getString(R.string.textyes).equals(hypertensiveTreatmentText)) {
			hypertensionTreatmentStatus = 1;
		}else hypertensionTreatmentStatus = 2;
		
		if(getString(R.string.textyes).equals(cvdText)) {
			cvdStatus = 1;
		}else cvdStatus = 2;

		if(getString(R.string.textyes).equals(hypercholesterolText)) {
			hypercholesterolStatus = 1;
		}else hypercholesterolStatus = 2;
		
		// Lifestyle texts come from preferences and are compared against the trimmed yes or no
		// string, ignoring case.
		if(getString(R.string.textyes).trim().equalsIgnoreCase(smokingText)) {
			smokingStatus = 1;
		}else smokingStatus = 2;
		
		if(getString(R.string.textyes).trim().equalsIgnoreCase(alcoholText)) {
			alcoholStatus = 1;
		}else alcoholStatus = 2;
		
		if(getString(R.string.textno).trim().equalsIgnoreCase(sedentaryText)) {
			sedentaryStatus = 1;
		}else sedentaryStatus = 2;
		
		// Dividing by 100 turns the stored "172" into 1.72 metres; waist and hip follow the same
		// rule.
		heightMeters = Double.parseDouble(heightText)/100;
		weightKg = Double.parseDouble(weightText);
		systolicBp = Double.parseDouble(systolicBpText);
		diastolicBp = Double.parseDouble(diastolicBpText);
		waistMeters = Double.parseDouble(waistText)/100;
		hipMeters = Double.parseDouble(hipText)/100;
		// An empty positions string yields a single empty element, which matches none of the
		// symptom positions checked later.
		checkedPositionArray = checkedPositionsText.replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "").split("\\,");
	}
	
	/**
	 * Reads every input, converts entries made in the alternative units, checks the ranges of the
	 * main values and saves only when every check passed. Empty fields become "0" so the
	 * laboratory row has a value in each column. A field holding text that is not a number makes
	 * Double.parseDouble throw, and nothing here catches it.
	 */
	final void validateAndSave(){
		// isValid decides whether saveRecords runs; isAllowed stops later checks from showing a
		// second message once one range check has failed, so the user sees only the first problem.
		boolean isValid = true;
		boolean isAllowed = true;
		double plasmaConvert = 0;
		double fastingConvert = 0;
		double randomConvert = 0;
		double cholesterolConvert = 0;
		double triglyceridesConvert = 0;
		double creatinineConvert = 0;
		double uricConvert = 0;
		
		randomGlucoseText = randomGlucoseInput.getText().toString();
		fastingGlucoseText = fastingGlucoseInput.getText().toString();
		hba1cText = hba1cInput.getText().toString();
		hdlcText = hdlcInput.getText().toString();
		ldlcText = ldlcInput.getText().toString();
		totalCholesterolText = totalCholesterolInput.getText().toString();
		triglyceridesText = triglyceridesInput.getText().toString();
		creatinineText = creatinineInput.getText().toString();
		uricAcidText = uricAcidInput.getText().toString();
		plasmaGlucoseText = plasmaGlucoseInput.getText().toString();
		preprandialText = preprandialInput.getText().toString();
		postprandialText = postprandialInput.getText().toString();
		urineAlbuminText = urineAlbuminInput.getText().toString();
		hscrpText = hscrpInput.getText().toString();
		proteinUrineText = proteinUrineInput.getText().toString();
		psaText = psaInput.getText().toString();
		calciumText = calciumInput.getText().toString();
		magnesiumText = magnesiumInput.getText().toString();
		homocysteineText = homocysteineInput.getText().toString();
		
		// With every field empty nothing is converted or saved; the user is asked to enter a
		// result or skip.
		if(hba1cText.equals("") && randomGlucoseText.equals("") && fastingGlucoseText.equals("") && plasmaGlucoseText.equals("") 
				&& hdlcText.equals("") && ldlcText.equals("") && totalCholesterolText.equals("") && triglyceridesText.equals("") && creatinineText.equals("") 
				&& uricAcidText.equals("") && preprandialText.equals("") && postprandialText.equals("") && urineAlbuminText.equals("") 
				&& hscrpText.equals("") && proteinUrineText.equals("") && psaText.equals("") && calciumText.equals("") && magnesiumText.equals("") && homocysteineText.equals("")){
			
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.labtest_or_skip_str));
		
		}else{
		
		// With the mg/dL button checked the value is converted first, so the 0.2 to 30 bounds
		// apply to the converted number; 35 typed with mmol/L checked fails the upper bound.
		if(!randomGlucoseText.equals("")){
			randomGlucoseValue = Double.parseDouble(randomGlucoseText);	
			if(bloodGlucoseMgdlRadio.isChecked()) {
				randomConvert = unitConverter.glucoseMgdlToMmol(randomGlucoseValue);
				randomGlucoseValue = randomConvert;
				randomGlucoseText = String.valueOf(randomGlucoseValue);
			}
			if(randomGlucoseValue <0.2 || randomGlucoseValue > 30) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.random_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else randomGlucoseText = "0";
			
		// Fasting glucose shares the glucose unit group and the same 0.2 to 30 bounds.
		if(!fastingGlucoseText.equals("")){
			fastingGlucoseValue = Double.parseDouble(fastingGlucoseText);
			if(bloodGlucoseMgdlRadio.isChecked()) {
				fastingConvert = unitConverter.glucoseMgdlToMmol(fastingGlucoseValue);
				fastingGlucoseValue = fastingConvert;
				fastingGlucoseText = String.valueOf(fastingGlucoseValue);
			}
			if((fastingGlucoseValue <0.2 || fastingGlucoseValue > 30) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.fasting_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else {
			fastingGlucoseText = "0";
		}
			
		// HbA1c has no unit choice and must lie between 2 and 20.
		if(!hba1cText.equals("")){
				hba1cValue = Double.parseDouble(hba1cText);
				if((Double.parseDouble(hba1cText) < 2 || Double.parseDouble(hba1cText) > 20) && isAllowed) {
					LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.hba1c_outrange_str));
					isValid = false;
					isAllowed = false;
				}
		}else hba1cText = "0";
			
		// The two-hour plasma value is checked through its text, which holds the converted number
		// when a conversion happened.
		if(!plasmaGlucoseText.equals("")){
			plasmaGlucoseValue = Double.parseDouble(plasmaGlucoseText);
			if(bloodGlucoseMgdlRadio.isChecked()) {
				plasmaConvert = unitConverter.glucoseMgdlToMmol(plasmaGlucoseValue);
				plasmaGlucoseValue = plasmaConvert;
				plasmaGlucoseText = String.valueOf(plasmaGlucoseValue);
			}
			if((Double.parseDouble(plasmaGlucoseText) < 0.2 || Double.parseDouble(plasmaGlucoseText) > 30) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.plasma_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else plasmaGlucoseText = "0";
			
		// Total cholesterol and triglycerides share the cholesterol unit group and the 0.1 to 20
		// bounds.
		if(!totalCholesterolText.equals("")){
			totalCholesterolValue = Double.parseDouble(totalCholesterolText);
			if(cholesterolMgdlRadio.isChecked()) {
				cholesterolConvert = unitConverter.cholesterolMgdlToMmol(totalCholesterolValue);
				totalCholesterolValue = cholesterolConvert;
				totalCholesterolText = String.valueOf(totalCholesterolValue);
			}
			if((Double.parseDouble(totalCholesterolText) < 0.1 || Double.parseDouble(totalCholesterolText) > 20) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.cholesterol_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else totalCholesterolText = "0";
			
		if(!triglyceridesText.equals("")){
			triglyceridesValue = Double.parseDouble(triglyceridesText);
			if(cholesterolMgdlRadio.isChecked()) {
				triglyceridesConvert = unitConverter.creatinineMicromolToMmol(triglyceridesValue);
				triglyceridesValue = triglyceridesConvert;
				triglyceridesText = String.valueOf(triglyceridesValue);
			}
			if((Double.parseDouble(triglyceridesText) < 0.1 || Double.parseDouble(triglyceridesText) > 20) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.triglycerides_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else triglyceridesText = "0";
			
		// Creatinine has its own unit group and must lie between 10 and 300 after any conversion;
		// saveRecords uses a nonzero creatinineValue to compute eGFR.
		if(!creatinineText.equals("")){
			creatinineValue = Double.parseDouble(creatinineText);
			if(creatinineMgdlRadio.isChecked()) {
				 creatinineConvert = unitConverter.creatinineMmolToMicromol(creatinineValue);
				creatinineValue = creatinineConvert;
				creatinineText = String.valueOf(creatinineValue);
			}
			if((Double.parseDouble(creatinineText) < 10 || Double.parseDouble(creatinineText) > 300) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.creatinine_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else creatinineText = "0";
			
		// Uric acid must lie between 0.01 and 10 after any conversion.
		if(!uricAcidText.equals("")){
			uricAcidValue = Double.parseDouble(uricAcidText);
			if(uricAcidUmolRadio.isChecked()) {
				uricConvert = unitConverter.ureaMgdlToMmol(uricAcidValue);
				uricAcidValue = uricConvert;
				uricAcidText = String.valueOf(uricAcidValue);
			}
			if((Double.parseDouble(uricAcidText) < 0.01 || Double.parseDouble(uricAcidText) > 10) && isAllowed) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.uric_outrange_str));
				isValid = false;
				isAllowed = false;
			}
		}else uricAcidText = "0";
			
		// HDL and LDL have only an upper bound of 10; any value up to 10 passes.
		if(!hdlcText.equals("")){
			hdlcValue = Double.parseDouble(hdlcText);
			if(cholesterolMgdlRadio.isChecked()){
				hdlcValue = unitConverter.cholesterolMgdlToMmol(hdlcValue);
				hdlcText = String.valueOf(hdlcValue);
			}
			if(Double.parseDouble(hdlcText) >10){
				if(isAllowed) {
					LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.hdlc_outrange_str));
					isValid = false;
					isAllowed = false;
				}
			}
		}else hdlcText = "0";
			
		if(!ldlcText.equals("")){
			ldlcValue = Double.parseDouble(ldlcText);
			if(cholesterolMgdlRadio.isChecked()) {
				ldlcValue = unitConverter.cholesterolMgdlToMmol(ldlcValue);
				ldlcText = String.valueOf(ldlcValue);
			}
			if(Double.parseDouble(ldlcText) >10){
				if(isAllowed) {
					LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.ldlc_outrange_str));
					isValid = false;
				}
		 	}
		}else ldlcText = "0";
			
		// The remaining fields have no range check; only their texts are converted, and an empty
		// field is stored as "0".
		if(!urineAlbuminText.equals("")){
			if(urineAlbuminMgGRadio.isChecked()){
				urineAlbuminValue = unitConverter.calciumMmolToMgdl(Double.parseDouble(urineAlbuminText));
				urineAlbuminText = String.valueOf(urineAlbuminValue);
			}
		}else urineAlbuminText = "0";
			
		if(!postprandialText.equals("")){
			if(bloodGlucoseMgdlRadio.isChecked()) postprandialText = String.valueOf(unitConverter.glucoseMgdlToMmol(Double.parseDouble(postprandialText)));	
		}else postprandialText = "0";
			
		if(!preprandialText.equals("")){
			if(bloodGlucoseMgdlRadio.isChecked()) preprandialText = String.valueOf(unitConverter.glucoseMgdlToMmol(Double.parseDouble(preprandialText)));	
		}else preprandialText = "0";
			
		// hs-CRP has no unit choice, so only the empty case is handled.
		if(hscrpText.equals("")) hscrpText = "0";
	
		if(!calciumText.equals("")){
			if(cmshMgdlRadio.isChecked()) calciumText = String.valueOf(unitConverter.quarterValue(Double.parseDouble(calciumText)));
		}else calciumText = "0";
			
		if(!magnesiumText.equals("")){
			if(cmshMgdlRadio.isChecked()) magnesiumText = String.valueOf(unitConverter.uricAcidMgdlToMmolPerLitre(Double.parseDouble(magnesiumText)));
		}else magnesiumText = "0";
		
		if(!homocysteineText.equals("")){
			if(uricAcidMgdlRadio.isChecked()) homocysteineText = String.valueOf(unitConverter.creatinineMmolToMgdlFactor(Double.parseDouble(homocysteineText)));
		}else homocysteineText = "0";
		
		// Nothing is saved after a failed check; the next attempt reads the input fields again, so
		// texts converted in this pass are not reused.
		if(isValid){
			saveRecords();
		}
		}
	}

	/**
	 * Saves the vital-sign, obesity, symptom, laboratory and result rows from the current texts
	 * and values, then uploads them or counts them as pending. Save runs it after the checks pass;
	 * skip runs it with every laboratory result set to 0.
	 */
	final void saveRecords(){
			// eGFR needs a creatinine value; the stage comes from the first matching bound, so an
			// eGFR of 52 passes the 15, 30 and 45 tests and becomes Stage 3A CKD. The label is
			// appended to ckdStage, which initViews starts as empty.
			if(creatinineValue!=0) {
				egfrValue = ckdCalculator.calculateEgfr(creatinineValue, patientAge, BaseActivity.patientGender, BaseActivity.patientRace, "");
		        if(egfrValue<=15) ckdStage = ckdStage + "Stage 5 CKD";
		        else if(egfrValue<30) ckdStage = ckdStage + "Stage 4 CKD";
		        else  if(egfrValue<45) ckdStage = ckdStage + "Stage 3B CKD";
		        else if(egfrValue<60) ckdStage = ckdStage + "Stage 3A CKD";
		        else  if(egfrValue<90) ckdStage = ckdStage + "Stage 2 CKD";
		        else ckdStage = ckdStage + "Stage 1 CKD";
		        // The creatinine clearance result is kept in cardiacRiskValue and saved as text in
		        // the result row.
		        cardiacRiskValue = ckdCalculator.calculateCreatinineClearance(patientAge, weightKg, creatinineValue, BaseActivity.patientGender);
			}
			// calculateRisks runs before the rows are written because it fills the risk texts and
			// tenYearRiskValue used below.
			calculateRisks();
			summaryStore.open();
			int recordId = 0;
		    // The id of the new vital-signs row links every other row from this save; 0 is treated
		    // as a failed insert.
		    recordId = summaryStore.insertVitalSigns(heightText, weightText, systolicBpText, diastolicBpText, waistText, hipText, smokingText, smokingScore,
				alcoholText, alcoholScore, sedentaryText, dateText, Integer.parseInt(BaseActivity.patientId));
			summaryStore.close();
			
			// Obesity, symptom and laboratory rows are written only when the vital-signs row
			// exists. The obesity row parses the stored BMI and pulse pressure texts, so those
			// preferences must hold numbers.
			if(recordId!=0){
				obesityStore.open();
				obesityStore.insertVitalResult(Double.parseDouble(bmiText), Double.parseDouble(pulsePressureText), obesityRiskText, obesityRank, diabetesRisk, obesityClass, obesityNumber, hypertensionGradePref, hypertensionNumberPref, dateText, Integer.parseInt(BaseActivity.patientId), recordId);
				obesityStore.close();
				
				historyStore.open();
				historyStore.insertSymptom(checkedPositionsText, checkedNamesText, dateText, Integer.parseInt(BaseActivity.patientId), recordId);
				historyStore.close();
				
		        summaryStore2.open();
				summaryStore2.insertLaboratory(randomGlucoseText, fastingGlucoseText, hba1cText, hdlcText, ldlcText, totalCholesterolText, triglyceridesText, creatinineText, uricAcidText, plasmaGlucoseText, preprandialText, postprandialText, urineAlbuminText, hscrpText, proteinUrineText, psaText, calciumText, magnesiumText, homocysteineText, dateText, Integer.parseInt(BaseActivity.patientId), recordId);
				summaryStore2.close();
			}
		   	 // The glycemia class is computed even when the vital-signs insert failed, but its
		   	 // result is stored only when recordId is nonzero.
		   	 glucoseCategory = glucoseCalculator.classifyGlycemia(hba1cValue, plasmaGlucoseValue, fastingGlucoseValue, randomGlucoseValue);
		   	 
	         // Raw classes map to stored codes as 0 to 0, 1 to 4, 2 to 3 and 3 to 2; class 4
	         // depends on symptoms and history.
	         if(glucoseCategory == 0){ 
	        	glucoseStatement = "Normoglycemia";
	            glucoseCategoryCode = 0;
	          } else {
	          if(glucoseCategory == 1) {
		          glucoseStatement = "Diabetes";
		          glucoseCategoryCode = 4;
		        } else if (glucoseCategory == 2) {
		          glucoseStatement = "Pre-Diabetes";
		          glucoseCategoryCode = 3;
		        } else if(glucoseCategory == 3) {
		           glucoseStatement = "Abnormal fasting glucose";
		           glucoseCategoryCode = 2;
		        } else if(glucoseCategory == 4) {
		           // For class 4, symptom positions 1, 2 and 3 each add one; with positions 1 and
		           // 3 checked the count is 2, and a patient already marked diabetic is then
		           // stored as Diabetes with code 4, anyone else with code 1. A count under 2
		           // gives code 1 as well.
		           for (int j = 0; j < checkedPositionArray.length; j++) {
		                if (checkedPositionArray[j].trim().equals("1")) glucoseRiskCount++;
		                if (checkedPositionArray[j].trim().equals("2")) glucoseRiskCount++;
		                if (checkedPositionArray[j].trim().equals("3")) glucoseRiskCount++;
		    	      }
		    	   if (glucoseRiskCount >= 2) {
		    		if(diabetesStatus == 1){
		    		  glucoseStatement = "Diabetes";
	    		      glucoseCategoryCode = 4;
		    		}else{
			    	glucoseStatement = "Diabetes, consider HBA1c or fasting glucose to confirm diagnosis.";
		    		glucoseCategoryCode = 1;
		    		}
		    	   }else{
		    		glucoseStatement = "Abnormal glucose homeostasis.";
		     	    glucoseCategoryCode = 1;
		    	   }
		        }
		      }
	         
	         // With both pressures at zero the hypertension assessment is skipped, its texts are
	         // blank and its risk count is "0".
	         if(systolicBp==0.0 && diastolicBp==0.0){
	        	 hypertensionGrade = hypertensionRiskLevel = hypertensionRiskShort = "";
	        	 hypertensionRiskCount = "0";
	         }else{
	         	 HashMap<String, String> hyperResults = new HashMap<String, String>();
	         	 // Passes family codes, body measurements, lab values, symptom positions and
	         	 // history flags; the results come back as strings in a map.
	         	 hyperResults = hypertensionCalculator.assessHypertensionRisk(familyDiagnosisArray, patientAge, BaseActivity.patientGender, BaseActivity.patientRace,
	        		weightKg, waistMeters, heightMeters, smokingStatus, diabetesStatus, diabetesTreatmentStatus, systolicBp, diastolicBp,  hdlcValue, totalCholesterolValue, ldlcValue, creatinineValue, triglyceridesValue, fastingGlucoseValue, checkedPositionArray, hypertensiveStatus, hypercholesterolStatus, cvdStatus);
	         
	             hypertensionGrade = (String) hyperResults.get("HypertensionGrade");
	        	 hypertensionRiskLevel = (String) hyperResults.get("HypertensionRiskLevel");
		 	     // The hypertension number is parsed from text, so the assessor's map must hold an
		 	     // integer string under that key.
		 	     hypertensionNumber = Integer.parseInt((String) hyperResults.get("HypertensionNumber"));
		         hypertensionRiskShort = (String) hyperResults.get("HypertensionRiskshort");
		         hypertensionRiskCount = (String) hyperResults.get("CountHypertensionRisks");
	         }
	        	    
	        
	         // Dyslipidemia fields are reset on each save so that a skipped assessment leaves them
	         // blank and zero.
	         dyslipidemiaNumber = 0;
		     dyslipidemiaStatement = "";
		     // lipid thresholds are evaluated here, but no result is recorded from them
		     if((totalCholesterolValue>5.0 && totalCholesterolValue!=0) || ((ldlcValue>3.4) && ldlcValue!=0) || ((hdlcValue !=0) && ((hdlcValue < 1.03 && "Male".equalsIgnoreCase(BaseActivity.patientGender)) || (hdlcValue < 1.34 && "Female".equalsIgnoreCase(BaseActivity.patientGender)))) || ((triglyceridesValue !=0) && (triglyceridesValue > 1.7))){
		    	}
	         
		     // The dyslipidemia assessment needs a positive ten-year cardiovascular risk from
		     // calculateRisks; the glycemia statement chosen above is one of its inputs.
		     if(tenYearRiskValue>0){
	         	 HashMap<String, String> dyslipidemiaResults = new HashMap<String, String>();
	         	 dyslipidemiaResults = dyslipidemiaCalculator.assessDyslipidemia( cvdStatus, glucoseStatement, sedentaryStatus,  smokingStatus,  alcoholStatus,  diabetesTreatmentStatus, hypertensionTreatmentStatus,  hasFamilyHypertension, hasFamilyDyslipidemia, obesityClass , tenYearRiskValue, patientAge);
		    		    
		    	 dyslipidemiaStatement = (String) dyslipidemiaResults.get("DyslipidemiaStatement");
			     dyslipidemiaNumber = Integer.parseInt((String) dyslipidemiaResults.get("DyslipidemiaNumber"));
	         }
		     
	         if(recordId!=0){
			   	reportStore.open();
			    reportStore.insertResult(glucoseStatement, glucoseCategoryCode, hypertensionGrade, hypertensionNumber, hypertensionRiskLevel, hypertensionRiskShort, hypertensionRiskCount, dyslipidemiaStatement, dyslipidemiaNumber, eightYearRiskText, threeYearRiskText, tenYearRiskText, ascvdRiskText, ckdStage, String.valueOf(egfrValue), String.valueOf(cardiacRiskValue), dateText, Integer.parseInt(BaseActivity.patientId), recordId);
			    reportStore.close();
	        
			    // With a network the upload task runs; without one the pending count is raised and
			    // stored, which also opens the lab scheduler question.
			    if(uploader.isNetworkAvailable()){
			    	new VitalSignsUploadTask(this).execute();
			    }else {
			    	recordCount++;
			    	saveRecordCount();
			    }
			 }
	
	}
	
	/**
	 * Stores the number of records waiting for upload. When the path named in resources exists,
	 * the stored count is added to recordCount, so 3 stored plus 1 new gives 4 and recordCount
	 * itself now holds 4; otherwise the stored value is replaced by recordCount.
	 */
	final void saveRecordCount(){
		File path = new File(getResources().getString(R.string.str_SPRecordPath));
		
		if(path.exists()){
			 SharedPreferences recordSettings = getActivity().getSharedPreferences(recordCountPrefsFile, prefsMode);  
		     recordCount = recordSettings.getInt("countoffrecords", 0) + recordCount;
		     SharedPreferences.Editor recordEditor = recordSettings.edit();
		     recordEditor.putInt("countoffrecords", recordCount);
		     // commit writes the preference change synchronously before the dialog is shown.
		     recordEditor.commit();
		}else{
			 SharedPreferences recordSettings = getActivity().getSharedPreferences(recordCountPrefsFile, prefsMode);  
		     SharedPreferences.Editor recordEditor = recordSettings.edit();
		     recordEditor.putInt("countoffrecords", recordCount);
		     recordEditor.commit();
		}
		// The scheduler question follows every count update, whichever branch ran.
		showConfirmDialog("Lab Scheduler", "Would you like to provide laboratory results tested dates?");
	}
	
	/**
	 * Builds a RiskInput from the fields prepared earlier, runs RiskCalculator, and turns the
	 * result into the 8-year, 3/6/9-year and 10-year texts, each only when its inputs are present.
	 * It also writes the static ClinicalFlags fields, which are shared state outside this
	 * fragment.
	 */
	private void calculateRisks(){
		RiskInput input;
	    RiskResult result;
	    input = new RiskInput();
				    
	    input.age = patientAge;
	    input.systolicBp = systolicBp;
		input.diastolicBp = diastolicBp;
		input.height = heightMeters;
		input.weight = weightKg;
		input.waist = waistMeters;
		// The ClinicalFlags fields are assigned here, before the isDiabetic and isHypertensive
		// checks further down.
		ClinicalFlags.mode = patientAge;
		ClinicalFlags.systolicBp = systolicBp;
		ClinicalFlags.diastolicBp = diastolicBp;
				    
		// Treatment status is 1 or 2 after prepareRiskInputs; any other value would leave
		// bpTreated at its default.
		if(hypertensionTreatmentStatus == 1){
		    input.bpTreated = YesNo.Yes;
		}else if(hypertensionTreatmentStatus == 2){
		    input.bpTreated = YesNo.No;
		}
		input.glucose = fastingGlucoseValue;
		input.hdlCholesterol = hdlcValue;
		input.lipidLevel = triglyceridesValue;
		input.creatinine = creatinineValue;
		input.totalCholesterol = totalCholesterolValue;

		ClinicalFlags.fastingGlucose = fastingGlucoseValue;
		ClinicalFlags.twoHourGlucose = plasmaGlucoseValue;
		ClinicalFlags.hba1c = hba1cValue;
		ClinicalFlags.randomGlucose = randomGlucoseValue;
		// Parent and relative diabetes are only set when exactly one
		// family lookup found a row. A first-degree count above 2 matches none of the branches and
		// leaves parentHistory at its default.
		if(familyDiagnosisEntries==1){
			if (firstDegreeDiabetesCount == 2)  input.parentHistory = ParentDiabetesHistory.Both;
		    if (firstDegreeDiabetesCount == 0)  input.parentHistory = ParentDiabetesHistory.None;
		    if (firstDegreeDiabetesCount == 1)  input.parentHistory = ParentDiabetesHistory.One;
		    if (secondDegreeDiabetesCount > 0) input.diabetesHistory = YesNo.Yes;
		}
		// A patient counts as diabetic or hypertensive if the medical record says so or the
		// ClinicalFlags check returns true.
		if(diabetesStatus == 1 || ClinicalFlags.isDiabetic()) {
		      input.diabetic = YesNo.Yes;
		}else input.diabetic = YesNo.No;
		if(hypertensiveStatus == 1 || ClinicalFlags.isHypertensive()) {
		      input.hypertensive = YesNo.Yes;
		}else input.hypertensive = YesNo.No;
		 
		// Any gender text other than Male, ignoring case, maps to Female.
		if(BaseActivity.patientGender.equalsIgnoreCase("Male")) {
		      input.sex = Sex.Male;
		}else input.sex = Sex.Female;

		if(smokingStatus == 1) {
		      input.smoker = YesNo.Yes;
		}else input.smoker = YesNo.No;
		if(sedentaryStatus == 1) {
		      input.physicallyActive = YesNo.No;
		}else input.physicallyActive = YesNo.Yes;

		// each risk score is only shown when all the measurements it needs are present
		boolean isBdata, istorDdata, isRdata;
		// isBdata guards the 8-year text and needs fasting glucose, triglycerides, HDL, height and
		// weight; istorDdata guards the 3, 6 and 9-year text and needs both pressures, height and
		// weight; isRdata guards the 10-year text and needs HDL, total cholesterol, systolic
		// pressure, and smoking and diabetes treatment statuses of 1 or 2.
		isBdata = istorDdata = isRdata = true;
			    
		if(fastingGlucoseValue == 0.0) isBdata = false;
		if(triglyceridesValue == 0.0) isBdata = false;
		if(hdlcValue == 0.0){
		    isBdata = false;
		    isRdata = false;
		}
		if(totalCholesterolValue == 0.0) isRdata = false;
		if(systolicBp == 0.0){
		    istorDdata = false;
		    isRdata = false;
		}
		if(diastolicBp == 0.0) istorDdata = false;
		if(!((smokingStatus ==1) || (smokingStatus ==2))) isRdata = false;
		if(!((diabetesTreatmentStatus ==1) || (diabetesTreatmentStatus ==2))) isRdata = false;
		if(heightMeters == 0.0){
		    istorDdata = false;
		    isBdata  =  false;
		 }
		if(weightKg == 0.0){
		    isBdata  =  false;
		    istorDdata  =  false;
		 }
				    
		RiskCalculator calculator = new RiskCalculator();
		// The calculator runs whatever the flags say; the flags only decide which results are
		// shown.
		result = calculator.calculate(input);
		
		// The three texts are cleared on each run so a score that cannot be shown is stored as
		// empty.
		eightYearRiskText = "";
		threeYearRiskText = "";
		tenYearRiskText = "";
		
		// The 8-year diabetes text needs at least one glucose measurement and a patient not
		// already diabetic by record or by ClinicalFlags. A diabetesRisk of exactly 3 is printed
		// with a less-than sign, as "8 Years: < 3%".
		if(fastingGlucoseValue !=0.0 || randomGlucoseValue !=0.0 || hba1cValue !=0.0 || plasmaGlucoseValue!=0.0){
			if(!(diabetesStatus ==1) && !ClinicalFlags.isDiabetic() && isBdata){
			    if(result.diabetesRisk == 3) eightYearRiskText = "8 Years: < " + result.diabetesRisk + "%";
			    else eightYearRiskText = "8 Years: " + result.diabetesRisk + "%";
			}
		}
			
		// The 3, 6 and 9-year text needs one of the listed lab values and a patient not already
		// hypertensive; riskLow, riskMedium and riskHigh fill the three periods in that order.
		if (fastingGlucoseValue !=0.0 || hdlcValue !=0.0 || ldlcValue !=0.0|| triglyceridesValue!=0.0|| creatinineValue!=0.0){
			if(!(hypertensiveStatus ==1) && !ClinicalFlags.isHypertensive() && istorDdata){
			    	threeYearRiskText= "3 Years: " + result.riskLow + "%, 6 Years: " + result.riskMedium + "%, 9 Years: " + result.riskHigh + "%";
			}
		}
				    
		// String.valueOf gives "NaN" for a NaN double, so an undefined score is skipped; a score
		// equal to 30 is printed with a greater-than sign in front.
		if(!((String.valueOf(result.cardiovascularRisk)).equals("NaN")) && isRdata){
		   if(result.cardiovascularRisk == 30) tenYearRiskText = "10 Years: >" + result.cardiovascularRisk + "%";
		   else tenYearRiskText = "10 Years: " + result.cardiovascularRisk + "%";
				
		   // Heart age is kept only when positive.
		   if(result.heartAge > 0){
			   ascvdRiskText = String.valueOf(result.heartAge);
		   }	 	 
		   // tenYearRiskValue is updated only when the 10-year text is built, and saveRecords uses
		   // it to decide on the dyslipidemia assessment.
		   tenYearRiskValue = result.cardiovascularRisk;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 2 is handled: it opens the health profile screen and finishes the host
	    // activity, so back does not return here. Other results go to the superclass only.
	    if(requestCode == 2){
		     Intent moveToProfileIntent = new Intent(getActivity(), HealthProfileFragmentActivity.class);
		     startActivity(moveToProfileIntent);
		     getActivity().finish();
	    }
	}
	
	/**
	 * Wraps the inflated layout in a ScrollView and returns the wrapper. initViews must run
	 * before the stores are opened below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the view is placed inside a ScrollView rather than the
		// container.
		rootView = (ViewGroup) inflater.inflate(R.layout.laboratory_fragment, container, false);
		// Match-parent layout parameters are set on the inflated view before it is added to the
		// ScrollView.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(rootView);
		
		initViews();
		applyTypeface();
		
		// The medical record is read here to decide which glucose fields to show.
		conditionStore.open();
		HashMap<String, String> medicalInfo = new HashMap<String, String>();
		medicalInfo = conditionStore.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		conditionStore.close();
		
		// Pre- and postprandial fields are hidden when diabetes treatment is recorded as no,
		// compared ignoring case; with no medical row they stay visible.
		if(!medicalInfo.isEmpty()){
			String diabeticTreatmentText = medicalInfo.get(getString(R.string.tag_diabetictreatment));
			if(diabeticTreatmentText.equalsIgnoreCase(getString(R.string.textno))) {
				preprandialInput.setVisibility(View.GONE);
				postprandialInput.setVisibility(View.GONE);
			}
		}
		
		// patientAge and dateText are fixed when the view is created, so every row saved from this
		// screen carries the same date.
		patientAge = ageCalculator.calculateAge(BaseActivity.patientBirthDate);
		dateText = new SimpleDateFormat(getString(R.string.db_date)).format(new Date());
		// Listeners are attached last, after the views, fonts and patient data are ready.
		setListeners();
		
		return scrollView;
	}

}
