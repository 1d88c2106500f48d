/*
 * Builds the blood pressure screen for the current patient. Family history, medical history, the
 * latest vital signs, symptoms and lab results are read from local stores into fields. From those
 * fields the code derives a hypertension summary, a stored grade text, treatment advice and 3, 6
 * and 9 year risk bars. onCreateView runs the steps in a fixed order: initViews, setTypefaces,
 * loadRecords, displayResults, setClickListeners. Each step reads fields filled by earlier ones.
 * Patient identity comes from static fields on BaseActivity and HealthProfileFragmentActivity. A
 * TextToSpeech engine is created with the views, used by speak and shut down in onDestroyView.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.ScrollView;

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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * All working state is held in package-private fields filled in sequence during onCreateView.
 * Every listener and runnable object created here gets this fragment as its only constructor
 * argument.
 */
public class MyBloodPressureFragment extends Fragment
{
	RelativeLayout riskDevelopLayout;
	TextView riskDevelopLabel, currentLabel, currentContent, previousContent, previousLabel, 
	diseaseName, infoLink, percent3, percent6 ,percent9;
	TextView riskYears3, riskYears6, riskYears9, readMoreLink, onTreatmentText;
	ProgressBar progress3, progress6, progress9;

	ViewGroup rootView;
	ScrollView scrollContainer;

	/**
	 * These helpers are created in initViews. Go by their types, not their names: riskCalculator
	 * is a HypertensionAssessor, reportBuilder a TreatmentAdvisor, and riskEstimator supplies both
	 * calculateEgfr and calculateBmi.
	 */
	HypertensionAssessor riskCalculator;
	TreatmentAdvisor reportBuilder;
	GlucoseAssessment diseaseInfo;
	DateHelper valueFormatter;
	UnitConverter riskConfig;
	HealthCalculator riskEstimator;

	MedicalInfoDatabase medicalHistoryDb;
	FamilyHistoryDao familyDiagnosisDb;
	VitalSignsDatabase vitalSignsDb;
	ObesityDb bloodPressureDb;
	LaboratoryDatabase labResultsDb;
	SymptomStore symptomsDb;
	HealthResultsStore healthResultsDb;

	/**
	 * bpSummary, riskGradeText and advice start as the unknown_str text, and later steps compare
	 * against it to tell whether anything was produced. The hypertensionGrade field is assigned
	 * only in computeRiskScores, so it stays null when that method does not run or finds no
	 * reading.
	 */
	String sex, recordDate, lastRecordDate, bpSummary, hypertensionGrade, 
	riskGradeText, advice;
	/**
	 * Each array stays null when its store returns no record, and is passed on as null to
	 * assessHypertensionRisk.
	 */
	String[] familyDiagnosisIds, symptomIds;
	/**
	 * After loadRecords, height, waist and hip are the stored values divided by 100, and each lab
	 * value is rounded to at most two decimals. riskScore holds whatever calculateEgfr returns and
	 * is later passed to buildAdvice.
	 */
	double heightM, weightKg, waistM, hipM, riskScore, hba1c, fastingBlood, randomBlood, hdlc, ldlc,
	triglycerides, creatinine, totalCholesterol, plasmaOgtt, uricAcid, preprandialBlood, postprandialBlood,
	urineAlbumin, hsCrp;
	/**
	 * Each flag is 1 when the matching record answer is yes and 2 otherwise, including when the
	 * answer is missing. The exception is sedentary: it is 1 when the sedentary-life answer is no.
	 */
	int diabetic, diabetesTreatment, hypertensive, cardiovascularDisease, hypercholesterolemia,
	hypertensionTreatment, smoker, sedentary, drinker;
	/**
	 * familyRecordCount goes up once per loaded family record, not once per id, so after one
	 * loadRecords it is 0 or 1. labResultCount becomes nonzero once a lab record is found, and
	 * that is what lets lipid values into RiskInput. riskFactorCount adds one for a family record
	 * and one each for smoking, inactivity and drinking.
	 */
	int systolicBp, diastolicBp, familyRecordCount, familyDiabetesCount, familyHypertensionCount,
	labResultCount, riskFactorCount; 

	/**
	 * ttsReady is cleared in initViews just before the engine is created. The engine is released
	 * in onDestroyView.
	 */
	TextToSpeech tts;
	boolean ttsReady;

	/**
	 * Must run after rootView is inflated, because every view lookup goes through rootView. It
	 * also resets the sentinel strings and counters that loadRecords and the display steps build
	 * on.
	 */
	private void initViews()

	{
		familyDiagnosisDb = new FamilyHistoryDao(getActivity());
		medicalHistoryDb = new MedicalInfoDatabase(getActivity());
		vitalSignsDb = new VitalSignsDatabase(getActivity());
		bloodPressureDb = new ObesityDb(getActivity());
		symptomsDb = new SymptomStore(getActivity());
		labResultsDb = new LaboratoryDatabase(getActivity());
		healthResultsDb = new HealthResultsStore(getActivity());
		riskConfig = new UnitConverter();
		diseaseInfo = new GlucoseAssessment();
		valueFormatter = new DateHelper(getActivity());
		riskCalculator = new HypertensionAssessor();
		reportBuilder = new TreatmentAdvisor();
		riskEstimator = new HealthCalculator();

		readMoreLink = (TextView) rootView.findViewById(R.id.tview_readhypertension);
		previousLabel = (TextView) rootView.findViewById(R.id.tview_hypertensionprevious);
		previousContent = (TextView) rootView.findViewById(R.id.tview_hypertensionpreviouscontent);
		currentLabel = (TextView) rootView.findViewById(R.id.tview_hypertensioncurrent);
		currentContent = (TextView) rootView.findViewById(R.id.tview_hypertensioncurrentcontent);
		diseaseName = (TextView) rootView.findViewById(R.id.tview_hypertensiondiseasename);
		infoLink = (TextView) rootView.findViewById(R.id.tview_hypertensioninfo);
		riskDevelopLabel = (TextView) rootView.findViewById(R.id.tview_riskdevelophypertension);
		percent3 = (TextView) rootView.findViewById(R.id.tview_hypertensionpercent3);
		percent6 = (TextView) rootView.findViewById(R.id.tview_hypertensionpercent6);
		percent9 = (TextView) rootView.findViewById(R.id.tview_hypertensionpercent9); 
		riskYears3 = (TextView) rootView.findViewById(R.id.tview_hypertensionriskyears3);
		riskYears6 = (TextView) rootView.findViewById(R.id.tview_hypertensionriskyears6);
		riskYears9 = (TextView) rootView.findViewById(R.id.tview_hypertensionriskyears9);
		onTreatmentText = (TextView) rootView.findViewById(R.id.tview_onhypertensiontreatement);
		progress3 = (ProgressBar) rootView.findViewById(R.id.progress_hypertension3);
		progress6 = (ProgressBar) rootView.findViewById(R.id.progress_hypertension6);
		progress9 = (ProgressBar) rootView.findViewById(R.id.progress_hypertension9);
		riskDevelopLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_riskdevelophypertension);

