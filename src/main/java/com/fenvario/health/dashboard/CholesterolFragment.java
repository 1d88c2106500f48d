/*
 * Shows the current patient's estimated dyslipidemia state with LDL advice, the previous
 * dyslipidemia state, and a 10-year cardiovascular risk with a coloured progress bar. onCreateView
 * runs a fixed sequence: initViews creates the database helpers, views and text-to-speech engine,
 * then loadInfo copies the latest family, medical, vital-sign, symptom and laboratory records for
 * BaseActivity.patientId into fields, and loadDisplayData turns those fields into text. A zero in
 * a numeric field means "not recorded", and the compute methods then fetch the latest non-zero
 * value from an older record. Every database helper is opened just before its query and closed
 * just after it. The TTS engine created in initViews is stopped and shut down in onDestroyView.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.ClinicalFlags;
import com.fenvario.health.risk.CholesterolAssessment;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.HypertensionAssessor;
import com.fenvario.health.risk.ParentDiabetesHistory;
import com.fenvario.health.risk.RiskCalculator;
import com.fenvario.health.risk.RiskInput;
import com.fenvario.health.risk.RiskResult;
import com.fenvario.health.risk.Sex;
import com.fenvario.health.risk.TreatmentAdvisor;
import com.fenvario.health.risk.UnitConverter;
import com.fenvario.health.risk.YesNo;

import android.widget.ScrollView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * Most fields are shared state between the loading and computing methods, so they are only
 * meaningful after loadInfo has run for the current view.
 */
public class CholesterolFragment extends Fragment{

	/**
	 * Every findViewById in initViews searches this inflated layout, so it must be assigned before
	 * initViews runs.
	 */
	ViewGroup ll;
	
	ScrollView layout;
	VitalSignsDatabase vitalsignsDB;
	MedicalInfoDatabase medicalInfoDB;
	FamilyHistoryDao familyHistoryDB;
	LaboratoryDatabase laboratoryDB;
	SymptomStore symptomDB;
	HealthResultsStore healthResultsDB;
	ObesityDb obesityDB;
	
	UnitConverter riskCalculator;
	GlucoseAssessment riskModel;
	/**
	 * Converts stored record dates for the "Recorded on" line that loadDisplayData appends.
	 */
	DateHelper dateHelper;
	HypertensionAssessor bloodDiabetesRiskModel;
	TreatmentAdvisor bloodHypertensionRiskModel;
	HealthCalculator bloodSmokingRiskModel;
	/**
	 * Builds the LDL advice sentence in computeDyslipidemiaResult from the dyslipidemia state, an
	 * LDL value and the diabetes flag.
	 */
	CholesterolAssessment bloodDyslipidemiaModel;
	
	TextView readLipidInfo;
	TextView prevDyslipidemia;
	TextView prevDyslipidemiaResult;
	TextView currentDyslipidemia;
	TextView currentDyslipidemiaResult;
	TextView assessedDiseaseDyslipidemia;
	TextView knowYourDyslipidemia;
	
	TextView cardiovascularDisease;
	TextView cardiovascularPercent;
	TextView cardiovascularPercentTest;
	TextView cardiovascularAge;
	
	ProgressBar cardiovascularProgress;

	/**
	 * Created in initViews and released in onDestroyView, so it lives only as long as this
	 * fragment's view.
	 */
	TextToSpeech tts;
	boolean checkedFlag;
	
	String[] familFamilyDiagnosisname;
	String[] syptomNameid;
	
	/**
	 * Becomes 1 only when a family-history record exists; computeCardiovascularRisk reads the
	 * parent counts only in that case.
	 */
	int chkfamilycondtion=0;
	/**
	 * These flags use 1 for "yes" and 2 for anything else, including a missing record or missing
	 * key; loadInfo sets each of them to one of these two values.
	 */
	int diabeties = 0;
	int diabetiesTreatment = 0;
	int hyerTension = 0;
	int hyperTensionTreatment = 0;
	int hyperCholestrole = 0;
	int cvd = 0;
	/**
	 * Same 1/2 encoding, except that chkphysicactemp is 1 when the stored sedentary-life answer
	 * equals the "no" text.
	 */
	int chksmketemp=0;
	int chkalcohtemp=0;
	int chkphysicactemp=0;
	/**
	 * Counts of matching family-history codes: twoparent counts codes 11 and 21, and oneparent
	 * counts codes 12 and 22.
	 */
	int oneparent=0;
	int twoparent=0;
	/**
	 * Incremented once when loadInfo finds a laboratory record; computeCardiovascularRisk passes
	 * lab values to RiskInput only when it is above zero.
	 */
	int labrcd=0;
	/**
	 * Counts how many of smoking, the sedentary-life answer and alcohol raised a flag in loadInfo;
	 * it ranges from 0 to 3.
	 */
	int setCoRiskFactor=0;
	
	/**
	 * Zero for both pressures makes computeCardiovascularRisk look up the latest valid blood
	 * pressure instead.
	 */
	int sbp = 0;
	int dbp = 0;
	/**
	 * Height, waist and hip hold the stored value divided by 100, so 170 is stored here as 1.7.
	 */
	double height = 0;
	double weight = 0;
	double waist = 0;
	double hip = 0;
	/**
	 * Lab values are rounded to two decimals in loadInfo; 0 means no value was recorded.
	 */
	double fasting = 0;
	double random = 0;
	double hba1c = 0;
	double ogtt = 0;
	double hdlc = 0;
	double ldlc = 0;
	double triglycerides = 0;
	double creatinine = 0;
	double totalCholesterol = 0;
	double uricAcid = 0;
	double preprandial = 0;
	double postprandial = 0;
	double urineAlbumin = 0;
	
