/*
 * Builds a scrolling patient summary screen. When the view is created, it reads into fields the
 * latest vital signs, the stored symptom ids and the latest nonzero lab results for
 * BaseActivity.patientId from three local stores. It then fills one text view with symptom advice
 * and another with metabolic, nicotine, alcohol and risk text. A read button speaks both texts
 * through a TextToSpeech engine that is created with the view and shut down with it; the engine's
 * completion callbacks and the button share the play/stop icon. The steps in onCreateView must run
 * in order because each reads fields the previous one set.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;

import java.util.HashMap;
import java.util.Locale;

import android.widget.ScrollView;

/**
 * Patient clinical symptoms fragment
 */
public class MySymptomsFragment extends Fragment {
	
	/**
	 * Ids parsed from the stored symptom list; left unchanged when the patient has no symptom
	 * record, and while null, showSymptomSummary falls back to the unknown text.
	 */
	String[] symptomIds;
	/**
	 * Latest lab values, one query per column; 0.0 means no record with a nonzero value was found.
	 */
	double fastingGlucose, hdlCholesterol, triglycerides, creatinine;
	/**
	 * Height, waist and hip hold the stored strings divided by 100, e.g. a stored "170" becomes
	 * 1.7.
	 */
	double heightMetres, weightKg, systolicBp, diastolicBp, waistMetres, hipMetres;
	/**
	 * Each flag is 1 when the stored answer matches the yes text (for sedentary, the no text),
	 * otherwise 2, including when no vital-sign record exists.
	 */
	int smokingFlag, sedentaryFlag, alcoholFlag;
	String recordDate;
	/**
	 * Assessment scores from the vital-sign record, banded into messages in showMetabolicRisk,
	 * where 0 is reported as not performed.
	 */
	int alcoholScore, smokingScore;

	/* 
	 * Views from the layout inflated in onCreateView()
	 */	
	TextView nameView, contentView, metabolicView, readButton, infoButton;
	com.fenvario.health.risk.HealthCalculator bmiCalculator;
	com.fenvario.health.risk.MetabolicRiskCalculator metabolicCalculator;
	com.fenvario.health.risk.SymptomAdvisor symptomScorer;
	com.fenvario.health.database.VitalSignsDatabase profileStore;
	com.fenvario.health.database.SymptomStore symptomStore;
	com.fenvario.health.database.LaboratoryDatabase labStore;
	ViewGroup rootView;
	ScrollView container;
	TextToSpeech tts;
	/**
	 * Set only by the TextToSpeech init callback on success; until then the read button shows a
	 * wait toast instead of speaking.
	 */
	boolean speechReady;
	
	
	