		// The placeholder text doubles as a marker: displayResults and computeHypertensionGrade
		// compare against it to detect that no summary or grade was found.
		riskGradeText = getResources().getString(R.string.unknown_str);
		bpSummary = getResources().getString(R.string.unknown_str);
		advice = getResources().getString(R.string.unknown_str);
		familyRecordCount = 0;
		riskFactorCount = 0;
		familyDiabetesCount = 0;
		familyHypertensionCount = 0;

		ttsReady = false;
		// The engine starts asynchronously and reports to TtsInitListener, so speak may be reached
		// before initialisation has finished.
		tts = new TextToSpeech(getActivity(), new TtsInitListener(this));
		// setOnUtteranceProgressListener exists from API level 15. Older devices get the
		// deprecated completion listener instead.
		if (android.os.Build.VERSION.SDK_INT >=  15) 
		{
			tts.setOnUtteranceProgressListener (new TtsProgressListener(this));
		}
		else
		{
			tts.setOnUtteranceCompletedListener(new TtsUtteranceListener(this));
		}
	}
	/**
	 * Sets each bar to its score and picks a colour per bar: 50 and above is red, 25 up to 49 is
	 * yellow, and anything lower is green. For example, scores 12, 37 and 61 give green, yellow
	 * and red. The bars are disabled because they only display a value.
	 */
	private void setProgressBars(int score3, int score6,int score9)
	{
		progress3.setProgress(score3);
		progress3.setEnabled(false);
		if (score3 >= 50) 
		{
			progress3.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));

		}
		else if (score3 >= 25 && score3 < 50) 
		{
			progress3.setProgressDrawable(getResources().getDrawable(R.drawable.yellowprogressbar));

		}
		else 
		{
			progress3.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogressbar));

		}
		progress6.setProgress(score6);
		progress6.setEnabled(false);
		if (score6 >= 50) 
		{
			progress6.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));

		}
		else if (score6 >= 25 && score6 < 50) 
		{
			progress6.setProgressDrawable(getResources().getDrawable(R.drawable.yellowprogressbar));

		}
		else
		{
			progress6.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogressbar));

		}

		progress9.setProgress(score9);
		progress9.setEnabled(false);
		if (score9 >= 50) 
		{
			progress9.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));

		}
		else if (score9 >= 25 && score9 < 50) 
		{
			progress9.setProgressDrawable(getResources().getDrawable(R.drawable.yellowprogressbar));

		}
		else
		{
			progress9.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogressbar));

		}
	}

	/**
	 * The dialog has no title bar and a transparent window background, so only the
	 * cloud_info_dialog layout is drawn. setCancelable(true) lets the back key dismiss it.
	 */
	final void showInfoDialog(String message)
	{
		Dialog infoDialog = new Dialog(getActivity());
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.cloud_info_dialog);
		infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		infoDialog.setCancelable(true);

		TextView infoText = (TextView) infoDialog.findViewById(R.id.tview_info); 
		infoText.setText(message);

		infoDialog.show();
	}

	/**
	 * Relies on the static fonts in BaseActivity being loaded before this view is created. Labels
	 * get the regular face and content text the light italic face.
	 */
	private void setTypefaces()
	{
		previousLabel.setTypeface(BaseActivity.robotoRegularFont);
		previousContent.setTypeface(BaseActivity.robotoLightItalicFont);
		currentLabel.setTypeface(BaseActivity.robotoRegularFont);
		currentContent.setTypeface(BaseActivity.robotoLightItalicFont);
		diseaseName.setTypeface(BaseActivity.robotoRegularFont);
		infoLink.setTypeface(BaseActivity.robotoRegularFont);
		riskDevelopLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		percent3.setTypeface(BaseActivity.robotoLightItalicFont);
		percent6.setTypeface(BaseActivity.robotoLightItalicFont);
		percent9.setTypeface(BaseActivity.robotoLightItalicFont);
		riskYears3.setTypeface(BaseActivity.robotoLightItalicFont);
		riskYears6.setTypeface(BaseActivity.robotoLightItalicFont);
		riskYears9.setTypeface(BaseActivity.robotoLightItalicFont);
		onTreatmentText.setTypeface(BaseActivity.robotoLightItalicFont);
	}

	/**
	 * Sets the language to English at normal pitch and a slowed rate of 0.8. setLanguage's result
	 * decides whether anything is spoken.
	 */
	final void speak(String textToRead)
	{
		int result = tts.setLanguage(Locale.ENGLISH);

		tts.setPitch(1.0f);
		tts.setSpeechRate(0.8f);
		HashMap<String, String> params = new HashMap<String, String>();
		// An utterance id is required for the engine to report completion to the progress or
		// completion listener set in initViews.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
		// If the English language data is missing or unsupported, the error is logged and nothing
		// is spoken; the play icon is shown again.
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
		{
			Log.e("TTS", "Language is not supported");
			refreshUi();
		} 
		else 
		{
			// QUEUE_FLUSH drops anything already queued or playing, so a new request replaces the
			// previous one.
			tts.speak(textToRead, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	private void loadRecords()
	{
		// US symbols keep the decimal point as '.', whatever the device locale, so Double.valueOf
		// can parse the formatted text again. The pattern "#.##" keeps at most two decimals.
		DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

		familyDiagnosisDb.open();
		HashMap<String, String> familyDiagnosis = new HashMap<String, String>();
		// patientId is held as a string. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException before any store is read.
		familyDiagnosis = familyDiagnosisDb.findByPatient(Integer.parseInt(BaseActivity.patientId));
		familyDiagnosisDb.close();

		// The stored id list looks like a bracketed, comma-separated list. For example, "[11, 21,
		// 12]" loses its brackets and spaces to become "11,21,12" and splits into three ids. Ids
		// 11 and 21 each add to familyDiabetesCount, and ids 12 and 22 each add to
		// familyHypertensionCount, so that example gives 2 and 1.
		if (!familyDiagnosis.isEmpty())
		{
			String familyDiagnosisId = familyDiagnosis.get(getString(R.string.tag_familydiagnosisid));
			familyDiagnosisId = familyDiagnosisId.replaceAll("\\[", "");
			familyDiagnosisId = familyDiagnosisId.replaceAll("\\]", "");
			familyDiagnosisId = familyDiagnosisId.replace(" ", "");
			familyDiagnosisIds = familyDiagnosisId.split("\\,");
			familyRecordCount += 1;
			riskFactorCount += 1;
			for(int i = 0; i < familyDiagnosisIds.length; i++)
			{
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("11") )
				{
					familyDiabetesCount += 1;
				}
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("21") )
				{
					familyDiabetesCount += 1;
				}
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("12") )
				{
					familyHypertensionCount += 1;
				}
				if (familyDiagnosisIds[i].trim().equalsIgnoreCase("22") )
				{
					familyHypertensionCount += 1;
				}
			}
		}

		medicalHistoryDb.open();
		HashMap<String, String> medicalHistory = new HashMap<String, String>();
		medicalHistory = medicalHistoryDb.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		medicalHistoryDb.close();

		// Defaults of "no" mean a patient with no medical-history record gets 2 for every flag
		// below.
		String diabetesString = getString(R.string.textno);
		String diabetesTreatmentString = getString(R.string.textno);
		String hypertensiveString = getString(R.string.textno);
		String cardiovascularString = getString(R.string.textno);
		String hypercholesterolemiaString = getString(R.string.textno);
		String hypertensionTreatmentString = getString(R.string.textno);

		if (!medicalHistory.isEmpty())
		{
			hypertensiveString = medicalHistory.get(getString(R.string.tag_hypertensive)); 
			hypertensionTreatmentString = medicalHistory.get(getString(R.string.tag_hypertensivetreatment));
			diabetesString = medicalHistory.get(getString(R.string.tag_diabetic));
			diabetesTreatmentString = medicalHistory.get(getString(R.string.tag_diabetictreatment));
			cardiovascularString = medicalHistory.get(getString(R.string.tag_CVD));
			hypercholesterolemiaString = medicalHistory.get(getString(R.string.tag_hypercholesterol));
		}
		// The comparison is called on the resource string, so a missing key that yields null
		// simply compares unequal and the flag becomes 2.
		if (getString(R.string.textyes).equals(diabetesString))
		{
			diabetic = 1;
		}
		else
		{
			diabetic = 2;
		}
		if (getString(R.string.textyes).equals(diabetesTreatmentString))
		{
			diabetesTreatment = 1;
		}
		else
		{
			diabetesTreatment = 2;
		}
		if (getString(R.string.textyes).equals(hypertensiveString))
		{
			hypertensive = 1;
		}
		else
		{
			hypertensive = 2;
		}
		if (getString(R.string.textyes).equals(hypertensionTreatmentString))
		{
			hypertensionTreatment = 1;
		}
		else
		{
			hypertensionTreatment = 2;
		}
		if (getString(R.string.textyes).equals(cardiovascularString))
		{
			cardiovascularDisease = 1;
		}
		else
		{
			cardiovascularDisease = 2;
		}
		if (getString(R.string.textyes).equals(hypercholesterolemiaString))
		{
			hypercholesterolemia = 1;
		}
		else
		{
			hypercholesterolemia = 2;
		}

		vitalSignsDb.open();
		HashMap<String, String> vitalSigns = new HashMap<String, String>();
		vitalSigns = vitalSignsDb.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
		vitalSignsDb.close();

		// Numeric defaults are "0" rather than empty so the parsing below succeeds when there is
		// no vitals record. A record, when present, must hold every numeric key, because parsing
		// null throws.
		String smokingString = "";
		String	drinkingString = "";
		String sedentaryString = "";
		recordDate = "";
		lastRecordDate = "";
		String heightString = "0";
		String weightString = "0";
		String systolicBpString = "0";
		String diastolicBpString = "0";
		String waistString = "0";
		String hipString = "0";


		if (!vitalSigns.isEmpty())
		{
			heightString = vitalSigns.get(getString(R.string.tag_height));
			weightString = vitalSigns.get(getString(R.string.tag_weight));
			systolicBpString = vitalSigns.get(getString(R.string.tag_SBP));
			diastolicBpString = vitalSigns.get(getString(R.string.tag_DBP));
			waistString = vitalSigns.get(getString(R.string.tag_waist));
			hipString = vitalSigns.get(getString(R.string.tag_hip));
			smokingString = vitalSigns.get(getString(R.string.tag_smoking));
			drinkingString = vitalSigns.get(getString(R.string.tag_alcoholic));
			sedentaryString = vitalSigns.get(getString(R.string.tag_sedentarylife));
			recordDate = vitalSigns.get(getString(R.string.tag_recorddate));
		}
		// Answers are matched without regard to case, and a null answer matches nothing, which
		// gives 2.
		if (getString(R.string.textyes).trim().equalsIgnoreCase(smokingString))
		{
			smoker = 1;
			riskFactorCount += 1;
		}
		else
		{
			smoker = 2;
		}
		// A "no" answer on the sedentary-life record is treated as the lack-of-exercise risk factor
		if (getString(R.string.textno).trim().equalsIgnoreCase(sedentaryString)) 
		{
			sedentary = 1;
			riskFactorCount += 1;
		}
		else
		{
			sedentary = 2;
		}
		if (getString(R.string.textyes).trim().equalsIgnoreCase(drinkingString))
		{
			drinker = 1;
			riskFactorCount += 1;
		}
		else
		{
			drinker = 2;
		}

		// The stored values are divided by 100 to get metres. For example, a height of 170 becomes
		// 1.7 and a waist of 88 becomes 0.88.
		heightM = Double.parseDouble(heightString);
		heightM = heightM/100.00;
		weightKg = Double.parseDouble(weightString);
		// Blood pressure goes through Integer.parseInt, so the stored text must be a whole number;
		// "120.5" would throw.
		systolicBp = Integer.parseInt(systolicBpString);
		diastolicBp = Integer.parseInt(diastolicBpString);
		waistM = Double.parseDouble(waistString);
		waistM = waistM/100.00;
		hipM = Double.parseDouble(hipString);
		hipM =hipM/100.00;

		symptomsDb.open();
		HashMap<String, String> symptoms = new HashMap<String,String>();
		symptoms = symptomsDb.getSymptoms(Integer.parseInt(BaseActivity.patientId));
		symptomsDb.close();

		// Symptom ids get the same bracket and space stripping as the family ids. Without a
		// record, symptomIds keeps its previous value, which is null on first use.
		if (!symptoms.isEmpty()) 
		{
			String symptomsId = symptoms.get(getString(R.string.tag_symptomsnameid));
			symptomsId = symptomsId.replaceAll("\\[", "");
			symptomsId = symptomsId.replaceAll("\\]", "");
			symptomsId = symptomsId.replace(" ", "");
			symptomIds = symptomsId.split("\\,");
		}

		labResultsDb.open();
		HashMap<String, String> labResults = new HashMap<String, String>();
		labResults = labResultsDb.getLatestLaboratory(Integer.parseInt(BaseActivity.patientId));
		labResultsDb.close();

		String randomBloodString = "0";
		String fastingBloodString = "0";
		String hba1cString = "0";
		String hdlcString = "0";
		String ldlcString = "0";
		String triglyceridesString = "0";
		String creatinineString = "0";
		String cholesterolString = "0";
		String plasmaOgttString = "0";
		String uricacidString = "0";
		String preprandialString = "0";
		String postprandialString = "0";
		String urineAlbuminString = "0";
		String hsCRPString = "0";

		if (!labResults.isEmpty())
		{
			randomBloodString = labResults.get(getString(R.string.tag_randomblood));
			fastingBloodString = labResults.get(getString(R.string.tag_fastingblood));
			hba1cString = labResults.get(getString(R.string.tag_HBA1C));
			hdlcString = labResults.get(getString(R.string.tag_HDLC));
			ldlcString = labResults.get(getString(R.string.tag_LDLC));
			triglyceridesString = labResults.get(getString(R.string.tag_triglycerides));
			creatinineString = labResults.get(getString(R.string.tag_creatinine));
			cholesterolString = labResults.get(getString(R.string.tag_totalcholesterol));
			plasmaOgttString = labResults.get(getString(R.string.tag_plasmaogtt));
			uricacidString = labResults.get(getString(R.string.tag_URICacid));
			preprandialString = labResults.get(getString(R.string.tag_preprandial));
			postprandialString = labResults.get(getString(R.string.tag_postprandial));
			urineAlbuminString = labResults.get(getString(R.string.tag_urinealbumin));
			hsCRPString = labResults.get(getString(R.string.tag_hsCRP));

			// Counts the lab record as loaded. displayRiskProfile copies lipid and creatinine
			// values into RiskInput only when this count is positive.
			labResultCount += 1;
		}

		// Each value is rounded by formatting and parsing it back. For example, 6.456 becomes
		// "6.46" and then 6.46, while 5.0 becomes "5" and then 5.0.
		randomBlood = Double.parseDouble(randomBloodString);
		randomBlood = Double.valueOf(decimalFormat.format(randomBlood));
		fastingBlood = Double.parseDouble(fastingBloodString);
		fastingBlood = Double.valueOf(decimalFormat.format(fastingBlood));
		hba1c = Double.parseDouble(hba1cString);
		hba1c = Double.valueOf(decimalFormat.format(hba1c));
		hdlc = Double.parseDouble(hdlcString);
		hdlc = Double.valueOf(decimalFormat.format(hdlc));
		ldlc = Double.parseDouble(ldlcString);
		ldlc = Double.valueOf(decimalFormat.format(ldlc));
		triglycerides= Double.parseDouble(triglyceridesString);
		triglycerides = Double.valueOf(decimalFormat.format(triglycerides));
		creatinine= Double.parseDouble(creatinineString);
		creatinine = Double.valueOf(decimalFormat.format(creatinine));
		totalCholesterol= Double.parseDouble(cholesterolString);
		totalCholesterol = Double.valueOf(decimalFormat.format(totalCholesterol));
		plasmaOgtt= Double.parseDouble(plasmaOgttString);
		plasmaOgtt = Double.valueOf(decimalFormat.format(plasmaOgtt));
		uricAcid= Double.parseDouble(uricacidString);
		uricAcid = Double.valueOf(decimalFormat.format(uricAcid));
		preprandialBlood= Double.parseDouble(preprandialString);
		preprandialBlood = Double.valueOf(decimalFormat.format(preprandialBlood));
		postprandialBlood= Double.parseDouble(postprandialString);
		postprandialBlood = Double.valueOf(decimalFormat.format(postprandialBlood));
		urineAlbumin= Double.parseDouble(urineAlbuminString);
		urineAlbumin = Double.valueOf(decimalFormat.format(urineAlbumin));
		hsCrp= Double.parseDouble(hsCRPString);
		hsCrp = Double.valueOf(decimalFormat.format(hsCrp));

	}

	private void setClickListeners()
	{
		// The info link and the read-more link get separate listeners, both given this fragment.
		infoLink.setOnClickListener(new ReadClickListener(this));
		readMoreLink.setOnClickListener(new SpeechToggleListener(this));
	}

	/**
	 * Reads the record count from bloodPressureDb and runs computeRiskScores only when there is at
	 * least one record. The order of the later steps matters. displayRiskProfile fills zero lab
	 * values from older records. buildAdvice reads the hypertensionGrade field set by
	 * computeRiskScores. computeHypertensionGrade builds riskGradeText, which is shown in
	 * previousContent.
	 */
	private void displayResults()
	{
		bloodPressureDb.open();
		int numRecords = bloodPressureDb.countRecords(Integer.parseInt(BaseActivity.patientId));
		bloodPressureDb.close();

		if (numRecords >= 1) 
		{
			computeRiskScores();
		}
		displayRiskProfile();
		computeHypertensionGrade();
		buildAdvice();

		// A real summary gets a date appended. lastRecordDate wins when computeRiskScores had to
		// fall back to an older reading; otherwise recordDate is used if it is not empty. The
		// placeholder summary is shown alone.
		if (!bpSummary.equalsIgnoreCase(getString(R.string.unknown_str)))
		{
			if (lastRecordDate == null || lastRecordDate.equalsIgnoreCase(""))
			{
				currentContent.setText(bpSummary);
				if (!recordDate.equalsIgnoreCase(""))
				{
					currentContent.append("\nRecorded on: "+recordDate);
				}
			}
			else
			{
				currentContent.setText(bpSummary+"\nRecorded on: "+lastRecordDate);
			}
		}
		else
		{
			currentContent.setText(bpSummary);
		}

		previousContent.setText(riskGradeText);
	}
	/**
	 * Builds bpSummary from the current or fallback blood pressure. It converts recordDate to
	 * display form, which happens only on this path.
	 */
	private void computeRiskScores()
	{
		recordDate = valueFormatter.toDisplayDate(recordDate);
		// Uses the creatinine loaded by loadRecords. displayRiskProfile fills a zero creatinine
		// from older records only afterwards, so a zero value reaches this call unchanged.
		riskScore = riskEstimator.calculateEgfr(creatinine, HealthProfileFragmentActivity.profileStatus, BaseActivity.patientGender, BaseActivity.patientRace, sex);
		// Fall back to the latest record that holds a blood pressure reading
		if (systolicBp == 0 && diastolicBp == 0) 
		{
			// lastRecordDate is assigned only here. It is what makes displayResults label the
			// summary with the fallback reading's date instead of recordDate.
			vitalSignsDb.open();
			HashMap<String, String> bloodPressure = new HashMap<String, String>();
			bloodPressure = vitalSignsDb.getLatestValidBloodPressure(Integer.parseInt(BaseActivity.patientId));
			vitalSignsDb.close();
			if (bloodPressure.size() != 0)
			{
				systolicBp = Integer.parseInt(bloodPressure.get(getString(R.string.tag_SBP)));
				diastolicBp = Integer.parseInt(bloodPressure.get(getString(R.string.tag_DBP)));
				lastRecordDate = (String) bloodPressure.get(getString(R.string.tag_recorddate));
				lastRecordDate = valueFormatter.toDisplayDate(lastRecordDate);
			}

		}
		// Both readings must be nonzero. If the fallback found nothing, bpSummary keeps its
		// placeholder.
		if (systolicBp != 0 && diastolicBp != 0) 
		{
			HashMap<String, String> hypertensionRisk = new HashMap<String, String>();
			hypertensionRisk = riskCalculator.assessHypertensionRisk(familyDiagnosisIds, HealthProfileFragmentActivity.profileStatus, BaseActivity.patientGender, BaseActivity.patientRace, weightKg, waistM, heightM, smoker, diabetic, diabetesTreatment, systolicBp, diastolicBp, hdlc, totalCholesterol, ldlc, creatinine, triglycerides, fastingBlood, symptomIds, hypertensive, hypercholesterolemia, cardiovascularDisease);
			
			// The assessor's map must hold these three keys. The count is parsed as an int, and a
			// null risk level would fail the equalsIgnoreCase below.
			hypertensionGrade = hypertensionRisk.get("HypertensionGrade");
			String hypertensionRiskLevel = hypertensionRisk.get("HypertensionRiskLevel");
			int hypertensionRiskCount= Integer.parseInt(hypertensionRisk.get("CountHypertensionRisks"));

			String adviceString = reportBuilder.buildAdvice(HealthProfileFragmentActivity.profileStatus, systolicBp, diastolicBp, diabetic, hypertensionTreatment, diabetesTreatment, riskScore, hypertensionRiskCount);

			// There are three forms. An untreated normal reading gets a short lifestyle line. A
			// non-empty risk level is named together with the advice. Otherwise only the grade and
			// the advice are given. For example, grade "Grade 1 Hypertension" with an empty level
			// takes the third form.
			if (hypertensionGrade.equalsIgnoreCase("Normal Blood Pressure") && hypertensionTreatment == 2) 
			{
				bpSummary = "Your systolic BP  of "+systolicBp+"mmHg and diastolic BP of "+diastolicBp+"mmHg is in keeping with a diagnosis of "+hypertensionGrade+". Maintain healthy living lifestyle.";
			}
			else if (!hypertensionRiskLevel.equalsIgnoreCase("")) 
			{
				bpSummary = "Your systolic BP  of "+systolicBp+"mmHg and diastolic BP of "+diastolicBp+"mmHg is in keeping with a diagnosis of "+hypertensionGrade+" with an associated "+hypertensionRiskLevel+" "+adviceString;
			}
			else
			{
				bpSummary = "Your systolic BP  of "+systolicBp+"mmHg and diastolic BP of "+diastolicBp+"mmHg is in keeping with a diagnosis of "+hypertensionGrade+" "+adviceString;
			}

			double bmiValue = riskEstimator.calculateBmi(heightM, weightKg);

			// Each factor ends with a comma when any later factor in the order obesity, smoking,
			// inactivity, drinking, diabetes is also present, and with a full stop otherwise. For
			// example, a smoker with diabetes gets "Smoking, Diabetes.", and BMI 31 with drinking
			// gets "Obesity, Drinking alcohol.".
			if (bmiValue >= 30 || smoker == 1 || sedentary == 1 || drinker == 1 || diabetic ==1)
			{
				bpSummary+=" Pay special attention to the following risk factors: ";

				if (bmiValue >= 30)
				{
					if (smoker == 1 || sedentary == 1 || drinker == 1 || diabetic == 1) 
					{
						bpSummary += "Obesity, ";
					}
					else
					{
						bpSummary += "Obesity.";
					}
				} 
				if (smoker == 1) 
				{
					if (sedentary == 1 || drinker == 1 || diabetic == 1) 
					{
						bpSummary += "Smoking, ";
					}
					else
					{
						bpSummary += "Smoking.";
					}
				}
				if (sedentary == 1) 
				{
					if (drinker == 1 || diabetic == 1) 
					{
						bpSummary += "Lack of exercise, ";
					}
					else
					{
						bpSummary += "Lack of exercise.";
					}
				}
				if (drinker == 1)
				{
					if (diabetic == 1) 
					{
						bpSummary += "Drinking alcohol, ";
					}
					else 
					{
						bpSummary += "Drinking alcohol.";
					}
				}
				if (diabetic == 1) 
				{
					bpSummary += "Diabetes.";
				}
			}
		}
	}

	/**
	 * Looks up the latest stored health result, then the highest hypertension record tied to that
	 * result id, and turns its grade and level into riskGradeText. Treatment status then adjusts
	 * the text.
	 */
	private void computeHypertensionGrade()
	{
		HashMap<String,String> maxRecord = new HashMap<String, String>();

		healthResultsDb.open();
		maxRecord = healthResultsDb.getLatestResult(Integer.parseInt(BaseActivity.patientId));
		healthResultsDb.close();

		String healthResultId = maxRecord.get(getString(R.string.tag_myhealthresultsid));

		// With no result id the lookup is skipped and riskGradeText keeps the unknown text from
		// initViews.
		if (healthResultId != null && !healthResultId.equals("")) 
		{
			maxRecord = new HashMap<String, String>();

			healthResultsDb.open();
			maxRecord = healthResultsDb.getMaxHypertensionRecord(Integer.parseInt(BaseActivity.patientId), Integer.parseInt(healthResultId));
			healthResultsDb.close();

			// This local shadows the field of the same name, so the hypertensionGrade used by
			// buildAdvice is not changed here.
			String hypertensionGrade = (String) maxRecord.get(getString(R.string.tag_hypertensiongrade));
			String hypertensionRisk = (String) maxRecord.get(getString(R.string.tag_hypertensionlevel));

			if (hypertensionGrade != null && !"".equalsIgnoreCase(hypertensionGrade)) 
			{
				if (hypertensionRisk == null || "".equalsIgnoreCase(hypertensionRisk)) 
				{
					riskGradeText = hypertensionGrade;
				}
				else
				{
					riskGradeText = hypertensionGrade+" with an associated "+hypertensionRisk;
				}
			}
		}

		// An unknown grade becomes a treatment statement only for patients recorded as treated or
		// as hypertensive. A known grade gets " on treatment." appended when treated. An untreated
		// Grade 1 to 3 text gets an "Unconfirmed " prefix; for example, "Grade 2 Hypertension"
		// becomes "Unconfirmed Grade 2 Hypertension". The contains checks are case-sensitive.
		if (getResources().getString(R.string.unknown_str).equalsIgnoreCase(riskGradeText)) 
		{
			if (hypertensionTreatment == 1) 
			{
				riskGradeText = "Hypertensive on treatment.";
			}
			else if (hypertensive == 1 && hypertensionTreatment == 2)
			{
				riskGradeText = "Hypertensive not on treatment.";
			}
		}
		else if (hypertensionTreatment == 1)
		{
			riskGradeText = riskGradeText + " on treatment.";
		}
		else if (riskGradeText.contains("Grade 3 Hypertension") || riskGradeText.contains("Grade 2 Hypertension") || riskGradeText.contains("Grade 1 Hypertension")) 
		{
			riskGradeText = "Unconfirmed "+riskGradeText;
		}
	}

	/**
	 * Fills missing lab values, builds a RiskInput and the static ClinicalFlags, runs
	 * RiskCalculator, and then picks one of five ways to show the 3, 6 and 9 year section.
	 */
	private void displayRiskProfile()
	{
		HashMap<String, String> labResults = new HashMap<String, String>();

		double riskScore3, riskScore6, riskScore9;
		String riskScore3String, riskScore6String, riskScore9String;

		// Missing lab values are taken from the latest record where they are non-zero
		if (totalCholesterol == 0) 
		{
			labResultsDb.open();
			labResults = new HashMap<String, String>();
			// The filter is passed as column text followed by "!=0". The value found is parsed
			// directly, without the two-decimal rounding that loadRecords applies.
			labResults = labResultsDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_totalcholesterol)+"!=0");
			labResultsDb.close();
			if (labResults.size() != 0) 
			{
				totalCholesterol = Double.parseDouble(labResults.get(getString(R.string.tag_totalcholesterol)));
			}
		}
		if (hdlc == 0) 
		{
			labResultsDb.open();
			labResults = new HashMap<String, String>();
			labResults = labResultsDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_HDLC)+"!=0");
			labResultsDb.close();
			if (labResults.size() != 0) 
			{
				hdlc = Double.parseDouble(labResults.get(getString(R.string.tag_HDLC)));
			}
		}
		if (creatinine == 0) 
		{
			labResultsDb.open();
			labResults = new HashMap<String, String>();
			labResults = labResultsDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), getString(R.string.tag_creatinine)+"!=0");
			labResultsDb.close();
			if (labResults.size() != 0) 
			{
				creatinine = Double.parseDouble(labResults.get(getString(R.string.tag_creatinine)));
			}
		}

		// profileStatus is used as the age here, and buildAdvice compares it against 60.
		RiskInput riskAssessmentInput = new RiskInput();
		riskAssessmentInput.age = HealthProfileFragmentActivity.profileStatus;
		riskAssessmentInput.systolicBp = systolicBp;
		riskAssessmentInput.diastolicBp = diastolicBp;
		riskAssessmentInput.height = heightM;
		riskAssessmentInput.weight = weightKg;
		riskAssessmentInput.waist = waistM;

	
		// ClinicalFlags is written through the class, so these values are shared state. They
		// remain after this method returns and are overwritten on each call.
		ClinicalFlags.mode = HealthProfileFragmentActivity.profileStatus;
		ClinicalFlags.systolicBp = systolicBp;
		ClinicalFlags.diastolicBp = diastolicBp;
		
		// loadRecords sets the treatment flag only to 1 or 2, so bpTreated is always given a value
		// here.
		if (hypertensionTreatment == 1)
		{
			riskAssessmentInput.bpTreated = YesNo.Yes;
		}
		else if (hypertensionTreatment == 2) 
		{
			riskAssessmentInput.bpTreated = YesNo.No;
		}
		// Lab values reach RiskInput only when a lab record was loaded. A fallback value found
		// above without such a record is left out. The glucose flags are set in both branches, and
		// are zero when there was no record.
		if (labResultCount > 0)
		{
			riskAssessmentInput.glucose = fastingBlood;
			riskAssessmentInput.hdlCholesterol = hdlc;
			riskAssessmentInput.lipidLevel = triglycerides;
			riskAssessmentInput.creatinine = creatinine;
			riskAssessmentInput.totalCholesterol = totalCholesterol;

			ClinicalFlags.fastingGlucose = fastingBlood;
			ClinicalFlags.twoHourGlucose = plasmaOgtt;
			ClinicalFlags.hba1c = hba1c;
			ClinicalFlags.randomGlucose = randomBlood;
		}
		else
		{
			ClinicalFlags.fastingGlucose = fastingBlood;
			ClinicalFlags.twoHourGlucose = plasmaOgtt;
			ClinicalFlags.hba1c = hba1c;
			ClinicalFlags.randomGlucose = randomBlood;
			
		}
		// Parent history and family hypertension reach
		// RiskInput only when a family record was loaded.
		if (familyRecordCount == 1)
		{
			// Each parent id counts once, so the expected values are 0, 1 or 2. A duplicated id
			// can push the count above 2, which matches no branch and leaves parentHistory
			// unset.
			if (familyDiabetesCount == 2) 
			{
				riskAssessmentInput.parentHistory = ParentDiabetesHistory.Both;
			}
			if (familyDiabetesCount == 0) 
			{
				riskAssessmentInput.parentHistory = ParentDiabetesHistory.None;
			}
			if (familyDiabetesCount == 1) 
			{
				riskAssessmentInput.parentHistory = ParentDiabetesHistory.One;
			}
			// A positive family hypertension count sets diabetesHistory to Yes. Otherwise that
			// field keeps whatever default RiskInput gives it.
			if(familyHypertensionCount > 0)
			{
				riskAssessmentInput.diabetesHistory = YesNo.Yes;
			}
		}
		if (diabetic == 1 || ClinicalFlags.isDiabetic() == true) 
		{
			riskAssessmentInput.diabetic = YesNo.Yes;
		}
		else
		{
			riskAssessmentInput.diabetic = YesNo.No;
		}
		if (hypertensive == 1 || ClinicalFlags.isHypertensive() == true) 
		{
			riskAssessmentInput.hypertensive = YesNo.Yes;
		}
		else
		{
			riskAssessmentInput.hypertensive = YesNo.No;
		}

		// Any gender text other than "Male", ignoring case, is treated as Female.
		if (BaseActivity.patientGender.equalsIgnoreCase("Male"))
		{
			riskAssessmentInput.sex = Sex.Male;
		}
		else
		{
			riskAssessmentInput.sex = Sex.Female;
		}
	
		
		
		if (smoker == 1)
		{
			riskAssessmentInput.smoker = YesNo.Yes;
		}
		else
		{
			riskAssessmentInput.smoker = YesNo.No;
		}
		// sedentary == 1 comes from a "no" sedentary-life answer and maps to not physically
		// active.
		if (sedentary == 1) 
		{
			riskAssessmentInput.physicallyActive = YesNo.No;
		}
		else
		{
			riskAssessmentInput.physicallyActive = YesNo.Yes;
		}
		// Baseline data counts as complete only when systolic, diastolic, height and weight are
		// all nonzero. Without it the risk scores below are blanked.
		boolean baselineSafetyData = true;
		
		boolean optionFactorData = true;
		if (labResultCount > 0) 
		{
			if (fastingBlood == 0) 
			{
				optionFactorData = false;
			}
			if (triglycerides == 0) 
			{
				optionFactorData = false;
			}
			if (hdlc == 0) 
			{
				optionFactorData = false;
			}
			if (totalCholesterol == 0) 
			{
				optionFactorData = false;
			}
		}
		if (systolicBp == 0) 
		{
			baselineSafetyData = false;
		}
		if (diastolicBp == 0) 
		{
			baselineSafetyData = false;
		}
		if (smoker == 1 || smoker == 2)
		{
		}
		else
		{
			optionFactorData = false;
		}
		if (diabetesTreatment == 1 || diabetesTreatment == 2)
		{
		}
		else
		{
			optionFactorData = false;
		}

		if (heightM == 0)
		{
			baselineSafetyData = false;
		}
		if (weightKg == 0)
		{
			baselineSafetyData = false;
		}
		