	/**
	 * Set to true by family-history codes ending in 5 or 6 (15/25/35/45 and 16/26/36/46).
	 */
	boolean chkdiabtrment=false;
	boolean heartfailier=false;
	boolean  mycholestrole=false;
	
	
	/**
	 * Record date of the latest vital signs; it is shown only when no older LDL record supplied
	 * the advice.
	 */
	String recordDate = "";
	/**
	 * Id of the latest health result, set by computeDyslipidemiaResult and read by
	 * loadPreviousResult to find the earlier record.
	 */
	String healthResultsID = "";
	double hsCrp = 0.0;
	
	/**
	 * Both result texts start as the "unknown" string set in initViews and keep it unless a state
	 * is found.
	 */
	String previousDyslipidemiaResultStr="";
	String currentDyslipidemiaResultStr="";
	/**
	 * Set only when the LDL advice came from an older lab record; that record's date then replaces
	 * recordDate in the display.
	 */
	String lipidRecordDate="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
			
		// The inflated layout is measured and given match-parent parameters, then wrapped in a
		// ScrollView that becomes the fragment's root view.
		ll = (ViewGroup) inflater.inflate(R.layout.mycholesterol_fragment, container, false);	
		ll.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); 
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); 
		
		layout = new ScrollView(this.getActivity());
		layout.addView(ll);
			
		// The order matters: initViews creates the views and database helpers that the later steps
		// use, and loadInfo fills the fields that loadDisplayData reads.
		initViews();
		setCustomFonts();	
		loadInfo();
		setListeners();
		loadDisplayData();
		
		return layout;
	}
	
	@Override
	public void onDestroyView() {
		// Speech still playing is stopped before shutdown so the engine does not keep talking
		// after the view is gone.
		if(tts.isSpeaking()){
			tts.stop();
		}
		tts.shutdown();
		super.onDestroyView();
	}
		
	private void initViews() {
		// Each helper is built on the hosting activity, so getActivity() must be non-null, which
		// holds while onCreateView runs.
		familyHistoryDB = new FamilyHistoryDao(getActivity());
		medicalInfoDB = new MedicalInfoDatabase(getActivity());
		vitalsignsDB = new VitalSignsDatabase(getActivity());
		obesityDB = new ObesityDb(getActivity());
		symptomDB = new SymptomStore(getActivity());
		laboratoryDB = new LaboratoryDatabase(getActivity());
		healthResultsDB = new HealthResultsStore(getActivity());
		
		riskCalculator =new UnitConverter();
		riskModel = new GlucoseAssessment();
		dateHelper = new DateHelper(getActivity());
		bloodDiabetesRiskModel = new HypertensionAssessor();
		bloodHypertensionRiskModel = new TreatmentAdvisor();
		bloodSmokingRiskModel = new HealthCalculator();
		bloodDyslipidemiaModel = new CholesterolAssessment();
		
		readLipidInfo = (TextView) ll.findViewById(R.id.tview_readdyslipidemia);
		prevDyslipidemia = (TextView) ll.findViewById(R.id.tview_dyslipidemiaprevious);
		prevDyslipidemiaResult = (TextView) ll.findViewById(R.id.tview_dyslipidemiapreviouscontent);
		currentDyslipidemia = (TextView) ll.findViewById(R.id.tview_dyslipidemiacurrent);
		currentDyslipidemiaResult = (TextView) ll.findViewById(R.id.tview_dyslipidemiacurrentcontent);
		assessedDiseaseDyslipidemia = (TextView) ll.findViewById(R.id.tview_dyslipidemiadiseasename);
		knowYourDyslipidemia = (TextView) ll.findViewById(R.id.tview_dyslipidemiainfo);
		
		cardiovascularDisease = (TextView) ll.findViewById(R.id.tview_riskcardiovascular);
		cardiovascularPercent = (TextView) ll.findViewById(R.id.tview_cardiovasularpercent);
		cardiovascularPercentTest = (TextView) ll.findViewById(R.id.tview_cardiovascularriskyears);
		cardiovascularAge = (TextView) ll.findViewById(R.id.tview_cardiovasular_age);
		cardiovascularProgress = (ProgressBar) ll.findViewById(R.id.progress_cardiovascular);
	
		// The "unknown" text is the default shown when no dyslipidemia state is found;
		// loadDisplayData also compares against it to decide whether to append a date.
		previousDyslipidemiaResultStr = getResources().getString(R.string.unknown_str);
		currentDyslipidemiaResultStr = getResources().getString(R.string.unknown_str);
		
		// loadInfo adds to these counters and sets these booleans only to true, so they are zeroed
		// here each time the view is built; without this a recreated view on the same fragment
		// would count codes twice.
		chkfamilycondtion=0;
		oneparent=0;
		twoparent=0;
		setCoRiskFactor=0;
		chkdiabtrment=false;
		mycholestrole=false;
		heartfailier=false;
		
		tts = new TextToSpeech(getActivity(), new InfoTtsInitListener(this));
		// setOnUtteranceProgressListener exists from API level 15; older devices fall back to the
		// completed-only listener.
		if (android.os.Build.VERSION.SDK_INT >= 15) {
			tts.setOnUtteranceProgressListener(new InfoTtsProgressListener(this));
		} else {
			tts.setOnUtteranceCompletedListener(new InfoTtsUtteranceListener(
					this));
		}
	}

	/**
	 * Shows the rounded risk percentage on a disabled (display-only) bar and picks its colour by
	 * value.
	 */
	private void updateProgress(int progressStatus) {		
		cardiovascularProgress.setProgress(progressStatus);
		cardiovascularProgress.setEnabled(false);
		// Thresholds: 19 or more is red, 11 to 18 is yellow, and 10 or less is green; for example
		// 10 gives green, 11 gives yellow and 19 gives red.
		if(progressStatus>=19){
			cardiovascularProgress.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));			
		} else if(progressStatus>10 && progressStatus<19){
			cardiovascularProgress.setProgressDrawable(getResources().getDrawable(R.drawable.yellowprogressbar));			
		} else{	
			cardiovascularProgress.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogressbar));			
		}
	}
	
	void showInfoDialog(String info) {
		// Builds a cancelable dialog that shows the given text in the cloud_info_dialog layout.
		Dialog d = new Dialog(getActivity());
		 // Window features must be requested before setContentView, so this call has to stay
		 // first.
		 d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     d.setContentView(R.layout.cloud_info_dialog);
	     // A transparent window background lets the layout's own shape show without the default
	     // dialog frame.
	     d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	     d.setCancelable(true);
	     TextView text = (TextView) d.findViewById(R.id.tview_info);
	     text.setText(info);
	     d.show();
	}

	private void setCustomFonts() {
		prevDyslipidemia.setTypeface(BaseActivity.robotoRegularFont);
		prevDyslipidemiaResult.setTypeface(BaseActivity.robotoLightItalicFont);
		currentDyslipidemia.setTypeface(BaseActivity.robotoRegularFont);
		currentDyslipidemiaResult.setTypeface(BaseActivity.robotoLightItalicFont);
		assessedDiseaseDyslipidemia.setTypeface(BaseActivity.robotoRegularFont);
		knowYourDyslipidemia.setTypeface(BaseActivity.robotoRegularFont);
		
		cardiovascularDisease.setTypeface(BaseActivity.robotoLightItalicFont);
		cardiovascularPercent.setTypeface(BaseActivity.robotoLightItalicFont);
		cardiovascularPercentTest.setTypeface(BaseActivity.robotoLightItalicFont);
		cardiovascularAge.setTypeface(BaseActivity.robotoLightItalicFont);
	}
	
	/**
	 * The utterance ID must be set for the progress and completion listeners to be called.
	 * QUEUE_FLUSH drops any speech still queued. If English is missing or unsupported, the text is
	 * only logged and not spoken, and the play icon is shown again.
	 */
	final void speakText(String text) {
		// The language is set on every call, and its result decides below whether speaking is
		// attempted at all.
		int result = tts.setLanguage(Locale.ENGLISH);
		tts.setPitch((float) 1.0);
		// A rate of 0.8 speaks slower than the normal rate of 1.0.
		tts.setSpeechRate((float) 0.8);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
				
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("TTS", "Language is not supported");
			refreshView();
		} else {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}	
	}
	
	@SuppressWarnings("deprecation")
	final void refreshView() {
		// Routing through runOnUiThread lets the play icon be reset from whichever thread calls
		// this; the fragment must still be attached, or getActivity() returns null.
		getActivity().runOnUiThread(new InfoResetPlayIconRunnable(this));
	}

	private void loadInfo() {
		// US symbols force '.' as the decimal separator, so Double.valueOf can parse the formatted
		// text on any device locale.
		DecimalFormat df_two = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		
		//Family Details
		familyHistoryDB.open();
		HashMap<String, String> familFamilyDiagnose = new HashMap<String, String>();
		// BaseActivity.patientId must be a numeric string; Integer.parseInt throws
		// NumberFormatException otherwise.
		familFamilyDiagnose=familyHistoryDB.findByPatient(Integer.parseInt(BaseActivity.patientId));
		familyHistoryDB.close();
		
		if(!familFamilyDiagnose.isEmpty())
		{
			// The codes are stored as a bracketed list; for example "[11, 12, 25]" loses its
			// brackets and spaces to become "11,12,25" and splits into three codes.
			String ferquenyid_string = familFamilyDiagnose.get(getString(R.string.tag_familydiagnosisid));
			String ferquenyid_string_new1 = ferquenyid_string.replaceAll("\\[","");
			String ferquenyid_string_new2 = ferquenyid_string_new1.replaceAll("\\]","");
			String ferquenyid_string_str = ferquenyid_string_new2.replace(" ", "");
			familFamilyDiagnosisname = ferquenyid_string_str.split("\\,");
			
			// initViews resets this flag to 0 before loadInfo, so it ends as 1 only when a
			// family-history record exists. computeCardiovascularRisk fills the parent
			// and family inputs only when it is 1.
			chkfamilycondtion=chkfamilycondtion+1;
		
		// Each matching code adds one, so a repeated code is counted twice. A twoparent count
		// above 2 matches no branch later and leaves parentHistory unset.
		for (int i=0;i < familFamilyDiagnosisname.length;i++)
		{
			// With codes 11 and 21 twoparent becomes 2, with just 12 oneparent becomes 1, and a
			// code such as 25 sets mycholestrole.
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("11"))
			{
				twoparent=twoparent+1;
			}
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("21"))
			{
				twoparent=twoparent+1;
			}
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("12"))
			{
				oneparent=oneparent+1;	
			}
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("22"))
			{
				oneparent=oneparent+1;	
			}
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("15") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("25") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("35") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("45"))
			{
				mycholestrole=true;	
			}
			if(familFamilyDiagnosisname[i].trim().equalsIgnoreCase("16") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("26") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("36") || familFamilyDiagnosisname[i].trim().equalsIgnoreCase("46"))
			{
				heartfailier=true;	
			}
		}
		}
		
		medicalInfoDB.open();
		HashMap<String, String> medicalinfotemp = new HashMap<String, String>();
		medicalinfotemp =medicalInfoDB.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		medicalInfoDB.close();
		
		// Defaults of "no" mean a patient without a medical-info record ends with every flag below
		// set to 2.
		String hyperTensiontemp = getString(R.string.textno);
		String diabetiestemp =	getString(R.string.textno);
		String hyperCholestroletemp = getString(R.string.textno);
		String cvdtemp = getString(R.string.textno);
		String diabetiesTreatmenttemp = getString(R.string.textno);
		String hyperTensionTreatmenttemp = getString(R.string.textno);
	
		if(!medicalinfotemp.isEmpty())
		{
			// A missing key yields null, and equals(null) is false, so such a flag also ends as 2.
			hyperTensiontemp = medicalinfotemp.get(getString(R.string.tag_hypertensive));
			hyperTensionTreatmenttemp = medicalinfotemp.get(getString(R.string.tag_hypertensivetreatment));
			diabetiestemp = medicalinfotemp.get(getString(R.string.tag_diabetic));
			diabetiesTreatmenttemp = medicalinfotemp.get(getString(R.string.tag_diabetictreatment));
			cvdtemp = medicalinfotemp.get(getString(R.string.tag_CVD));
			hyperCholestroletemp = medicalinfotemp.get(getString(R.string.tag_hypercholesterol));
		}
		
		if(getString(R.string.textyes).equals(diabetiestemp))
		{
			diabeties =1;
		}
		else
		{
			diabeties =2;		
		}
		
		if(getString(R.string.textyes).equals(diabetiesTreatmenttemp))
		{
			diabetiesTreatment =1;
		}
		else
		{
			diabetiesTreatment =2;	//no
		}
		
		if(getString(R.string.textyes).equals(hyperTensiontemp))
		{
			hyerTension =1;
		}
		else
		{
			hyerTension =2; //No
		}
		
		if(getString(R.string.textyes).equals(hyperTensionTreatmenttemp))
		{
			hyperTensionTreatment =1;
		}
		else
		{
			hyperTensionTreatment =2; //No
		}
		
		if(getString(R.string.textyes).equals(cvdtemp))
		{
			cvd =1;
		}
		else
		{
			cvd =2; //No
		}
		
		if(getString(R.string.textyes).equals(hyperCholestroletemp))
		{
			hyperCholestrole =1;
		}
		else
		{
			hyperCholestrole =2;//No
		}
		
		
		vitalsignsDB.open();
		HashMap<String, String> vitalsignscompare = new HashMap<String, String>();
		vitalsignscompare = vitalsignsDB.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
		vitalsignsDB.close();
		
		// Numeric vitals default to "0" so that parsing succeeds when no vital-sign record exists.
		String tag_smokingtemp="";
		String tag_alcohol="";
		String tag_physicalactivity="";		
		String heighttem = "0";
		String weighttem = "0";
		String sbptem = "0";
		String dbptem = "0";
		String waisttem = "0";
		String hiptem = "0";
		recordDate = "";
		
		if(!vitalsignscompare.isEmpty())
		{	
			heighttem = vitalsignscompare.get(getString(R.string.tag_height));
			weighttem = vitalsignscompare.get(getString(R.string.tag_weight));
			sbptem =vitalsignscompare.get(getString(R.string.tag_SBP));
			dbptem = vitalsignscompare.get(getString(R.string.tag_DBP));
			waisttem = vitalsignscompare.get(getString(R.string.tag_waist));
			hiptem = vitalsignscompare.get(getString(R.string.tag_hip));
			tag_smokingtemp = vitalsignscompare.get(getString(R.string.tag_smoking));
			tag_alcohol = vitalsignscompare.get(getString(R.string.tag_alcoholic));
			tag_physicalactivity = vitalsignscompare.get(getString(R.string.tag_sedentarylife));	
			recordDate = vitalsignscompare.get(getString(R.string.tag_recorddate));
		}

		// equalsIgnoreCase returns false for null, so a missing smoking answer counts as "no".
		if((getString(R.string.textyes).trim()).equalsIgnoreCase(tag_smokingtemp))
		{
			chksmketemp =1;	
			setCoRiskFactor=setCoRiskFactor+1;
		}
		else
		{
			chksmketemp =2; //No	
		}		
	
		// The stored answer is compared with the "no" text here, so a "no" sedentary-life answer
		// sets the flag to 1, and computeCardiovascularRisk later maps 1 to physicallyActive No.
		if((getString(R.string.textno).trim()).equalsIgnoreCase(tag_physicalactivity))
		{
			chkphysicactemp =1;
			setCoRiskFactor=setCoRiskFactor+1;
		}
		else
		{
			chkphysicactemp =2; //YES
		}
		
		if((getString(R.string.textyes).trim()).equalsIgnoreCase(tag_alcohol)){
			chkalcohtemp =1;
			setCoRiskFactor=setCoRiskFactor+1;
		}
		else{
			chkalcohtemp =2; //No
		}

		// A record that lacks one of these keys yields null, and Double.parseDouble(null) throws
		// NullPointerException; a present value such as 170 becomes 1.7 after the division.
		height = Double.parseDouble(heighttem);
		height = height/100;
		weight = Double.parseDouble(weighttem);
		// Integer.parseInt requires whole numbers, so a stored pressure such as "120.5" would
		// throw NumberFormatException.
		sbp = Integer.parseInt(sbptem);
		dbp = Integer.parseInt(dbptem);
		waist = Double.parseDouble(waisttem);
		waist=waist/100.0;
		hip = Double.parseDouble(hiptem);
		hip=hip/100.0;
		
		symptomDB.open();
		HashMap<String, String> symptomComparetemp = new HashMap<String, String>();
		symptomComparetemp =symptomDB.getSymptoms(Integer.parseInt(BaseActivity.patientId));
		symptomDB.close();
		
		if(!symptomComparetemp.isEmpty())
		{
			// The symptom ids use the same bracketed, comma-separated format as the family-history
			// codes.
			String symptomnameid = symptomComparetemp.get(getString(R.string.tag_symptomsnameid));
			String symptomnameid_new1 = symptomnameid.replaceAll("\\[", "");
			String symptomnameid_new2 = symptomnameid_new1.replaceAll("\\]","");
			String symptomnameid_str = symptomnameid_new2.replace(" ", "");
			syptomNameid = symptomnameid_str.split("\\,");
		}
		
		laboratoryDB.open();
		HashMap<String, String> labmeasurementtemp = new HashMap<String, String>();
		labmeasurementtemp =laboratoryDB.getLatestLaboratory(Integer.parseInt(BaseActivity.patientId));
		laboratoryDB.close();
				
		// Defaults of "0" keep every lab value at 0, meaning "missing", when no lab record exists.
		String tag_randomblood = "0";
		String tag_fastingblood = "0";
		String tag_hba1c ="0";
		String tag_athydlcl ="0";
		String tag_athyldlcl="0";
		String tag_athytcl="0";
		String tag_labcreatinin ="0";
		String tag_labcholes="0";
		String tag_ogtt ="0";
		String tag_uricacid="0";
		String tag_preprandial = "0";
		String tag_postprandial = "0";
		String tag_UrineAlbumin = "0";
		String tag_hsCRP = "0";
		
		if(!labmeasurementtemp.isEmpty())
		{
			tag_randomblood = labmeasurementtemp.get(getString(R.string.tag_randomblood));
			tag_fastingblood = labmeasurementtemp.get(getString(R.string.tag_fastingblood));
			tag_hba1c =labmeasurementtemp.get(getString(R.string.tag_HBA1C));
			tag_athydlcl =labmeasurementtemp.get(getString(R.string.tag_HDLC));
			tag_athyldlcl=labmeasurementtemp.get(getString(R.string.tag_LDLC));
			tag_athytcl=labmeasurementtemp.get(getString(R.string.tag_triglycerides));
			tag_labcreatinin =labmeasurementtemp.get(getString(R.string.tag_creatinine));
			tag_labcholes=labmeasurementtemp.get(getString(R.string.tag_totalcholesterol));
			tag_ogtt =labmeasurementtemp.get(getString(R.string.tag_plasmaogtt));
			tag_uricacid=labmeasurementtemp.get(getString(R.string.tag_URICacid));
			tag_preprandial = labmeasurementtemp.get(getString(R.string.tag_preprandial));
			tag_postprandial = labmeasurementtemp.get(getString(R.string.tag_postprandial));
			tag_UrineAlbumin = labmeasurementtemp.get(getString(R.string.tag_urinealbumin));
			tag_hsCRP = labmeasurementtemp.get(getString(R.string.tag_hsCRP));
			// Counting the record here, rather than testing individual values, means a record
			// whose values are all zero still counts as present.
			labrcd =labrcd+1;	
		}
		
		// Each value is parsed and then rounded to two decimals through df_two; for example 5.456
		// becomes "5.46" and then 5.46, and 0 stays 0.
		random = Double.parseDouble(tag_randomblood);
		random = Double.valueOf(df_two.format(random));
		fasting = Double.parseDouble(tag_fastingblood);
		fasting = Double.valueOf(df_two.format(fasting));
		hba1c = Double.parseDouble(tag_hba1c);
		hba1c = Double.valueOf(df_two.format(hba1c));
		hdlc = Double.parseDouble(tag_athydlcl);
		hdlc = Double.valueOf(df_two.format(hdlc));
		ldlc = Double.parseDouble(tag_athyldlcl);
		ldlc = Double.valueOf(df_two.format(ldlc));	
		triglycerides = Double.parseDouble(tag_athytcl);
		triglycerides = Double.valueOf(df_two.format(triglycerides));
		creatinine = Double.parseDouble(tag_labcreatinin);
		creatinine = Double.valueOf(df_two.format(creatinine));
		totalCholesterol = Double.parseDouble(tag_labcholes);
		totalCholesterol = Double.valueOf(df_two.format(totalCholesterol));
		ogtt = Double.parseDouble(tag_ogtt);
		ogtt = Double.valueOf(df_two.format(ogtt));
		uricAcid = Double.parseDouble(tag_uricacid);
		uricAcid = Double.valueOf(df_two.format(uricAcid));
		preprandial = Double.parseDouble(tag_preprandial);
		preprandial = Double.valueOf(df_two.format(preprandial));
		postprandial = Double.parseDouble(tag_postprandial);
		postprandial = Double.valueOf(df_two.format(postprandial));
		urineAlbumin = Double.parseDouble(tag_UrineAlbumin);
		urineAlbumin = Double.valueOf(df_two.format(urineAlbumin));
		hsCrp = Double.parseDouble(tag_hsCRP);
		hsCrp = Double.valueOf(df_two.format(hsCrp));
	}
	
	private void setListeners() {
		// The info link and the read-aloud link get their own click listeners, which receive this
		// fragment.
		knowYourDyslipidemia.setOnClickListener(new DyslipidemiaInfoClickListener(this));
		readLipidInfo.setOnClickListener(new InfoSpeechToggleListener(this));
	}
	
	private void loadDisplayData() {
		// computeDyslipidemiaResult must run before loadPreviousResult because it sets
		// healthResultsID, which that method reads.
		computeCardiovascularRisk();
		computeDyslipidemiaResult();
		loadPreviousResult();
		prevDyslipidemiaResult.setText(previousDyslipidemiaResultStr);
		currentDyslipidemiaResult.setText(currentDyslipidemiaResultStr);
		
		// A date is appended only when the current result is no longer the "unknown" text; the
		// older LDL record's date wins over the vital-signs date.
		if(!currentDyslipidemiaResultStr.equalsIgnoreCase(getString(R.string.unknown_str))) {		
			if(lipidRecordDate.equals("")) {
				if(!recordDate.equalsIgnoreCase("")) {
					recordDate = dateHelper.toDisplayDate(recordDate);
					// Both dates pass through dateHelper.toDisplayDate before "Recorded on: " is
					// prefixed.
					String datepfrecord = "\nRecorded on: " + recordDate;
					currentDyslipidemiaResult.append(datepfrecord);
				}
			} else {
				lipidRecordDate = dateHelper.toDisplayDate(lipidRecordDate);
				String datepfrecord = "\nRecorded on: " + lipidRecordDate;
				currentDyslipidemiaResult.append(datepfrecord);
			}		
		} 	
	}
	
	private void computeDyslipidemiaResult() {
		String state="";
		String dyslStr="";
		// Cleared here so that a date is shown only if this run takes LDL from an older lab
		// record.
		lipidRecordDate="";
		
		HashMap<String, String> getMaxDyslipidemiaresult = new HashMap<String, String>();
		
		healthResultsDB.open();
		getMaxDyslipidemiaresult = healthResultsDB.getLatestResult(Integer.parseInt(BaseActivity.patientId));
		healthResultsDB.close();
	
		// If no health result exists the map has no keys, so state is null and control goes to the
		// fallback branch that searches for a non-empty state.
		healthResultsID = getMaxDyslipidemiaresult.get(getString(R.string.tag_myhealthresultsid));
		state = getMaxDyslipidemiaresult.get(getString(R.string.tag_dyslipidemiastate));
		
		if(state != null && !state.equalsIgnoreCase("")) {
			dyslStr = "You have an estimated " + state + ".";
			CholesterolAssessment riskModel = new CholesterolAssessment();	
			String message = riskModel.buildLdlAdvice(state, ldlc, diabeties);
			currentDyslipidemiaResultStr = dyslStr + " " +message;
		}
		
		// With a state present, the text becomes "You have an estimated <state>." followed by LDL
		// advice, using the loaded LDL or, when it is 0, the latest non-zero LDL from an older lab
		// record.
		if(state != null && !state.equalsIgnoreCase("")) {
			dyslStr = "You have an estimated " + state + ".";
			String message = "";
			if(ldlc==0) {
				laboratoryDB.open();
				HashMap<String, String> labsupport = new HashMap<String, String>();
				labsupport = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_LDLC) + "!=0");
				laboratoryDB.close();
				
				// If no lab record has a non-zero LDL, message stays empty and the text is only
				// the state sentence followed by a space.
				if(labsupport.size() != 0) {
					message = bloodDyslipidemiaModel.buildLdlAdvice(state, Double.parseDouble(labsupport.get(getString(R.string.tag_LDLC))), diabeties);
					lipidRecordDate = labsupport.get(getString(R.string.tag_recorddate)).toString();
				}
			} else {
				message = bloodDyslipidemiaModel.buildLdlAdvice(state, ldlc, diabeties);
			}
			currentDyslipidemiaResultStr = dyslStr + " " +message;
		}else {
			// Used when the latest health result has no state: the most recent result with a
			// non-empty dyslipidemia state supplies it instead, and the LDL lookup works as above.
			HashMap<String, String> getResult= new HashMap<String, String>();
			healthResultsDB.open();
			getResult = healthResultsDB.getLatestResultWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_dyslipidemiastate) + "!=''");
			healthResultsDB.close();
			if(getResult.size()>0){
				state = getResult.get(getString(R.string.tag_dyslipidemiastate));
				if(state != null || !state.equalsIgnoreCase("")) {
					dyslStr = "You have an estimated " + state + ".";
					String message = "";
					if(ldlc==0) {
						laboratoryDB.open();
						HashMap<String, String> labsupport = new HashMap<String, String>();	
						labsupport = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), "LDL_C!=0");
						laboratoryDB.close();
					
						if(labsupport.size()!=0){
							message = bloodDyslipidemiaModel.buildLdlAdvice(state, Double.parseDouble(labsupport.get(getString(R.string.tag_LDLC))), diabeties);
							lipidRecordDate = labsupport.get(getString(R.string.tag_recorddate)).toString();
						}
					}
					else{
						message = bloodDyslipidemiaModel.buildLdlAdvice(state, ldlc, diabeties);
					}
					currentDyslipidemiaResultStr = dyslStr + " " +message;
				}
			}
		}
		
		// A zero hsCRP is replaced by the latest non-zero value; unlike the loadInfo values it is
		// not rounded to two decimals.
		if(hsCrp==0) {
			laboratoryDB.open();
			HashMap<String, String> hsCRPTable = new HashMap<String, String>();
			hsCRPTable = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_hsCRP) + "!=0");
			laboratoryDB.close();
			
			if(hsCRPTable.size()!=0){
				String hsCRPavailable = hsCRPTable.get(getString(R.string.tag_hsCRP));
				hsCrp = Double.parseDouble(hsCRPavailable);
			}
		}
		
		// Bands: below 1.0 is low, 1.0 to 3.0 is moderate, and above 3.0 is high; for example 2.5
		// appends the moderate sentence and 3.2 the high one.
		if(hsCrp!=0.0) {
			if(hsCrp < 1.0)
				currentDyslipidemiaResultStr = currentDyslipidemiaResultStr + " Your hsCRP of "+hsCrp+"mg/l is in keeping with an estimated low risk of Cardiovascular Accident.";
			else if(hsCrp >= 1.0 && hsCrp <= 3.0)
				currentDyslipidemiaResultStr = currentDyslipidemiaResultStr + " Your hsCRP of "+hsCrp+"mg/l is in keeping with an estimated moderate risk of Cardiovascular Accident.";
			else if(hsCrp > 3.0)
				currentDyslipidemiaResultStr = currentDyslipidemiaResultStr + " Your hsCRP of "+hsCrp+"mg/l is in keeping with an estimated high risk of Cardiovascular Accident.";
		}
	}
	
	private void loadPreviousResult() {
		HashMap<String, String> getMaxDyslipidemiaresult = new HashMap<String, String>();
		String state = "";
		String stateStr = "";
		
		// No previous result is sought without a current health-result id, so the text stays
		// "unknown".
		if(healthResultsID != null && !healthResultsID.equals("")) {
			healthResultsDB.open();
			// The query takes both the patient id and the current result's id; healthResultsID
			// must be numeric for Integer.parseInt.
			getMaxDyslipidemiaresult = healthResultsDB.getMaxDyslipidemiaRecord(Integer.parseInt(BaseActivity.patientId), Integer.parseInt(healthResultsID));
			healthResultsDB.close();
			state = getMaxDyslipidemiaresult.get(getString(R.string.tag_dyslipidemiastate));
			if(state != null && !state.equalsIgnoreCase("")) {
				stateStr = "An estimated " + state ;
				previousDyslipidemiaResultStr = stateStr;
			}
		}				
	}

	private void computeCardiovascularRisk() {
		// The latest valid blood pressure is fetched only when both loaded pressures are zero; a
		// record with just one of them zero is kept as it is.
		if(sbp == 0 && dbp == 0) {
			vitalsignsDB.open();		  	
			HashMap<String, String> bloodPressure = new HashMap<String, String>();
			bloodPressure = vitalsignsDB.getLatestValidBloodPressure(Integer.parseInt(BaseActivity.patientId));
		  	vitalsignsDB.close();
		  	
		  	if(bloodPressure.size() != 0) {
		  		sbp = Integer.parseInt(bloodPressure.get(getString(R.string.tag_SBP)));
				dbp = Integer.parseInt(bloodPressure.get(getString(R.string.tag_DBP)));
		  	}
		}
		
		// Each missing lab value is taken from the newest lab record where that column is
		// non-zero; these values reach RiskInput only when labrcd is above zero.
		if(totalCholesterol == 0) {
			laboratoryDB.open();
			HashMap<String, String> totalCholesterolVal = new HashMap<String, String>();
			totalCholesterolVal = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), "total_cholesterol!=0");
			laboratoryDB.close();
			
			if(totalCholesterolVal.size() != 0) {
				totalCholesterol=Double.parseDouble(totalCholesterolVal.get("total_cholesterol"));
			}
		}
		
		if(hdlc == 0) {
			laboratoryDB.open();
			HashMap<String, String> hdlCVal = new HashMap<String, String>();
			hdlCVal = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), "HDL_C!=0");
			laboratoryDB.close();
			
			if(hdlCVal.size() != 0) {
				hdlc=Double.parseDouble(hdlCVal.get("HDL_C"));
			}
		}
		
		if(creatinine == 0) {
			laboratoryDB.open();
			HashMap<String, String> creatinineValue = new HashMap<String, String>();
			creatinineValue = laboratoryDB.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), "creatinine!=0");
			laboratoryDB.close();
			
			if(creatinineValue.size() != 0) {
				creatinine=Double.parseDouble(creatinineValue.get("creatinine"));
			}
		}
		
		// RiskInput collects every input for RiskCalculator.calculate; fields not set here keep
		// whatever RiskInput starts with.
		RiskInput m = new RiskInput();
		m.age = HealthProfileFragmentActivity.profileStatus;
		m.systolicBp = sbp;
		m.diastolicBp = dbp;
		m.height = height;
		m.weight = weight;
		m.waist = waist;
		
		// ClinicalFlags holds shared static values, and they must be set before isDiabetic and
		// isHypertensive are called below, because those calls read the state assigned here.
		ClinicalFlags.mode = HealthProfileFragmentActivity.profileStatus;
		ClinicalFlags.systolicBp = sbp;
		ClinicalFlags.diastolicBp = dbp;
			
		if(hyperTensionTreatment==1)
			m.bpTreated=YesNo.Yes;//Yes
		else if(hyperTensionTreatment==2)
			m.bpTreated=YesNo.No;//No
		
		// Lab values go to RiskInput only when a lab record was loaded, but the glucose values
		// reach ClinicalFlags in both branches.
		if(labrcd>0) {			
			m.glucose=fasting;
			m.hdlCholesterol=hdlc;
			m.lipidLevel=triglycerides;
			m.creatinine=creatinine;
			m.totalCholesterol=totalCholesterol;
			
			ClinicalFlags.fastingGlucose = fasting;
			ClinicalFlags.randomGlucose = random;
			ClinicalFlags.hba1c = hba1c;
			ClinicalFlags.twoHourGlucose = ogtt;
		} else {
			ClinicalFlags.fastingGlucose = fasting;
			ClinicalFlags.randomGlucose = random;
			ClinicalFlags.hba1c = hba1c;
			ClinicalFlags.twoHourGlucose = ogtt;
		}
		
		// twoparent 2 means Both, 0 means None and 1 means One; any count of oneparent codes marks
		// a family history of diabetes.
		if(chkfamilycondtion==1) {
			if(twoparent==2){
				m.parentHistory=ParentDiabetesHistory.Both;//Both parents diabetic
			}
			if(twoparent==0){
				m.parentHistory=ParentDiabetesHistory.None;//Both Not parents diabetic
			}
			if(twoparent==1){
				m.parentHistory=ParentDiabetesHistory.One;//ONE parents diabetic
			}
			if(oneparent>0){
				m.diabetesHistory=YesNo.Yes;
			}
		}
		// A patient counts as diabetic either from the medical record or from the glucose values
		// that ClinicalFlags judges.
		if(diabeties==1 || ClinicalFlags.isDiabetic()){
			m.diabetic=YesNo.Yes;//diabetic
		} else {
			m.diabetic=YesNo.No;//diabetic
		}
		if(hyerTension==1 || ClinicalFlags.isHypertensive()){
			m.hypertensive=YesNo.Yes;
		} else {
			m.hypertensive=YesNo.No;
		}
			
		// patientGender is compared with "Male". Any other value, including an empty one, selects
		// Female.
		if(BaseActivity.patientGender.equalsIgnoreCase("Male")){ 
			m.sex=Sex.Male;
		} else {
			m.sex=Sex.Female;
		}
		
		if(chksmketemp==1){
			m.smoker=YesNo.Yes;//Yes
		}
		else{
			m.smoker=YesNo.No;//No
		}
		
		// chkphysicactemp 1 comes from a "no" sedentary-life answer in loadInfo and is passed on
		// as not physically active.
		if(chkphysicactemp==1 ) {
			m.physicallyActive=YesNo.No;//sedentary life style
		} else{
			m.physicallyActive= YesNo.Yes ;
		}
			
		// riskStatus becomes true only when a lab record has a non-zero HDL; a zero total
		// cholesterol, a zero systolic pressure or an out-of-range smoking or treatment flag then
		// sets it back to false.
		boolean riskStatus = false;
		
		if(labrcd>0) {	
			if(fasting==0.0) {}
			if(triglycerides==0.0) {}
			if(hdlc==0)
				riskStatus=false;
			else
				riskStatus=true;
			
			if(totalCholesterol==0)
				riskStatus=false;
		}
			
		if(sbp==0) {
			riskStatus=false;
		}
		
		if(dbp==0) {}
				
		if(chksmketemp!=1 && chksmketemp!=2)		{
			riskStatus=false;
		}
		
		if(diabetiesTreatment!=1 && diabetiesTreatment!=2)		{
			riskStatus=false;	
		}
		
		if(height==0) {}
		
		if(weight==0) {}
			
		RiskCalculator risk = new RiskCalculator();
		RiskResult result = risk.calculate(m);		
		String displayouput = "";
		
		// String.valueOf turns a NaN double into "NaN", so an undefined risk is caught here, and
		// so is any input set that left riskStatus false.
		if((String.valueOf(result.cardiovascularRisk)).equals("NaN") || riskStatus==false)	{
			displayouput = "";
		} else {
			// A risk of exactly 30.0 is shown as " > 30.0%", and other values as they are, for
			// example "12.4%".
			if(result.cardiovascularRisk == 30.0) {
				displayouput = " > " + result.cardiovascularRisk + "%";
			} else {
				displayouput = result.cardiovascularRisk + "%";
			}
		}
		
		// Without a usable risk the bar is hidden but keeps its layout space, and the age line
		// shows the "unknown" text.
		if("".equalsIgnoreCase(displayouput)) {
			cardiovascularProgress.setVisibility(View.INVISIBLE);
			cardiovascularAge.setText("" + getResources().getString(R.string.unknown_str));
		}
		else {
			// The heart-age line is written only for a positive heartAge; otherwise the age view
			// keeps its layout text.
			if(riskStatus != false && result.heartAge>0) {
					String age="Your Age: "+m.age+", Estimated Cardiovasular Age: "+result.heartAge;
					cardiovascularAge.setText(age);
				}
				
			cardiovascularProgress.setVisibility(View.VISIBLE);
				
			// The bar takes the risk rounded to the nearest whole number; for example 18.6 becomes
			// 19 and turns the bar red, while 18.4 becomes 18 and stays yellow.
			double roundOff = (double) Math.round(result.cardiovascularRisk);
			int intvalue = (int)roundOff;
			cardiovascularPercent.setText(displayouput);
			cardiovascularPercentTest.setText("10 Years");
			updateProgress(intvalue);
		}
	}

}