	/**
	 * Initiate required components
	 */
	private void initComponents(){
		
		// Each store is created here, then opened and closed around every single query in
		// loadProfileData.
		profileStore = new VitalSignsDatabase(getActivity());
		symptomStore = new SymptomStore(getActivity());
		labStore = new LaboratoryDatabase(getActivity());
		symptomScorer = new com.fenvario.health.risk.SymptomAdvisor();
		bmiCalculator = new com.fenvario.health.risk.HealthCalculator();
		metabolicCalculator = new com.fenvario.health.risk.MetabolicRiskCalculator(getActivity());
		
		// rootView must already be inflated, so onCreateView calls this only after inflating the
		// layout.
		readButton = (TextView)rootView.findViewById(R.id.tview_readclinicalsymptoms);
		nameView = (TextView)rootView.findViewById(R.id.tview_clinicalsymptomsname);
		contentView = (TextView)rootView.findViewById(R.id.tview_clinicalsymptomscontent);
		metabolicView = (TextView)rootView.findViewById(R.id.tview_metabolicsydrome);
		infoButton = (TextView)rootView.findViewById(R.id.tview_clinicalsymptomsinfo);
		
		// All lab values are reset here so that loadProfileData() looks each one up again.
		fastingGlucose = 0.0;
		triglycerides = 0.0;
		hdlCholesterol = 0.0;
		creatinine = 0.0;
		speechReady = false;
		
		// Initialisation is asynchronous and onInit may run after onCreateView returns, so nothing
		// may assume the engine is ready yet.
		tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status == TextToSpeech.SUCCESS){
					tts.setLanguage(Locale.ENGLISH);
					speechReady = true;
				}
			} 
		});
		
		// UtteranceProgressListener exists from API 15; older devices get the completed listener
		// instead, and both restore the play icon when speech ends.
		if(Build.VERSION.SDK_INT >= 15){
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
	            @Override
	            public void onDone(String utteranceId) {
	            	showPlayIcon();
	            }
	            @Override
	            public void onError(String utteranceId) {
	            }
	            @Override
	            public void onStart(String utteranceId) {
	            }
			});
       }
       else {
			tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override
				public void onUtteranceCompleted(String utteranceId) {
					showPlayIcon();
				}
			});
       }
	}
	
	/**
	 * TTS completion callbacks arrive off the main thread, so the icon change is posted to the UI
	 * thread.
	 */
	final void showPlayIcon(){
		getActivity().runOnUiThread(new Runnable() {
	    	@Override
	    	public void run() {
	    		readButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play, 0); 
	    	}
	    });
 	}
	
	/**
	 * Shows a cancelable, untitled dialog with a transparent window background whose text view
	 * holds the given text.
	 */
	final void showInfoDialog(String info){
		Dialog infoDialog = new Dialog(getActivity());
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		infoDialog.setContentView(R.layout.cloud_info_dialog);
		infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		infoDialog.setCancelable(true);
		((TextView)infoDialog.findViewById(R.id.tview_info)).setText(info);
		infoDialog.show();
	}
	
	/**  Initialize and load all text view with fonts specified in BaseActivity   */
	private void applyTypefaces(){
		nameView.setTypeface(BaseActivity.robotoRegularFont);
		contentView.setTypeface(BaseActivity.robotoLightItalicFont);
		metabolicView.setTypeface(BaseActivity.robotoLightItalicFont);
		infoButton.setTypeface(BaseActivity.robotoRegularFont);
	}
	
	final void speak(String text){
		// The result of setLanguage decides below whether speech is attempted at all.
		int result = tts.setLanguage(Locale.ENGLISH);
		tts.setPitch(1.0f); 
		tts.setSpeechRate(0.8f);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The engine reports progress per utterance id, so one is given here for the listeners set
		// in initComponents to fire and reset the icon.
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
		
		// No utterance will run in this case, so no completion callback will come and the play
		// icon is restored directly.
		if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
            Log.e("TTS", "Language is not supported");
            showPlayIcon();
        }
        else{       
        	// QUEUE_FLUSH drops anything still queued, so only this text is spoken.
        	tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
		} 
	}
	private void loadProfileData(){
		profileStore.open();
		HashMap<String, String> vitalSigns = new HashMap<String, String>();
		// patientId must parse as an integer or this throws NumberFormatException.
		vitalSigns = profileStore.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
		profileStore.close();

		// Defaults for when there is no vital-sign record: the numeric fields parse to 0, and the
		// empty answers give flag 2.
		String height="0", weight="0", sbp="0", dbp="0", waist="0", hip="0", smoking="", alcoholic="", sedentary="";
		recordDate = "";
		// When a record exists, every tag must be present, since a missing numeric tag yields null
		// and parsing it throws.
		if(!vitalSigns.isEmpty()){
			height = vitalSigns.get(getString(R.string.tag_height));
			weight = vitalSigns.get(getString(R.string.tag_weight));
			sbp = vitalSigns.get(getString(R.string.tag_SBP));
			dbp = vitalSigns.get(getString(R.string.tag_DBP));
			waist = vitalSigns.get(getString(R.string.tag_waist));
			hip = vitalSigns.get(getString(R.string.tag_hip));
			smoking = vitalSigns.get(getString(R.string.tag_smoking));
			smokingScore = Integer.parseInt(vitalSigns.get(getString(R.string.tag_smokingscore)));
			alcoholic = vitalSigns.get(getString(R.string.tag_alcoholic));
			alcoholScore = Integer.parseInt(vitalSigns.get(getString(R.string.tag_alcoholicscore)));
			sedentary = vitalSigns.get(getString(R.string.tag_sedentarylife));
			recordDate =  vitalSigns.get(getString(R.string.tag_recorddate));
		}
		
		/**  Smoking Alcohol sedentary */
		if((getString(R.string.textyes)).trim().equalsIgnoreCase(smoking))
			smokingFlag = 1;
		else
			smokingFlag = 2;
		
		if((getString(R.string.textno)).trim().equalsIgnoreCase(sedentary))
			sedentaryFlag = 1;
		else
			sedentaryFlag = 2;
		
		if((getString(R.string.textyes)).trim().equalsIgnoreCase(alcoholic))
			alcoholFlag = 1;
		else
			alcoholFlag = 2;
		
		
		heightMetres = Double.parseDouble(height) / 100;
		weightKg = Double.parseDouble(weight);
		// Blood pressures must be whole-number strings; a value such as "120.5" makes
		// Integer.parseInt throw.
		systolicBp = Integer.parseInt(sbp);
		diastolicBp = Integer.parseInt(dbp);
		waistMetres = Double.parseDouble(waist) / 100;
		hipMetres = Double.parseDouble(hip) / 100;
		
		HashMap<String, String> patientSymptoms = new HashMap<String, String>();
		symptomStore.open();
		patientSymptoms = symptomStore.getSymptoms(Integer.parseInt(BaseActivity.patientId));
		symptomStore.close();
		if(!patientSymptoms.isEmpty()){
			String tempSymptoms =  patientSymptoms.get(getString(R.string.tag_symptomsnameid));
			// Turns stored text such as "[3, 7, 12]" into "3,7,12", which splits into
			// {"3","7","12"}.
			tempSymptoms = tempSymptoms.replaceAll("\\[", "").replaceAll("\\]","").replace(" ", "");
			symptomIds = tempSymptoms.split("\\,");
		}
		
		
		HashMap<String, String> patientLab = new HashMap<String, String>();
		// Each lab value is queried separately for the latest record where that column is nonzero,
		// so the four values may come from different records; an empty result leaves the value at
		// 0.0.
		if(fastingGlucose == 0.0){
			labStore.open();
			// The condition is built as the column tag followed by "!=0".
			patientLab = labStore.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), 
					getString(R.string.tag_fastingblood)+"!=0");
			labStore.close();
			if(patientLab.size() != 0){
				fastingGlucose = Double.parseDouble(patientLab.get(getString(R.string.tag_fastingblood)));
			}
		}
		
		if(triglycerides == 0.0){
			labStore.open();
			patientLab = labStore.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), 
					getString(R.string.tag_triglycerides)+"!=0");
			labStore.close();
			if(patientLab.size() != 0){
				triglycerides = Double.parseDouble(patientLab.get(getString(R.string.tag_triglycerides)));
			}
		}
		if(hdlCholesterol == 0.0){
			labStore.open();
			patientLab = labStore.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), 
					getString(R.string.tag_HDLC)+"!=0");
			labStore.close();
			if(patientLab.size() != 0){
				hdlCholesterol = Double.parseDouble(patientLab.get(getString(R.string.tag_HDLC)));
			}
		}
		if(creatinine == 0.0){
			labStore.open();
			patientLab = labStore.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId), 
					getString(R.string.tag_creatinine)+"!=0");
			labStore.close();
			if(patientLab.size() != 0){
				creatinine = Double.parseDouble(patientLab.get(getString(R.string.tag_creatinine)));
			}
		}
	}
	
	private void showSymptomSummary(){
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showInfoDialog(getResources().getString(R.string.symptoms_info_str));
			}
		});
		readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The button toggles: while speaking it stops and shows the play icon; otherwise
            	// it shows the stop icon and reads both texts joined without a separator.
            	if(tts.isSpeaking()){
            		tts.stop();
            		readButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play, 0);
            	}else{
            		if(speechReady){
            			String speechText = contentView.getText().toString() + metabolicView.getText().toString();
            			readButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_stop, 0);
            			speak(speechText);
            		}else{
            			Toast.makeText(getActivity(), "Please wait while initialing the speech.", Toast.LENGTH_LONG).show();
            		}
            	}
            }
        });
		String suggestionText = "";
		// Advice is built from the symptom ids, patient gender and creatinine; an empty result or
		// null ids shows the unknown text instead.
		if(symptomIds != null){
			suggestionText = symptomScorer.buildAdvice(symptomIds, BaseActivity.patientGender, creatinine);
		}
		if(suggestionText.equalsIgnoreCase(""))
			suggestionText = getResources().getString(R.string.unknown_str);
		contentView.setText(suggestionText);
	}

	/**
	 * Display patient's metabolic syndrome
	 */
	private void showMetabolicRisk(){
		String metabolicSyndrome = "";
		double bmi = bmiCalculator.calculateBmi(heightMetres, weightKg);	
		// Waist goes back to centimetres for the threshold, e.g. a stored "105" gives 1.05, then
		// 105, which passes the male check of more than 102.
		double wcCm = waistMetres * 100;
		
		// The metabolic message is added only when waist and all six other values pass their
		// limits (HDL must be below its limit); any one failing leaves it out.
		if(BaseActivity.patientGender.equalsIgnoreCase("Male")){
			/** Male criteria */
			if(wcCm > 102){
				if((bmi > 30) && 
					(triglycerides > 1.7) && 
					(hdlCholesterol < 1.03) && 
					(systolicBp > 130) && 
					(diastolicBp > 85) && 
					(fastingGlucose > 5.6))
					metabolicSyndrome = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}
		else{
			/** Female  criteria */
			if(wcCm > 88){
				// Any gender other than Male reaches this branch, but the message is added only
				// when the gender is Female, ignoring case.
				if((BaseActivity.patientGender.equalsIgnoreCase("Female")) && 
					(bmi > 30) && 
					(triglycerides > 1.7) && 
					(hdlCholesterol < 1.03) && 
					(systolicBp > 130) && 
					(diastolicBp > 85) && 
					(fastingGlucose > 5.6))				
					metabolicSyndrome = getResources().getString(R.string.metabolicsyn_str)+"\n";
			}
		}
		
		/**   FOR SMOKING   */
		if(smokingFlag==1){
			// Bands are checked in order and the first matching upper limit wins, e.g. 3 gives low
			// to moderate, 5 gives moderate and 8 or more gives high.
			if(smokingScore == 0)
				metabolicSyndrome += "Nicotine dependency score not performed"	+"\n";
			else if(smokingScore <= 2)
				metabolicSyndrome += "Your nicotine dependency assessment report indicates a low nicotine dependency score"	+"\n";
			else if(smokingScore <= 4)
				metabolicSyndrome += "Your nicotine dependency assessment report indicates a low to moderate nicotine dependency score"+"\n";
			else if(smokingScore <= 7)
				metabolicSyndrome += "Your nicotine dependency assessment report indicates a moderate nicotine dependency score"+"\n";
			else if(smokingScore >= 8)
				metabolicSyndrome += "Your nicotine dependency assessment report indicates a high nicotine dependency score"+"\n";
		}
		
		/**   FOR ALCOHOL*/
		if(alcoholFlag==1){
			// Alcohol uses the same banding: 12 gives the increasing message, 18 the higher one,
			// and anything above 19 falls through to the final branch and gives the possible
			// disorder message.
			if(alcoholScore == 0)
				metabolicSyndrome += "Alcohol use disorder assessment not performed"+"\n";
			else if(alcoholScore <= 7)
				metabolicSyndrome += "Your alcohol use assessment report indicates a low alcohol use disorder"+"\n";
			else if(alcoholScore <= 15)
				metabolicSyndrome += "Your alcohol use assessment report indicates a increasing alcohol use disorder"+"\n";
			else if(alcoholScore <= 19)
				metabolicSyndrome += "Your alcohol use assessment report indicates a higher alcohol use disorder"+"\n";
			else if(alcoholScore >= 8)
				metabolicSyndrome += "Your alcohol use assessment report indicates a possible alcohol use disorder"+"\n";
		}
		// The calculator's risk advice is always appended last, after any metabolic and assessment
		// lines.
		metabolicSyndrome += metabolicCalculator.buildRiskAdvice(HealthProfileFragmentActivity.profileStatus, 
				BaseActivity.patientGender, BaseActivity.patientRace);
		metabolicView.setText(metabolicSyndrome);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, then wrapped in a new ScrollView, which is what the fragment
		// returns.
		rootView = (ViewGroup) inflater.inflate(R.layout.mysymptoms_fragment, container, false);
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.container = new ScrollView(getActivity());
		this.container.addView(rootView);
		// Order matters: views and stores must exist before data loads, and both display steps
		// read the fields that loadProfileData fills.
		initComponents();
		applyTypefaces();
		loadProfileData();
		showSymptomSummary();
		showMetabolicRisk();
		return this.container;
	}
	
	
    @Override
    public void onDestroyView() {
       // Shutdown TTS
        if(tts.isSpeaking())
            tts.stop();
        // Shutdown releases the engine created in initComponents; a new one is created each time
        // the view is created.
        tts.shutdown();
        super.onDestroyView();
    }
	

}