// The calculation runs in every case. Its results are shown only for patients who are neither
// recorded nor flagged hypertensive and who have complete baseline data.
RiskCalculator calculator = new RiskCalculator();
RiskResult result = calculator.calculate(riskAssessmentInput);

		if (hypertensive != 1 && ClinicalFlags.isHypertensive() != true && baselineSafetyData == true)
		{
			riskScore3 = result.riskLow;
			riskScore6 = result.riskMedium;
			riskScore9 = result.riskHigh;
			// Concatenating with "" gives Double.toString text, such as "12.5" or "3.0". Strings
			// of length 2 to 4 go through padDecimalString, while one like "12.345" passes
			// unchanged.
			riskScore3String = "" + riskScore3;
			riskScore6String = "" + riskScore6;
			riskScore9String = "" + riskScore9;
			if (riskScore3String.length() > 1 && riskScore3String.length() < 5) 
			{
				riskScore3String = valueFormatter.padDecimalString(riskScore3String);
			}
			
			if (riskScore6String.length() > 1 && riskScore6String.length() < 5) 
			{
				riskScore6String = valueFormatter.padDecimalString(riskScore6String);
			}
			
			if (riskScore9String.length() > 1 && riskScore9String.length() < 5) 
			{
				riskScore9String = valueFormatter.padDecimalString(riskScore9String);
			}
		}
		else
		{
			riskScore3String = "";
			riskScore6String = "";
			riskScore9String = "";
		}

		// Recorded hypertension always blanks the scores above, so the first two branches cover
		// every recorded hypertensive, split by treatment. The third covers patients flagged
		// hypertensive only from readings, and keeps riskDevelopLayout visible. The fourth covers
		// missing baseline data.
		if (riskScore3String.equalsIgnoreCase("") == true && hypertensive == 1 && hypertensionTreatment== 1) 
		{
			progress3.setVisibility(View.INVISIBLE);
			progress6.setVisibility(View.INVISIBLE);
			progress9.setVisibility(View.INVISIBLE);
			riskDevelopLayout.setVisibility(View.GONE);
			onTreatmentText.setText("Hypertensive on Treatment");
		}
		else if ("".equalsIgnoreCase(riskScore3String) && hypertensive == 1 && hypertensionTreatment != 1)
		{
			progress3.setVisibility(View.INVISIBLE);
			progress6.setVisibility(View.INVISIBLE);
			progress9.setVisibility(View.INVISIBLE);
			riskDevelopLayout.setVisibility(View.GONE);
			onTreatmentText.setText("Hypertensive not on Treatment");
		}
		else if (ClinicalFlags.isHypertensive() == true) 
		{
			progress3.setVisibility(View.INVISIBLE);
			progress6.setVisibility(View.INVISIBLE);
			progress9.setVisibility(View.INVISIBLE);
			
			HashMap<String, String> hypertensionRisk = new HashMap<String, String>();
			// The assessor is called again with the same inputs as computeRiskScores so the
			// flagged grade and risk level can be shown in place of the bars.
			hypertensionRisk = riskCalculator.assessHypertensionRisk(familyDiagnosisIds, HealthProfileFragmentActivity.profileStatus, BaseActivity.patientGender, BaseActivity.patientRace, weightKg, waistM, heightM, smoker, diabetic, diabetesTreatment, systolicBp, diastolicBp, hdlc, totalCholesterol, ldlc, creatinine, triglycerides, fastingBlood, symptomIds, hypertensive, hypercholesterolemia, cardiovascularDisease);

			String hypertensionGrade = hypertensionRisk.get("HypertensionGrade");
			String hypertensionRiskLevel = hypertensionRisk.get("HypertensionRiskLevel");

			if (!hypertensionRiskLevel.equalsIgnoreCase("")) 
			{
				onTreatmentText.setText("Your blood pressure reading and risk profile are in keeping with diagnosis of "+hypertensionGrade+ " with " +hypertensionRiskLevel);
			}
			else
			{
				onTreatmentText.setText("Your blood pressure reading and risk profile are in keeping with diagnosis of "+hypertensionGrade);
			}
			
		}
		else if ("".equalsIgnoreCase(riskScore3String)) 
		{
			progress3.setVisibility(View.INVISIBLE);
			progress6.setVisibility(View.INVISIBLE);
			progress9.setVisibility(View.INVISIBLE);
			onTreatmentText.setText(""+getResources().getString(R.string.unknown_str));
		}
		else
		{
			// The bars and their colours use rounded scores while the labels keep the text form.
			// For example, 24.6 shows as "24.6%" on a bar set to 25, which is coloured yellow.
			int riskPercent3 = (int) Math.round(result.riskLow);
			int riskPercent6 = (int) Math.round(result.riskMedium);
			int riskPercent9 = (int) Math.round(result.riskHigh);

			progress3.setVisibility(View.VISIBLE);
			progress6.setVisibility(View.VISIBLE);
			progress9.setVisibility(View.VISIBLE);

			percent3.setText(riskScore3String+"%");
			percent6.setText(riskScore6String+"%");
			percent9.setText(riskScore9String+"%");

			riskYears3.setText("3 Years");
			riskYears6.setText("6 Years");
			riskYears9.setText("9 Years");

			setProgressBars(riskPercent3, riskPercent6, riskPercent9);
		}
	}

	/**
	 * Runs only when both blood pressure values are nonzero. A null grade, left when
	 * computeRiskScores found no reading, matches none of the named grades and falls to the final
	 * branch of its treatment case.
	 */
	private void buildAdvice()
	{
		if (systolicBp != 0 && diastolicBp != 0) 
		{

			if (hypertensionTreatment == 1)
			{
				// The grade checks ignore case, so "Normal Blood Pressure" and "Normal blood
				// pressure" match the same entry.
				if ("Optimal Blood Pressure".equalsIgnoreCase(hypertensionGrade) || "High normal Blood Pressure".equalsIgnoreCase(hypertensionGrade) || "Normal blood pressure".equalsIgnoreCase(hypertensionGrade))
				{
					if (HealthProfileFragmentActivity.profileStatus >= 60 && ("Normal Blood Pressure".equalsIgnoreCase(hypertensionGrade) || "High normal Blood Pressure".equalsIgnoreCase(hypertensionGrade)))
					{
						// Mean arterial pressure is (systolic + 2 × diastolic) / 3. For example,
						// 130/80 gives (130 + 160) / 3 = 96.67, with a pulse pressure of 50.
						// String.format uses the default locale, so the decimal separator can
						// vary.
						double meanArterialPressure =  ((systolicBp + (2.0*diastolicBp))/3.0);
						advice = "Congratulation for achieving a good control of your blood pressure. " +
								"Although your blood pressure seems well controlled your systolic BP  "+systolicBp+"mmHg " +
								"and diastolic BP "+diastolicBp+ "mmHg are below the recommend level for your age. " +
								"Please consult your doctor for review your current treatment." +
								"  Your current mean arterial blood pressure is "+String.format("%.2f",meanArterialPressure)+"mmhg and pulse pressure of "+(systolicBp-diastolicBp)+"mmHg.";
					}
					else
					{
						advice = "CONGRATULATIONS !\n Your current blood pressure reading is within the recommended levels for age systolic BP less than 140mmHg and diastolic BP less than 90mmHg consider maintaining current treatment and a healthy living lifestyle";
	
					}
				}
				else if ("Isolated systolic Hypertension".equalsIgnoreCase(hypertensionGrade))
				{
					// Isolated systolic hypertension advice is split at age 60, both for treated
					// and for untreated patients.
					if (HealthProfileFragmentActivity.profileStatus >= 60) 
					{
						advice = "Your current blood pressure reading systolic BP "+systolicBp+"mmHg diastolic BP "+diastolicBp+"mmHg are in keeping with a diagnosis of Isolated Systolic hypertension in an elderly person on treatment consider maintaining current treatment and a healthy living lifestyle";
					}
					else
					{
						advice = "Your current blood pressure reading systolic BP "+systolicBp+"mmHg diastolic BP "+diastolicBp+"mmHg are in keeping with a diagnosis of Isolated Systolic hypertension in an younger person not on treatment, consider maintaining current treatment and a healthy living lifestyle";
					}
				}
				else 
				{
					advice = "Your current blood pressure reading is above the recommended  levels for age systolic BP less than 130mmHg diastolic BP less than 90mmHg kindly consult your doctor for review of your current treatment and healthy living lifestyle";
				}
			}
			else
			{
				if ("Optimal Blood Pressure".equalsIgnoreCase(hypertensionGrade) || "High normal Blood Pressure".equalsIgnoreCase(hypertensionGrade) || "Normal blood pressure".equalsIgnoreCase(hypertensionGrade))
				{
					advice = "CONGRATULATIONS !\n Your current blood pressure reading is within recommended levels for your age. Continue striving for a healthy living lifestyle and maintenance of your current health situation";
				}
				else if ("Isolated systolic Hypertension".equalsIgnoreCase(hypertensionGrade))
				{

					if (HealthProfileFragmentActivity.profileStatus >= 60) 
					{
						advice = "Your current blood pressure reading systolic BP "+systolicBp+"mmHg diastolic BP "+diastolicBp+"mmHg are in keeping with a diagnosis of Isolated Systolic hypertension in an elderly person not on treatment, kindly consult your doctor for possible initiation of treatment";
					}
					else
					{
						advice = "Your current blood pressure reading systolic BP "+systolicBp+"mmHg diastolic BP "+diastolicBp+"mmHg are in keeping with a diagnosis of Isolated Systolic hypertension in an younger person not on treatment, no treatment is required. review every 12 months.";
					}
				}
				else 
				{
					advice = "Your current blood pressure reading systolic BP "+systolicBp+"mmHg diastolic BP "+diastolicBp+"mmHg are in keeping with "+hypertensionGrade+" in the absence of treatment please consult your doctor for possible initiation of blood pressure treatment and advice on healthy living lifestyle";
				}
			}
		} 
	}
	final void refreshUi()
	{
		// View changes must happen on the main thread, and this may be reached from speech
		// callbacks. The reset is therefore posted through runOnUiThread.
		getActivity().runOnUiThread(new ResetPlayIconRunnable(this));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{
		// The layout is inflated without attaching it, sized to match its parent, and wrapped in a
		// new ScrollView. The ScrollView, not the inflated layout, is returned as the fragment's
		// view.
		rootView = (ViewGroup) inflater.inflate(R.layout.mybloodpressure_fragment, container, false); 
		rootView.measure(0, 0);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		scrollContainer = new ScrollView(getActivity());
		scrollContainer.addView(rootView);

		// The order is required: views and stores must exist before fonts are set, records must be
		// loaded before results are computed, and results are shown before the click listeners are
		// attached.
		initViews();
		setTypefaces();
		loadRecords();
		displayResults();
		setClickListeners();
		return scrollContainer;
	}

	@Override
	public void onDestroyView() 
	{
		// Any current speech is stopped and the engine shut down with the view. The next
		// onCreateView creates a fresh engine in initViews.
		if (tts.isSpeaking()) 
		{
			tts.stop();
		}
		tts.shutdown();
		super.onDestroyView();
	}

}
