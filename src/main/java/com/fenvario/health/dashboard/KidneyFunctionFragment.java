/*
 * Builds a scrollable kidney-function screen for the current patient. It reads family history,
 * diagnoses, vital signs, symptoms and laboratory values from several local stores and turns them
 * into numeric and status fields. It then shows a CKD stage from an eGFR estimate and a
 * urine-albumin advice text. onCreateView runs the steps in a fixed order: views and stores are
 * created, fonts applied, data loaded, the speak button wired, then results shown. The
 * package-private fields tts, ttsReady, speakButton and urineContentView are shared with the
 * listener classes in this package, which call speak and onSpeechFinished to read the advice aloud
 * and switch the button icon.
 */
package com.fenvario.health.dashboard;

import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.HypertensionAssessor;
import com.fenvario.health.risk.KidneyRiskAdvisor;
import com.fenvario.health.risk.TreatmentAdvisor;
import com.fenvario.health.risk.UnitConverter;

import android.widget.ScrollView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class KidneyFunctionFragment extends Fragment {

	/**
	 * Formats with at most two fraction digits and US symbols, so the output always uses '.' and
	 * Double.valueOf can parse it back. loadHealthData uses it to round lab values, for example
	 * 1.236 becomes "1.24".
	 */
	DecimalFormat decimalFormat;
	ScrollView scrollView;
	/**
	 * Inflated layout holding every view; initialize finds its views through it, so it must be set
	 * before initialize runs.
	 */
	ViewGroup rootLayout;

	TextView speakButton;
	TextView urineNameView;
	TextView urineContentView;
	TextView urineResultsInfoView;
	TextView renalDiseaseView;

	TextView ckdStageNumberView;
	TextView ckdStageStatusView;
	TextView ckdStageStatementView;

	/**
	 * Advice shown in urineContentView; it keeps the unknown_str text unless KidneyRiskAdvisor
	 * produces advice in showResults.
	 */
	String resultText;

	ProgressBar ckdProgressBar;

	/**
	 * Set true only by KidneyTtsInitListener after the engine starts successfully;
	 * SpeakClickListener will not speak until then.
	 */
	boolean ttsReady;

	/**
	 * Created in initialize and shut down in onDestroyView; the listener classes use it directly
	 * through this field.
	 */
	TextToSpeech tts;

	/**
	 * Incremented once when a latest lab row exists, whatever its values.
	 */
	int labResultCount;
	/**
	 * Counts family diagnosis IDs equal to 11 or 21; familyRenalRiskCount below counts IDs 12 or
	 * 22.
	 */
	int familyRenalCount;
	int familyRenalRiskCount;

	int riskFactorCount;
	int recordCount;
	/**
	 * These status fields hold 1 for the yes answer and 2 for anything else, including a missing
	 * row or key; sedentaryStatus instead uses 1 for the no answer.
	 */
	int hypercholesterolStatus;
	int hypertensionTreatmentStatus;
	int diabeticStatus;
	int diabetesTreatmentStatus;
	int cvdStatus;
	int smokingStatus;
	int sedentaryStatus;
	int alcoholStatus;
	int hypertensiveStatus;

	String[] familyDiagnosisIds;
	String[] symptomIds;
	String recordDate;
	String urineProtein;

	int systolicBp;
	int diastolicBp;
	/**
	 * Height, waist and hip are the stored values divided by 100, so a stored 170 becomes 1.7.
	 */
	double heightMetres;
	double weightKg;
	double waistMetres;
	double hipMetres;

	/**
	 * Zero means no reading; loadHealthData and updateCkdStage then fall back to the latest lab
	 * row with a nonzero creatinine.
	 */
	double creatinine;
	double hdlCholesterol;
	double ldlCholesterol;
	double triglycerides;
	double totalCholesterol;
	double plasmaOgtt;
	double uricAcid;
	double preprandialGlucose;
	double postprandialGlucose;
	/**
	 * Zero makes showResults look up the latest lab row with a nonzero albumin instead.
	 */
	double urineAlbumin;
	double hsCrp;

	double fastingBloodSugar;
	double randomBloodSugar;
	double hba1c;
	/**
	 * Set by updateCkdStage and again by showResults, both times from the same creatinine and
	 * profile values.
	 */
	double egfr;

	FamilyHistoryDao familyDiagnosisDao;
	MedicalInfoDatabase diagnosisDao;
	VitalSignsDatabase bodyMeasurementDao;
	ObesityDb lifestyleDao;
	SymptomStore symptomDao;
	LaboratoryDatabase labResultDao;
	HealthResultsStore medicalRecordDao;

	UnitConverter recordSummarizer;
	GlucoseAssessment dataExporter;
	DateHelper dateFormatter;

	HypertensionAssessor riskScoreCalculator;
	TreatmentAdvisor trendAnalyzer;
	HealthCalculator egfrCalculator;

	public KidneyFunctionFragment() {

	}

	/**
	 * Must run after rootLayout is inflated. The stores are only constructed here and are opened
	 * around single queries later. TextToSpeech starts asynchronously, so ttsReady stays false
	 * until KidneyTtsInitListener reports success.
	 */
	private void initialize() {
		familyDiagnosisDao = new FamilyHistoryDao(getActivity());
		diagnosisDao = new MedicalInfoDatabase(getActivity());
		bodyMeasurementDao = new VitalSignsDatabase(getActivity());
		lifestyleDao = new ObesityDb(getActivity());
		symptomDao = new SymptomStore(getActivity());
		labResultDao = new LaboratoryDatabase(getActivity());
		medicalRecordDao = new HealthResultsStore(getActivity());
		recordSummarizer = new UnitConverter();
		dataExporter = new GlucoseAssessment();
		dateFormatter = new DateHelper(getActivity());
		riskScoreCalculator = new HypertensionAssessor();
		trendAnalyzer = new TreatmentAdvisor();
		egfrCalculator = new HealthCalculator();

		decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

		speakButton = (TextView) rootLayout.findViewById(R.id.tview_readurineresults);
		urineNameView = (TextView) rootLayout.findViewById(R.id.tview_urinename);
		urineContentView = (TextView) rootLayout.findViewById(R.id.tview_urinecontent);
		urineResultsInfoView = (TextView) rootLayout.findViewById(R.id.tview_urineresultsinfo);

		renalDiseaseView = (TextView) rootLayout.findViewById(R.id.tview_renaldisease);
		ckdStageNumberView = (TextView) rootLayout.findViewById(R.id.tview_ckdstagenumber);
		ckdStageStatusView = (TextView) rootLayout.findViewById(R.id.tview_ckdstagestatus);
		ckdStageStatementView = (TextView) rootLayout.findViewById(R.id.tview_ckdstagestatement);
		ckdProgressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_ckdstage);

		resultText = getResources().getString(R.string.unknown_str);
		ttsReady = false;
		tts = new TextToSpeech(getActivity(), new KidneyTtsInitListener(this));

		// UtteranceProgressListener exists from API 15 on; older devices get the deprecated
		// completion listener. Both routes end in onSpeechFinished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			tts.setOnUtteranceProgressListener(new UtteranceProgressHandler(
					this));
		} else {
			tts.setOnUtteranceCompletedListener(new UtteranceCompletedHandler(
					this));
		}
	}

	/**
	 * Colours the bar and sets the statement for the values updateCkdStage passes: 10 and 8 red, 6
	 * and 5 yellow, 4 light yellow, 2 green. Any other value only moves the bar and leaves the
	 * drawable and statement as they were. Disabling the bar keeps it display-only.
	 */
	private void setStageProgress(int progress) {
		ckdProgressBar.setProgress(progress);
		ckdProgressBar.setEnabled(false);
		if ((progress == 8) || (progress == 10)) {
			ckdProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.redprogressbar));
			ckdStageStatementView
					.setText(getString(R.string.ckdstage8to10_str));
		} else if ((progress == 5) || (progress == 6)) {
			ckdProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.yellowprogressbar));
			ckdStageStatementView
					.setText(getString(R.string.ckdstage5to6_str));
		} else if (progress == 4) {
			ckdProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lightyellow));
			ckdStageStatementView.setText(getString(R.string.ckdstage4_str));
		} else if (progress == 2) {
			ckdProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.greenprogressbar));
			ckdStageStatementView.setText(getString(R.string.ckdstage2_str));
		}
	}

	@SuppressWarnings("deprecation")
	void speak(String text) {
		// Checking the setLanguage result decides whether to speak. If English data is missing or
		// unsupported, the text is only logged, nothing is spoken and the play icon comes back.
		int result = tts.setLanguage(Locale.ENGLISH);
		// Pitch 1 is normal; a rate of 0.8 speaks slower than the default of 1.0.
		tts.setPitch((float) 1);
		tts.setSpeechRate((float) 0.8);

		HashMap<String, String> params = new HashMap<String, String>();
		// The utterance ID lets the completion listeners report the end of this utterance, which
		// is how the play icon comes back.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");

		if (result == TextToSpeech.LANG_MISSING_DATA
				|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("TTS", "Language is not supported");
			onSpeechFinished();
		} else {
			// QUEUE_FLUSH drops anything still queued before this text is spoken.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	/**
	 * Fonts come from static fields on BaseActivity. Name and results-info texts are regular; the
	 * content, disease and stage texts are light italic.
	 */
	private void applyTypefaces() {
		urineNameView.setTypeface(BaseActivity.robotoRegularFont);
		urineContentView.setTypeface(BaseActivity.robotoLightItalicFont);
		urineResultsInfoView.setTypeface(BaseActivity.robotoRegularFont);
		renalDiseaseView.setTypeface(BaseActivity.robotoLightItalicFont);
		ckdStageNumberView.setTypeface(BaseActivity.robotoLightItalicFont);
		ckdStageStatusView.setTypeface(BaseActivity.robotoLightItalicFont);
		ckdStageStatementView.setTypeface(BaseActivity.robotoLightItalicFont);
	}

	/**
	 * Each store is opened and closed around one query. BaseActivity.patientId must parse as an int,
	 * or every lookup throws NumberFormatException.
	 */
	private void loadHealthData() {
		familyDiagnosisDao.open();
		HashMap<String, String> familyDiagnosisInfo = new HashMap<String, String>();
		familyDiagnosisInfo = familyDiagnosisDao
				.findByPatient(Integer.parseInt(BaseActivity.patientId));
		familyDiagnosisDao.close();

		// The family row stores IDs as a list string such as "[11, 21]". Brackets and spaces are
		// stripped and the string is split on commas, giving "11" and "21". A present row adds one
		// to recordCount and riskFactorCount whatever its IDs. "[11, 12]" adds one to each of the
		// two family counts.
		if (!familyDiagnosisInfo.isEmpty()) {
			familyDiagnosisIds = familyDiagnosisInfo
					.get(getString(R.string.tag_familydiagnosisid))
					.replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "")
					.split("\\,");
			recordCount = recordCount + 1;
			riskFactorCount = riskFactorCount + 1;
			for (int family = 0; family < familyDiagnosisIds.length; family++) {
				if ((familyDiagnosisIds[family].trim()
						.equalsIgnoreCase("11")))
					familyRenalCount = familyRenalCount + 1;
				if ((familyDiagnosisIds[family].trim()
						.equalsIgnoreCase("21")))
					familyRenalCount = familyRenalCount + 1;
				if ((familyDiagnosisIds[family].trim()
						.equalsIgnoreCase("12")))
					familyRenalRiskCount = familyRenalRiskCount + 1;
				if ((familyDiagnosisIds[family].trim()
						.equalsIgnoreCase("22")))
					familyRenalRiskCount = familyRenalRiskCount + 1;
			}
		}

		diagnosisDao.open();
		HashMap<String, String> diagnosisinfo = new HashMap<String, String>();
		diagnosisinfo = diagnosisDao.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		diagnosisDao.close();

		// Every answer defaults to the no string, so a missing diagnosis row gives status 2 for
		// each item. A key missing from a present row gives null, which equals also treats as not
		// yes.
		String diabetic = getString(R.string.textno), hypertensive = getString(R.string.textno), diabeticTreatment = getString(R.string.textno), hypertensiveTreatment = getString(R.string.textno), cvd = getString(R.string.textno), hypercholesterol = getString(R.string.textno);

		if (!diagnosisinfo.isEmpty()) {
			hypertensive = diagnosisinfo
					.get(getString(R.string.tag_hypertensive));
			hypertensiveTreatment = diagnosisinfo
					.get(getString(R.string.tag_hypertensivetreatment));
			diabetic = diagnosisinfo.get(getString(R.string.tag_diabetic));
			diabeticTreatment = diagnosisinfo
					.get(getString(R.string.tag_diabetictreatment));
			cvd = diagnosisinfo.get(getString(R.string.tag_CVD));
			hypercholesterol = diagnosisinfo
					.get(getString(R.string.tag_hypercholesterol));
		}

		if (getString(R.string.textyes).equals(diabetic))
			diabeticStatus = 1;
		else
			diabeticStatus = 2;

		if (getString(R.string.textyes).equals(diabeticTreatment))
			diabetesTreatmentStatus = 1;
		else
			diabetesTreatmentStatus = 2;

		if (getString(R.string.textyes).equals(hypertensive))
			hypertensiveStatus = 1;
		else
			hypertensiveStatus = 2;

		if (getString(R.string.textyes).equals(hypertensiveTreatment))
			hypertensionTreatmentStatus = 1;
		else
			hypertensionTreatmentStatus = 2;

		if (getString(R.string.textyes).equals(cvd))
			cvdStatus = 1;
		else
			cvdStatus = 2;

		if (getString(R.string.textyes).equals(hypercholesterol))
			hypercholesterolStatus = 1;
		else
			hypercholesterolStatus = 2;

		bodyMeasurementDao.open();
		HashMap<String, String> bodyMeasurementInfo = new HashMap<String, String>();
		bodyMeasurementInfo = bodyMeasurementDao
				.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
		bodyMeasurementDao.close();

		// Defaults of "0" let the parse calls below work when there is no vital-signs row. With a
		// row, every numeric value must be present and parseable, and SBP and DBP must be whole
		// numbers because they go through Integer.parseInt.
		String height = "0", weight = "0", SBP = "0", DBP = "0", smoking = "", alcoholic = "", sedentarylife = "", waist = "0", hip = "0";
		recordDate = "";

		if (!bodyMeasurementInfo.isEmpty()) {
			height = bodyMeasurementInfo.get(getString(R.string.tag_height));
			weight = bodyMeasurementInfo.get(getString(R.string.tag_weight));
			SBP = bodyMeasurementInfo.get(getString(R.string.tag_SBP));
			DBP = bodyMeasurementInfo.get(getString(R.string.tag_DBP));
			waist = bodyMeasurementInfo.get(getString(R.string.tag_waist));
			hip = bodyMeasurementInfo.get(getString(R.string.tag_hip));
			smoking = bodyMeasurementInfo.get(getString(R.string.tag_smoking));
			alcoholic = bodyMeasurementInfo
					.get(getString(R.string.tag_alcoholic));
			sedentarylife = bodyMeasurementInfo
					.get(getString(R.string.tag_sedentarylife));
			recordDate = bodyMeasurementInfo
					.get(getString(R.string.tag_recorddate));
		}

		// Smoking history: 1 - Smoker
		if (getString(R.string.textyes).trim().equalsIgnoreCase(smoking)) {
			smokingStatus = 1;
			// Each lifestyle status set to 1 adds one to riskFactorCount.
			riskFactorCount = riskFactorCount + 1;
		} else {
			smokingStatus = 2;
		}

		/*
		 * Sedentary life: 1 - the sedentary-life answer is no
		 */
		if (getString(R.string.textno).trim().equalsIgnoreCase(sedentarylife)) {
			sedentaryStatus = 1;
			riskFactorCount = riskFactorCount + 1;
		} else {
			sedentaryStatus = 2;
		}

		/*
		 * Alcohol use: 1 - takes alcohol
		 */
		if (getString(R.string.textyes).trim().equalsIgnoreCase(alcoholic)) {
			alcoholStatus = 1;
			riskFactorCount = riskFactorCount + 1;
		} else {
			alcoholStatus = 2;
		}

		// For example, a stored height of "170" gives 1.7 and a waist of "85" gives 0.85.
		heightMetres = (double) Double.parseDouble(height) / 100;
		weightKg = Double.parseDouble(weight);
		systolicBp = Integer.parseInt(SBP);
		diastolicBp = Integer.parseInt(DBP);
		waistMetres = (double) Double.parseDouble(waist) / 100;
		hipMetres = (double) Double.parseDouble(hip) / 100;

		/*
		 * Load the signs and symptoms of patient
		 */
		symptomDao.open();
		HashMap<String, String> symptomInfo = new HashMap<String, String>();
		symptomInfo = symptomDao.getSymptoms(Integer.parseInt(BaseActivity.patientId));
		symptomDao.close();

		// Uses the same list-string format as the family IDs; symptomIds keeps its previous value
		// when there is no symptom row.
		if (!symptomInfo.isEmpty()) {
			symptomIds = symptomInfo
					.get(getString(R.string.tag_symptomsnameid))
					.replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "")
					.split("\\,");
		}

		labResultDao.open();
		HashMap<String, String> labResultInfo = new HashMap<String, String>();
		labResultInfo = labResultDao.getLatestLaboratory(Integer
				.parseInt(BaseActivity.patientId));
		labResultDao.close();

		// Lab defaults of "0" mirror the vital-signs defaults. Zero later means "no reading" for
		// creatinine and albumin.
		String randomBloodResult = "0", fastingBloodResult = "0", HBA1CResult = "0", hdlResult = "0", ldlResult = "0", triglycerideResult = "0", creatinineResult = "0", totalCholesterolResult = "0", glucoseResult = "0", uricAcidResult = "0", preprandialResult = "0", postprandialResult = "0", albuminResult = "0", hsCrpResult = "0";
		urineProtein = "";

		if (!labResultInfo.isEmpty()) {
			randomBloodResult = labResultInfo
					.get(getString(R.string.tag_randomblood));
			fastingBloodResult = labResultInfo
					.get(getString(R.string.tag_fastingblood));
			HBA1CResult = labResultInfo.get(getString(R.string.tag_HBA1C));
			hdlResult = labResultInfo.get(getString(R.string.tag_HDLC));
			ldlResult = labResultInfo.get(getString(R.string.tag_LDLC));
			triglycerideResult = labResultInfo
					.get(getString(R.string.tag_triglycerides));
			creatinineResult = labResultInfo
					.get(getString(R.string.tag_creatinine));
			totalCholesterolResult = labResultInfo
					.get(getString(R.string.tag_totalcholesterol));
			glucoseResult = labResultInfo
					.get(getString(R.string.tag_plasmaogtt));
			uricAcidResult = labResultInfo
					.get(getString(R.string.tag_URICacid));
			preprandialResult = labResultInfo
					.get(getString(R.string.tag_preprandial));
			postprandialResult = labResultInfo
					.get(getString(R.string.tag_postprandial));
			albuminResult = labResultInfo
					.get(getString(R.string.tag_urinealbumin));
			hsCrpResult = labResultInfo.get(getString(R.string.tag_hsCRP));
			urineProtein = labResultInfo
					.get(getString(R.string.tag_urineprotein));

			labResultCount = labResultCount + 1;

		}

		// Each value is parsed, formatted to at most two decimals and parsed back, so 5.678
		// becomes 5.68 and 7.0 stays 7.0.
		randomBloodSugar = Double.parseDouble(randomBloodResult);
		randomBloodSugar = Double.valueOf(decimalFormat
				.format(randomBloodSugar));
		fastingBloodSugar = Double.parseDouble(fastingBloodResult);
		fastingBloodSugar = Double.valueOf(decimalFormat
				.format(fastingBloodSugar));
		hba1c = Double.parseDouble(HBA1CResult);
		hba1c = Double.valueOf(decimalFormat.format(hba1c));
		hdlCholesterol = Double.parseDouble(hdlResult);
		hdlCholesterol = Double.valueOf(decimalFormat.format(hdlCholesterol));
		ldlCholesterol = Double.parseDouble(ldlResult);
		ldlCholesterol = Double.valueOf(decimalFormat.format(ldlCholesterol));
		triglycerides = Double.parseDouble(triglycerideResult);
		triglycerides = Double.valueOf(decimalFormat.format(triglycerides));
		creatinine = Double.parseDouble(creatinineResult);
		creatinine = Double.valueOf(decimalFormat.format(creatinine));
		totalCholesterol = Double.parseDouble(totalCholesterolResult);
		totalCholesterol = Double
				.valueOf(decimalFormat.format(totalCholesterol));
		plasmaOgtt = Double.parseDouble(glucoseResult);
		plasmaOgtt = Double.valueOf(decimalFormat.format(plasmaOgtt));
		uricAcid = Double.parseDouble(uricAcidResult);
		uricAcid = Double.valueOf(decimalFormat.format(uricAcid));
		preprandialGlucose = Double.parseDouble(preprandialResult);
		preprandialGlucose = Double.valueOf(decimalFormat
				.format(preprandialGlucose));
		postprandialGlucose = Double.parseDouble(postprandialResult);
		postprandialGlucose = Double.valueOf(decimalFormat
				.format(postprandialGlucose));
		urineAlbumin = Double.parseDouble(albuminResult);
		urineAlbumin = Double.valueOf(decimalFormat.format(urineAlbumin));
		hsCrp = Double.parseDouble(hsCrpResult);
		hsCrp = Double.valueOf(decimalFormat.format(hsCrp));

		/*
		 * This value used for risk calculation
		 */
		if (creatinine == 0) {
			labResultDao.open();
			HashMap<String, String> creatinineInfo = new HashMap<String, String>();
			creatinineInfo = labResultDao.getLatestLaboratoryWhere(
					Integer.parseInt(BaseActivity.patientId),
					getString(R.string.tag_creatinine) + "!=0");
			labResultDao.close();

			if (creatinineInfo.size() != 0)
				creatinine = Double.parseDouble(creatinineInfo
						.get(getString(R.string.tag_creatinine)));
		}
	}

	private void setSpeakClickListener() {
		speakButton.setOnClickListener(new SpeakClickListener(this));
	}

	/**
	 * Must run after loadHealthData. updateCkdStage goes first because it may fill creatinine from
	 * an older row, and the eGFR computed here then uses that value.
	 */
	private void showResults() {
		updateCkdStage();

		egfr = egfrCalculator.calculateEgfr(creatinine,
				HealthProfileFragmentActivity.profileStatus,
				BaseActivity.patientGender, BaseActivity.patientRace, "");

		KidneyRiskAdvisor riskAdvisor = new KidneyRiskAdvisor();
		String albuminDate = "";

		// A nonzero albumin from the latest lab row is used directly. Otherwise the latest row
		// with a nonzero albumin is fetched and its date kept to label the advice. If no such row
		// exists, resultText keeps its unknown text.
		if((urineAlbumin!=0))
			resultText = riskAdvisor.getRiskAdvice(
					diabeticStatus, BaseActivity.patientGender, egfr,
					this.urineAlbumin, this.urineProtein);
		// This value used for risk calculation
		else {
			HashMap<String, String> resultInfo = new HashMap<String, String>();
			labResultDao.open();
			resultInfo = labResultDao.getLatestLaboratoryWhere(
					Integer.parseInt(BaseActivity.patientId),
					getString(R.string.tag_urinealbumin) + "!=0");
			labResultDao.close();

			if (resultInfo.size() != 0) {
				urineAlbumin = Double.parseDouble(resultInfo
						.get(getString(R.string.tag_urinealbumin)));
				urineAlbumin = Double.valueOf(decimalFormat
						.format(urineAlbumin));

				albuminDate = resultInfo
						.get(getString(R.string.tag_recorddate));

				resultText = riskAdvisor.getRiskAdvice(
						diabeticStatus, BaseActivity.patientGender, egfr,
						this.urineAlbumin, this.urineProtein);
			}
		}
		// The date line is the albumin row's date when the fallback found one. Otherwise it is the
		// latest vital-signs date, shown only when real advice was produced.
		urineContentView.setText(resultText);
		if (!albuminDate.equalsIgnoreCase("")) {

			albuminDate = dateFormatter.toDisplayDate(albuminDate);
			urineContentView.append("\nRecorded on: " + albuminDate);

		} else if (!recordDate.equalsIgnoreCase("")) {
			if (!resultText
					.equalsIgnoreCase(getString(R.string.unknown_str))) {
				recordDate = dateFormatter.toDisplayDate(recordDate);
				urineContentView.append("\nRecorded on: " + recordDate);
			}
		}
	}

	/**
	 * The fallback query here runs only if creatinine is still 0 after loadHealthData.
	 */
	private void updateCkdStage() {
		if (creatinine == 0) {
			labResultDao.open();
			HashMap<String, String> creatinineInfo = new HashMap<String, String>();
			creatinineInfo = labResultDao.getLatestLaboratoryWhere(
					Integer.parseInt(BaseActivity.patientId),
					getString(R.string.tag_creatinine) + "!=0");
			labResultDao.close();

			if (creatinineInfo.size() != 0)
				creatinine = Double.parseDouble(creatinineInfo
						.get(getString(R.string.tag_creatinine)));
		}

		if (creatinine != 0) {
			// Estimate GFR from creatinine
			egfr = egfrCalculator.calculateEgfr(creatinine,
					HealthProfileFragmentActivity.profileStatus,
					BaseActivity.patientGender, BaseActivity.patientRace, "");

			ckdProgressBar.setVisibility(View.VISIBLE);
			ckdStageStatusView.setText("Stage");

			// Example: an eGFR of 52 is not below 45 but is below 60, so it shows CKD 3A with
			// progress 5 and a yellow bar. Exactly 15 counts as CKD 5, while exactly 30 falls to
			// CKD 3B.
			if (egfr <= 15) {
				ckdStageNumberView.setText("CKD 5");
				setStageProgress(10);
			} else if (egfr < 30) {
				ckdStageNumberView.setText("CKD 4");
				setStageProgress(8);
			} else if (egfr < 45) {
				ckdStageNumberView.setText("CKD 3B");
				setStageProgress(6);
			} else if (egfr < 60) {
				ckdStageNumberView.setText("CKD 3A");
				setStageProgress(5);
			} else if (egfr < 90) {
				ckdStageNumberView.setText("CKD 2");
				setStageProgress(4);
			} else {
				ckdStageNumberView.setText("CKD 1");
				setStageProgress(2);
			}
		} else {
			// With no nonzero creatinine, the bar is hidden but keeps its layout space, and the
			// statement reads the unknown text.
			ckdProgressBar.setVisibility(View.INVISIBLE);
			ckdStageStatementView.setText(""
					+ getResources().getString(R.string.unknown_str));
		}
	}

	/**
	 * TTS callbacks may arrive off the UI thread, so the icon change is posted to it. speak and
	 * SpeakClickListener also call this directly.
	 */
	final void onSpeechFinished() {
		getActivity().runOnUiThread(new PlayIconRunnable(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedState) {
		// attachToRoot is false because the layout is wrapped in a ScrollView below instead of
		// being added to container.
		rootLayout = (ViewGroup) inflater.inflate(
				R.layout.mykidneyfunctions_fragment, container, false);

		rootLayout.measure(0, 0);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		scrollView = new ScrollView(getActivity());
		scrollView.addView(rootLayout);

		// The order matters: initialize needs rootLayout, applyTypefaces needs the views it finds,
		// loadHealthData needs the stores and decimalFormat, and showResults needs the loaded
		// fields.
		initialize();
		applyTypefaces();
		loadHealthData();
		setSpeakClickListener();
		showResults();

		// The ScrollView, not rootLayout, becomes the fragment's view.
		return scrollView;
	}

	@Override
	public void onDestroyView() {
		// Stops any running speech, then releases the engine; tts cannot be used after shutdown,
		// and a new one is created if the view is rebuilt.
		if (tts.isSpeaking())
			tts.stop();
		tts.shutdown();
		super.onDestroyView();
	}
}
