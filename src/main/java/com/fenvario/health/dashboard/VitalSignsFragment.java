/*
 * Collects a patient's height, weight, blood pressure, waist and hip measurements and lifestyle
 * answers, checks their ranges and saves them with derived BMI, pulse pressure and risk classes to
 * shared preferences. A second path, computeRiskAssessment, ignores the on-screen fields and
 * builds renal, lipid and diabetes screening advice from the latest stored vital signs, medical
 * info, history and laboratory records, sending each message to LogDispatcher.dispatch.
 * onCreateView drives the setup: it inflates the layout, initViews binds widgets and helpers,
 * stored height, weight and medical answers are loaded, and setListeners attaches input handlers
 * last so prefilled values are converted once. Many fields carry intermediate results between
 * methods, so the order of calls decides what each method sees.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.MyHealthFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ExternalStorageHelper;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.HypertensionAssessor;
import com.fenvario.health.risk.RiskAssessor;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Most state lives in fields rather than parameters: bound widgets, parsed inputs, 1/2 risk codes
 * and advice strings are written by one method and read by another. A method's result therefore
 * depends on which methods ran before it during the fragment's lifetime.
 */
public class VitalSignsFragment extends Fragment {
	
	/**
	 * Root of the inflated vitalsign_fragment layout. Every findViewById in initViews searches it,
	 * so onCreateView must assign it before initViews runs.
	 */
	ViewGroup containerBg;
	Button nextButton,yesButton,noButton;
	
	TextView vitalSignsLabel,checkSmokingLabel,checkAlcoholLabel,checkSedentaryLabel,checkHypertensionLabel,
			 checkDiabetesLabel,bpLabel,lifestyleLabel,medHistoryLabel,dialogHeader,dialogDescription;
	CheckBox smokingCheckBox,alcoholCheckBox,sedentaryCheckBox,diabetesCheckBox,hypertensionCheckBox,cmsCheckBox,lbsCheckBox;
	EditText heightCmField,weightKgField,weightLbsField,sbpField,dbpField,waistField,hipField,heightField;
	RelativeLayout diabeticLayout,hypertensiveLayout;
	LinearLayout bpLayout,bpContentLayout,lifestyleLayout,lifestyleContentLayout,
				 medHistoryLayout,medHistoryContentLayout;
	/**
	 * Working strings shared between methods. The *Text values are read from the input fields in
	 * saveVitalSigns and may be replaced by converted or defaulted values, such as an empty waist
	 * becoming "0". The *Record, *Value and *Date strings come from database maps in
	 * computeRiskAssessment and are null when a map has no entry for the key.
	 */
	String heightInput,heightCmText,weightKgText,weightLbsText,sbpText,dbpText,
		   waistText,hipText,smokingText,alcoholText,sedentaryText,todayDate,diabeticTitle,treatmentPrompt,
		   obesityClass,obesityRisk,diabetesRisk,obesityRank,hypertensionGrade,
		   hypertensiveStatus,diabeticStatus,diabeticTreatment,hypertensiveTreatment,
		   diabetesCount,hypertensionCount,vitalsPrefsName,medicalPrefsName,heightRecord,weightRecord,
		   latestScreenDate,alcoholRecord,smokingRecord,sedentaryRecord,riskFactorsText,hba1cValue,sbpRecord,dbpRecord,
		   fastingGlucoseValue,randomGlucoseValue,ogttValue,possessivePronoun,nextCheckDate,recordDate,
		   creatinineValue,creatinineDate,totalCholesterolValue,triglyceridesValue,ldlValue,
		   totalCholesterolDate,triglyceridesDate,ldlDate,hdlValue,hdlDate,ckdStage,ckdAdvice,
		   fastingGlucoseDate,hba1cDate,ogttDate,totalCholesterolNote,hdlNote,screeningNote,glucoseRecordDate,glucoseTestName,
		   totalCholesterolDue,hdlDue,lipidLatestDate,lipogramNote,lipidTestName,nextDueTests,
		   urineAlbuminValue,urineAlbuminDate,albuminRiskText,albuminNote,glycemiaText,urineAlbuminRecordDate;
	String riskNote="";
	/**
	 * Most *Code fields use 1 for a present risk or a yes answer and 2 for an absent one. Their
	 * starting value 0 matches neither, and several are assigned only when a record exists, so
	 * without one they keep whatever they held. ckdStageNumber uses 1 to 5 with 31 for stage 3B;
	 * albuminRiskLevel uses 1 to 3.
	 */
	int smokingScore,alcoholScore,obesityNumber,hypertensionScore,age,medicalRecordCount,
		diabeticStatusCode,diabeticTreatCode,hypertensionCode,cholesterolCode,alcoholCode,smokingCode,sedentaryCode,
		sbpCode,dbpCode,ethnicityCode,dyslipidemiaCode,smokingSedentaryCode,ckdStageNumber,albuminRiskLevel;
	/**
	 * Counters kept for the fragment's lifetime. The alert counts stop onCreateView from raising
	 * the same diabetes or hypertension dialog twice for one instance, and a treatment count above
	 * zero makes saveVitalSigns write the treatment answers.
	 */
	int diabeticDialogCount=0,hypertensiveDialogCount=0,diabeticTreatmentCount=0,
		hypertensiveTreatmentCount=0,hypertensiveAlertCount=0,diabeticAlertCount=0;
	/**
	 * Metres and kilograms as passed to the BMI and risk calls. savedHeight and savedWeight hold
	 * the last stored values loaded in onCreateView; a non-zero savedWeight turns on the
	 * unchanged-weight question in saveVitalSigns.
	 */
	double waistMeters,heightMeters,weightKg,sbpValue,dbpValue,savedHeight,savedWeight,
		   weightKgComputed,heightCmComputed,egfr;
	/**
	 * While false, a weight equal to savedWeight stops saveVitalSigns from saving and raises the
	 * confirmation question instead.
	 */
	boolean weightConfirmed=false;
	/**
	 * lipidAbnormal is set in the lipid step of computeRiskAssessment and chooses between the
	 * 365-day and 90-day lipid schedules. userVisible is set by setUserVisibleHint and tells
	 * initViews to run computeRiskAssessment.
	 */
	boolean lipidAbnormal,userVisible;
	/**
	 * Assigned in the hypertensive renal path from the urine albumin and creatinine dates.
	 */
	boolean albuminOk=true;
	/**
	 * Record dates collected for glucose and lipid tests; each list is folded with
	 * dateCalc.laterDate to find the most recent screening date.
	 */
	ArrayList glucoseDates,lipidDates;
	/**
	 * Receives the map returned by classifyBloodPressure, read by the keys HypertensionGrade and
	 * HypertensionNumber.
	 */
	HashMap riskMap;
	/**
	 * The pressure picker dialog is kept in a field, while the other dialog builders use locals.
	 */
	Dialog dialog;
	MedicalInfoDatabase medicalDb;
	VitalSignsDatabase vitalsDb;
	LaboratoryDatabase labResultDb;
	HealthResultsStore historyDb;
	HealthCalculator bodyIndexCalc;
	HypertensionAssessor hypertensionCalc;
	DateHelper dateCalc;
	ExternalStorageHelper storageChecker;
	NetworkChecker networkChecker;
	RiskAssessor riskCalculator;
	GlucoseAssessment diabetesScore;
	/**
	 * ScrollView that wraps containerBg; onCreateView returns it as the fragment's view.
	 */
	ScrollView frl;
	HttpJsonClient progressHelper=new HttpJsonClient();
	
	/**
	 * Receives scores from other screens: request code 0 carries SMOKINGSCORE and request code 1
	 * carries ALCOHOLSCORE. If reading the extra throws, for example a NullPointerException when
	 * data is null, the exception is logged and the score falls back to the same default the
	 * getIntExtra call uses, 0 for smoking and 1 for alcohol. Any other request code changes
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		
		case 0:
			try{
				smokingScore=data.getIntExtra("SMOKINGSCORE", 0);

			}catch(Exception ex){
				LogDispatcher.dispatchException(ex);
				smokingScore=0;
			}
			break;
			
		case 1:
			try{
				alcoholScore=data.getIntExtra("ALCOHOLSCORE", 1);
			}catch(Exception ex){
				LogDispatcher.dispatchException(ex);
				alcoholScore=1;
			}
			break;		
		}
	}
	
	/**
	 * Creates the database and calculation helpers, resets the four medical status answers to the
	 * textno string, binds every widget from containerBg and records today's date. It must run
	 * after containerBg is inflated and before applyTypefaces and setListeners, which use the
	 * widgets bound here.
	 */
	private void initViews(){
		
		medicalDb=new MedicalInfoDatabase(getActivity());
		vitalsDb=new VitalSignsDatabase(getActivity());
		labResultDb=new LaboratoryDatabase(getActivity());
		historyDb=new HealthResultsStore(getActivity());
		riskCalculator=new RiskAssessor(getActivity());
		
		diabetesScore=new GlucoseAssessment();
		   
		bodyIndexCalc=new HealthCalculator();
		hypertensionCalc=new HypertensionAssessor();
		dateCalc=new DateHelper(getActivity());
		// age is computed once from BaseActivity.patientBirthDate; onCreateView uses it for the
		// age-21 gate and computeRiskAssessment for every age threshold.
		age=dateCalc.calculateAge(BaseActivity.patientBirthDate);
		storageChecker=new ExternalStorageHelper();
		networkChecker=new NetworkChecker(getActivity());
		riskMap=new HashMap<String,String>();
		// Names of the two preference files: vitalsPrefsName receives the saved measurements and
		// medicalPrefsName the medicalupdate flag.
		vitalsPrefsName=getResources().getString(R.string.prefevital_file);
		medicalPrefsName=getResources().getString(R.string.prefecountoffrec);
		savedHeight=0;
		
		// Defaults that hold until onCreateView reads a stored medical info record; if none exists
		// these textno values are what saveVitalSigns writes with the treatment update.
		diabeticStatus=getResources().getString(R.string.textno);
		diabeticTreatment=getResources().getString(R.string.textno);
		hypertensiveStatus=getResources().getString(R.string.textno);
		hypertensiveTreatment=getResources().getString(R.string.textno);
		
		riskMap=new HashMap<String,String>();
		
		// The date lists start empty here, once per view creation; computeRiskAssessment adds to
		// them without clearing them.
		glucoseDates=new ArrayList();
		lipidDates=new ArrayList();
		
		nextButton=(Button)containerBg.findViewById(R.id.btn_vitalsignsnext);
		  
		heightField=(EditText)containerBg.findViewById(R.id.spin_height);
	        
		cmsCheckBox=(CheckBox)containerBg.findViewById(R.id.chkbox_cms);
		lbsCheckBox=(CheckBox)containerBg.findViewById(R.id.chkbox_lbs);
		smokingCheckBox=(CheckBox)containerBg.findViewById(R.id.switch_smoking);
		alcoholCheckBox=(CheckBox)containerBg.findViewById(R.id.switch_alcoholic);
		sedentaryCheckBox=(CheckBox)containerBg.findViewById(R.id.switch_sedentary);
	        
		diabetesCheckBox=(CheckBox)containerBg.findViewById(R.id.switch_diabetes);
		hypertensionCheckBox=(CheckBox)containerBg.findViewById(R.id.switch_hypertension);
		weightKgField=(EditText)containerBg.findViewById(R.id.edtxt_weight);
	        
		sbpField=(EditText)containerBg.findViewById(R.id.edtxt_sbp);
		dbpField=(EditText)containerBg.findViewById(R.id.edtxt_dbp);
		waistField=(EditText)containerBg.findViewById(R.id.edtxt_weightcircumference);
		hipField=(EditText)containerBg.findViewById(R.id.edtxt_hipcircumference);
		heightCmField=(EditText)containerBg.findViewById(R.id.edtxt_heightcms);
		// The centimetre field is made visible explicitly, whatever visibility the layout gives
		// it.
		heightCmField.setVisibility(View.VISIBLE);
	        
		weightLbsField=(EditText)containerBg.findViewById(R.id.edtxt_weightlbs);
	        
		vitalSignsLabel=(TextView) containerBg.findViewById(R.id.tview_vitalsigns);
		
		checkSmokingLabel=(TextView) containerBg.findViewById(R.id.tview_checksmoking);
		checkAlcoholLabel=(TextView) containerBg.findViewById(R.id.tview_checkalcoholic);
		checkSedentaryLabel=(TextView) containerBg.findViewById(R.id.tview_checksedendarylife);
		checkHypertensionLabel=(TextView) containerBg.findViewById(R.id.tview_checkhypertension);
		checkDiabetesLabel=(TextView) containerBg.findViewById(R.id.tview_checkdiabetes);
   		
		diabeticLayout=(RelativeLayout)containerBg.findViewById(R.id.rlayout_diabetic);
		hypertensiveLayout=(RelativeLayout)containerBg.findViewById(R.id.rlayout_hypertensive);
		
		bpLabel=(TextView)containerBg.findViewById(R.id.tview_bp);
		lifestyleLabel=(TextView)containerBg.findViewById(R.id.tview_lifestyle);
		medHistoryLabel=(TextView)containerBg.findViewById(R.id.tview_medhistory);
		
		bpLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_bp);
		bpContentLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_bpcontent);
		lifestyleLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_lifestyle);
		lifestyleContentLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_lifestylecontent);
		medHistoryLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_medhistory);
		medHistoryContentLayout=(LinearLayout)containerBg.findViewById(R.id.llayout_medhistorycontent);
		
		// smokingText and alcoholText start as textno; saveVitalSigns writes whatever they hold at
		// save time.
		smokingText=getResources().getString(R.string.textno);
		alcoholText=getResources().getString(R.string.textno);
		
		// todayDate uses the db_date pattern so DateHelper can compare it with stored record
		// dates. The one-argument SimpleDateFormat constructor uses the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.db_date));
		todayDate=sdf.format(new Date());
		
		// computeRiskAssessment runs here only if setUserVisibleHint(true) arrived before the view
		// was created. It comes last because it changes diabeticLayout and hypertensiveLayout,
		// which are bound above.
		if(userVisible){
			computeRiskAssessment();
		}
	}
	
	//sbp and dbp pickers
	void showNumberPicker(int numberId){
		
		// Shows a picker for systolic pressure (numberId 1, range 61 to 250, starting at 120) or
		// diastolic pressure (numberId 2, range 41 to 150, starting at 80). The OK listener
		// receives the fragment and the picker, the cancel listener only the fragment. Any other
		// numberId shows the dialog with no range set and no buttons wired.
		dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.numberpicker_dialog);
		
		TextView headerTV=(TextView)dialog.findViewById(R.id.tview_dialogdobcaption);
		Button cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
		Button okButton=(Button)dialog.findViewById(R.id.btn_ok);
		NumberPicker numberPicker=(NumberPicker)dialog.findViewById(R.id.npvalues);
		numberPicker.setFocusable(false);
		
		headerTV.setTypeface(BaseActivity.robotoLightItalicFont);
		
		// Each pressure gets its own pair of listener classes, so the OK and cancel actions for
		// systolic and diastolic stay separate.
		if(numberId==1){
			
			numberPicker.setMaxValue(250);
			numberPicker.setMinValue(61);
			numberPicker.setValue(120);
						
			headerTV.setText(getResources().getString(R.string.sbp_hint));
			okButton.setOnClickListener(new NumberPickerOkListener(this,numberPicker));
			cancelButton.setOnClickListener(new ClearFieldAClickListener( this));
			
		}else if(numberId==2){
			
			numberPicker.setMaxValue(150);
			numberPicker.setMinValue(41);
			numberPicker.setValue(80);
			
			headerTV.setText(getResources().getString(R.string.dbp_hint));
			okButton.setOnClickListener(new NumberPickerLOkListener(this,numberPicker));
			cancelButton.setOnClickListener(new ClearFieldBClickListener(this));
		}
		
		dialog.show();
	}
	
	void showHeightPicker(String numberId){
		
		// Lists the heights_array entries only when numberId equals the height_prompt string,
		// ignoring case. The item listener receives numberId and the dialog.
		Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		TextView headerTV=(TextView)dialog.findViewById(R.id.tview_header);
		ListView listView=(ListView)dialog.findViewById(R.id.lstview_country);
		
		String[] stringArray=null;
		
		if(numberId.equalsIgnoreCase(getString(R.string.height_prompt))){
		   headerTV.setText("Select Height");
		   stringArray=getResources().getStringArray(R.array.heights_array);
		}
		
		// stringArray is filled only by the height_prompt branch above, so that is the only
		// numberId that gives the adapter entries.
		ArrayAdapter<String> heightAdapter=new ArrayAdapter<String>(getActivity(),
				R.layout.listview_text,stringArray);
		
		listView.setAdapter(heightAdapter);
		listView.setOnItemClickListener(new HeightPromptItemListener(this,numberId,dialog));
		
		dialog.show();
	}
	
	final void showOptionDialog(String title,String description){
		
		// Shows a yes/no dialog that setCancelable(false) keeps open until a button is pressed.
		// The title is passed to both listeners together with the dialog; callers use this method
		// for the weight, diabetes, hypertension and treatment questions, so the title is what
		// differs between those uses.
		Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setContentView(R.layout.option_alertdialog);
		
		// Header, description and buttons are stored in fields, so a second dialog opened before
		// the first is answered replaces these references.
		dialogHeader=(TextView)dialog.findViewById(R.id.tview_header);
		dialogDescription=(TextView)dialog.findViewById(R.id.tview_description);
		
		yesButton=(Button)dialog.findViewById(R.id.btn_yes);
		noButton=(Button)dialog.findViewById(R.id.btn_no);
		
		dialogHeader.setText(title);
		dialog.setCancelable(false);
		
		dialogDescription.setText(description);
		dialog.show();
		
		// Fonts are set after show(); the views already exist once setContentView has run, so the
		// order does not stop them from applying.
		dialogHeader.setTypeface(BaseActivity.robotoLightItalicFont);
		dialogDescription.setTypeface(BaseActivity.robotoLightItalicFont);
		
		yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
		noButton.setTypeface(BaseActivity.robotoLightItalicFont);
		
		yesButton.setOnClickListener(new OptionSelectListener(this,title,dialog));
		noButton.setOnClickListener(new OptionClearListener(this,title,dialog));
		
	}
	
	/**
	 * Maps the stage codes used by computeRiskAssessment to description strings. Callers pass 10
	 * for an eGFR of 15 or below, 8 below 30, 6 below 45, 5 below 60, 4 below 90 and 2 otherwise;
	 * 6 and 5 share one string. Any other code returns an empty string.
	 */
	private String ckdStageDescription(int ckdStage){
		
		String stageDescription="";
		
		if(ckdStage==10){
			stageDescription="Severe to very severe end stage kidney failure";
		}else if(ckdStage==8){
			stageDescription=getString(R.string.ckdstage8to10_str);
		}else if(ckdStage==6||ckdStage==5){
			stageDescription=getString(R.string.ckdstage5to6_str);
		}else if(ckdStage==4){
			stageDescription=getString(R.string.ckdstage4_str);
		}else if(ckdStage==2){
			stageDescription=getString(R.string.ckdstage2_str);
		}
		
		return stageDescription;
	}
	
	//renal advice for hypertensive patients with creatinine and urine albumin creatinine ratio results
	private String buildHypertensionAdvice(int ckdStageNumber,int albuminRiskCategory,String urineAlbuminRecordDate){
		
		// Returns an empty string unless both ckdStageNumber and albuminRiskCategory are non-zero.
		// The follow-up date counts from urineAlbuminRecordDate: 365 days by default, 182 for
		// category 3 in stages 1 to 3 and for categories 1 and 2 in stage 3B (code 31) and stage
		// 4, 120 for category 3 in stage 3B or 4, and 90 for every category in stage 5. The text
		// also reads possessivePronoun, ckdAdvice, ckdStage, albuminRiskText and albuminNote,
		// which computeRiskAssessment must fill first.
		String advice="";
		
		String creatinineDaysDifference=dateCalc.daysBetweenToday(creatinineDate);
		
		if(creatinineDaysDifference!=null&&!creatinineDaysDifference.equals("")&&!creatinineDaysDifference.equals("null")){
			
			Integer.parseInt(creatinineDaysDifference);
		}
		
		// All four candidate dates are computed up front and the branch below copies one into
		// nextDue. Example: stage 4 with category 3 uses the 120-day date.
		String nextDue=dateCalc.addDays(urineAlbuminRecordDate,365);
		String next6month=dateCalc.addDays(urineAlbuminRecordDate,182);
		String next3month=dateCalc.addDays(urineAlbuminRecordDate,90);
		String next4months=dateCalc.addDays(urineAlbuminRecordDate,120);
		
		if(ckdStageNumber!=0&&albuminRiskCategory!=0){
			
			boolean overdue;
			String referral;
			
			// Referral wording is added for category 3 in stages 1 to 3 and for every category in
			// stages 3B, 4 and 5; the other valid pairs leave it empty. A pair outside the table
			// sets overdue false and nextDue empty.
			if(ckdStageNumber==1&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==1&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==1&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next6month;
			}else if(ckdStageNumber==2&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==2&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==2&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next6month;
			}else if(ckdStageNumber==3&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==3&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
				referral="";
			}else if(ckdStageNumber==3&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist";
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist";
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next4months,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next4months;
			}else if(ckdStageNumber==4&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next6month;
			}else if(ckdStageNumber==4&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next6month;
			}else if(ckdStageNumber==4&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next4months,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next4months;
			}else if(ckdStageNumber==5&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next3month;
			}else if(ckdStageNumber==5&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next3month;
			}else if(ckdStageNumber==5&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				referral="Consider referring to specialist.";
				nextDue=next3month;
			}else{
				overdue=false;
				referral="";
				nextDue="";
			}
			
			// When isDateAfter(nextDue, todayDate) is true the text reports the age of the albumin
			// test and asks for an immediate repeat; otherwise it gives the next due date in
			// display form.
			if(overdue){
				
				// Age of the albumin test: over 365 days is shown in years, otherwise in 30-day
				// months, with one decimal from String.format in the default locale. Example: 400
				// days gives "1.1year(s)." and 200 days gives "6.7month(s).", with no space before
				// the unit.
				double days=Double.parseDouble(dateCalc.daysBetweenToday(urineAlbuminRecordDate));
				String duration;
				
				if(days>365){
					duration=String.format("%.1f",(days/365))+"year(s).";
				}else{
					duration=String.format("%.1f",(days/30))+"month(s).";
				}
				
				advice="You are hypertensive, "+possessivePronoun
						+" last creatinine and urine albumin creatinine ratio tests results were suggestive of "+ckdAdvice
						+" "+ckdStage+" and "+albuminRiskText+". "+referral
						+" The creatinine and urine albumin creatinine ratio tests are older than "+duration
						+" Please consider an immediate repeat of creatinine and urine albumin creatinine ratio tests.\n"
						+albuminNote;
			}else{
				
				advice="You are hypertensive, "+possessivePronoun
						+" last creatinine and urine albumin creatinine ratio tests results were suggestive of "+ckdAdvice
						+" "+ckdStage+" and "+albuminRiskText+". "+referral+albuminNote
						+" Next due date for creatinine and urine albumin creatinine ratio test is "+dateCalc.toDisplayDate(nextDue);
			}
		}
		
		return advice;
	}
	
	//renal advice for diabetic patients with creatinine and urine albumin creatinine ratio results
	private String buildDiabetesAdvice(int ckdStageNumber,int albuminRiskCategory,String urineAlbuminRecordDate){
		
		// Same schedule table as buildHypertensionAdvice, without referral wording and with
		// glycemiaText in the text, so computeRiskAssessment must set glycemiaText before calling
		// it. Returns an empty string when the stage code or the albumin category is zero.
		String advice="";
		
		String nextDue=dateCalc.addDays(urineAlbuminRecordDate,365);
		String next6month=dateCalc.addDays(urineAlbuminRecordDate,182);
		String next3month=dateCalc.addDays(urineAlbuminRecordDate,90);
		String next4months=dateCalc.addDays(urineAlbuminRecordDate,120);
		
		if(ckdStageNumber!=0&&albuminRiskCategory!=0){
			
			boolean overdue;
			
			// The 182-, 120- and 90-day choices per stage and category match
			// buildHypertensionAdvice exactly; a change to one table needs the same change in the
			// other.
			if(ckdStageNumber==1&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==1&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==1&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==2&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==2&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==2&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==3&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==3&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(nextDue,todayDate);
			}else if(ckdStageNumber==3&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==31&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next4months,todayDate);
				nextDue=next4months;
			}else if(ckdStageNumber==4&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==4&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next6month,todayDate);
				nextDue=next6month;
			}else if(ckdStageNumber==4&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next4months,todayDate);
				nextDue=next4months;
			}else if(ckdStageNumber==5&&albuminRiskCategory==1){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				nextDue=next3month;
			}else if(ckdStageNumber==5&&albuminRiskCategory==2){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				nextDue=next3month;
			}else if(ckdStageNumber==5&&albuminRiskCategory==3){
				overdue=dateCalc.isDateAfter(next3month,todayDate);
				nextDue=next3month;
			}else{
				overdue=false;
				nextDue="";
			}
			
			if(overdue){
				
				// The overdue text gives the test's age in years above 365 days and in 30-day
				// months otherwise, as in buildHypertensionAdvice.
				double days=Double.parseDouble(dateCalc.daysBetweenToday(urineAlbuminRecordDate));
				String duration;
				
				if(days>365){
					duration=String.format("%.1f",(days/365))+"year(s).";
				}else{
					duration=String.format("%.1f",(days/30))+"month(s).";
				}
				
				advice="You are known diabetic, "+possessivePronoun
						+" last creatinine and urine albumin creatinine ratio tests results were suggestive of "+ckdAdvice
						+" "+ckdStage+" and "+albuminRiskText+". "+glycemiaText
						+". The creatinine and urine albumin creatinine ratio tests are older than "+duration
						+" Please consider an immediate repeat of creatinine and urine albumin creatinine ratio tests.\n"
						+albuminNote;
			}else{
				
				// In the not-overdue text glycemiaText and albuminNote come directly before ".
				// Next due date", so their wording decides how the sentence joins.
				advice="You are known diabetic, "+possessivePronoun
						+" last creatinine and urine albumin creatinine ratio tests results were suggestive of "+ckdAdvice
						+" "+ckdStage+" and "+albuminRiskText+". "+glycemiaText+albuminNote
						+". Next due date for creatinine and urine albumin creatinine ratio test is "+dateCalc.toDisplayDate(nextDue);
			}
		}
		
		return advice;
	}
	
	/**
	 * Applies the BaseActivity fonts to the labels, fields, section headers and next button. It
	 * reads widgets bound in initViews, so it must run after it.
	 */
	private void applyTypefaces(){
		
		vitalSignsLabel.setTypeface(BaseActivity.robotoThinFont);
		checkSmokingLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		checkAlcoholLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		checkSedentaryLabel.setTypeface(BaseActivity.robotoLightItalicFont);		
		checkHypertensionLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		checkDiabetesLabel.setTypeface(BaseActivity.robotoLightItalicFont);
			
		weightKgField.setTypeface(BaseActivity.robotoLightItalicFont);
			
		sbpField.setTypeface(BaseActivity.robotoLightItalicFont);
		dbpField.setTypeface(BaseActivity.robotoLightItalicFont);
		waistField.setTypeface(BaseActivity.robotoLightItalicFont);
		hipField.setTypeface(BaseActivity.robotoLightItalicFont);
		heightCmField.setTypeface(BaseActivity.robotoLightItalicFont);
		heightField.setTypeface(BaseActivity.robotoLightItalicFont);
		weightLbsField.setTypeface(BaseActivity.robotoLightItalicFont);
		nextButton.setTypeface(BaseActivity.robotoRegularFont);
		bpLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		lifestyleLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		medHistoryLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		
	}
	
	private void showAlertDialog(String feedbackid){
		
		// Shares the option_alertdialog layout with showOptionDialog but can be cancelled and
		// keeps its views in locals. Only the ids "Close" and "PAPm" set a description; any other
		// id leaves the layout's own text.
		Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setContentView(R.layout.option_alertdialog);
		
		TextView headerTV=(TextView)dialog.findViewById(R.id.tview_header);
		TextView descriptionTV=(TextView)dialog.findViewById(R.id.tview_description);
		
		Button yesButton=(Button)dialog.findViewById(R.id.btn_yes);
		Button noButton=(Button)dialog.findViewById(R.id.btn_no);
		
		headerTV.setText(getString(R.string.alertheader_str));
		dialog.setCancelable(true);
		
		if(feedbackid.equalsIgnoreCase("Close")){
			
			descriptionTV.setText("Do you want to close this patient?");
		
		}else if(feedbackid.equalsIgnoreCase("PAPm")){
			
			descriptionTV.setText("You are within the recommended age group for PAP smear.Do you have PAP smear results?");
		}
		
		dialog.show();
		
		headerTV.setTypeface(BaseActivity.robotoLightItalicFont);
		descriptionTV.setTypeface(BaseActivity.robotoLightItalicFont);
		
		yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
		noButton.setTypeface(BaseActivity.robotoLightItalicFont);
		
		// Yes goes to ToastWorkInProgressListener with the same id, No to
		// VitalSignsDismissClickListener with the dialog.
		yesButton.setOnClickListener(new ToastWorkInProgressListener(this,dialog,feedbackid));

		noButton.setOnClickListener(new VitalSignsDismissClickListener(this,dialog));
		
	}
	
	/**
	 * Attaches the unit, lifestyle, medical history, picker, section and next-button listeners,
	 * then converts values already in the height and weight fields. onCreateView calls it after
	 * filling those fields with the saved height and weight, so the text watchers added here never
	 * saw those values and the conversion is done here directly.
	 */
	private void setListeners(){
		//setting Height and weight listeners
		cmsCheckBox.setChecked(true);	
		// The centimetre box is checked before its listener is attached, so
		// HeightUnitSwitchListener is not called for this starting state.
		cmsCheckBox.setOnCheckedChangeListener(new HeightUnitSwitchListener(this));
		lbsCheckBox.setOnCheckedChangeListener(new CheckedVisibilityListener(this));
			
		//smoking button listener
		smokingCheckBox.setOnCheckedChangeListener(new SmokingCheckListener(this));
	
		//alcohol button listener
		alcoholCheckBox.setOnCheckedChangeListener(new AlcoholCheckListener(this));	
	
		//sedentary switch button
		sedentaryCheckBox.setOnCheckedChangeListener(new ConsentCheckListener(this));	
		diabetesCheckBox.setOnCheckedChangeListener(new VitalSignsDiabeticCheckListener(this));
		hypertensionCheckBox.setOnCheckedChangeListener(new HypertensiveCheckListener(this));
		// The pressure fields and the feet field open dialogs through click listeners. The section
		// layouts get their own listeners, and lifestyleLayout's SectionTwoClickListener is the
		// one saveVitalSigns triggers with performClick.
		sbpField.setOnClickListener(new ShowPageOneClickListener(this));
		dbpField.setOnClickListener(new ShowPageTwoClickListener(this));
		heightField.setOnClickListener(new HeightPromptClickListener(this));
		nextButton.setOnClickListener(new CalcClickListener(this));
		
		bpLayout.setOnClickListener(new SectionOneClickListener(this));
	
		lifestyleLayout.setOnClickListener(new SectionTwoClickListener(this));
	
		medHistoryLayout.setOnClickListener(new SectionThreeClickListener(this));
		
		// heightField has no text watcher of its own in this class, so writing the converted feet
		// value into it below triggers nothing.
		heightCmField.addTextChangedListener(new HeightCmToFeetWatcher(this));
		
		if(!heightCmField.getText().toString().equals("")){
			
			String heightCmsInput=heightCmField.getText().toString();
			
			if(!heightCmsInput.equals("")){
				
				// Converts a centimetre value that is already filled in into the same feet.inches
				// form, because the watcher added above only reacts to later edits. Example: 170
				// cm is 66.93 in, or 5.577 ft. The whole part gives 5 ft and the remainder
				// 0.577×12 = 6.93 rounds to 7, shown as "5.7".
				double heightFtsValue=Double.parseDouble(heightCmsInput)/2.54;
					
				// Inches divided by 12 give decimal feet; splitting the double's string on the dot
				// gives the whole feet.
				double feetValue=heightFtsValue/12;
					
				String splitValue[]=Double.toString(feetValue).split("\\.");
					
				int feetComponent=Integer.parseInt(splitValue[0]);
					
				double inchComponents=feetValue-feetComponent;
					
				inchComponents=inchComponents*12;
					
				int inchComponent=(int)Math.round(inchComponents);
				
				// Rounding can reach 12 inches: 182.8 cm is 71.97 in, 5 ft plus 11.97 in, which
				// rounds to 12 and is carried over to 6 ft 0 in, shown as "6.0".
				if(inchComponent==12){
					feetComponent++;
					inchComponent=0;
				}
					
				// The dot separates feet from inches, so "5.10" means 5 ft 10 in, not 5.1 feet;
				// saveVitalSigns reads the field back in the same form.
				heightField.setText(""+feetComponent+"."+inchComponent);
			}
		}
		
		weightKgField.addTextChangedListener(new WeightKgToLbWatcher(this));
		
		if(!weightKgField.getText().toString().equals("")){
			
			// A kilogram value already present is converted at 2.2 lb per kg, so 70.0 kg becomes
			// "154.00". Locale.US keeps a dot as the decimal mark, so the pound field parses back
			// with Double.parseDouble.
			double weightKg=Double.parseDouble(weightKgField.getText().toString());
			
			double weightLb=weightKg*2.2;

			weightLbsField.setText(String.format(Locale.US,"%.2f",weightLb));
		}
		
		// The pound watcher is attached only after the pound field is filled above, so that write
		// does not convert back into the kilogram field.
		weightLbsField.addTextChangedListener(new WeightLbToKgWatcher(this));
		
	}
	
	
	/**
	 * Reads every measurement field, runs the range checks in a fixed order and saves only if
	 * checkWithFields is still true at the end. bmiError, despite its name, starts true once any
	 * field has content and is cleared by the first failing check; later checks test it before
	 * raising their own alert, so at most one of those alerts appears. The waist checks, the pound
	 * range check and the lifestyle check do not test it. Each alert goes to
	 * LogDispatcher.dispatch with the alertheader_str title.
	 */
	@SuppressLint("SimpleDateFormat")
	final void saveVitalSigns(){
		
		boolean bmiError=false,checkWithFields=false;
	
		heightInput=heightField.getText().toString();
		heightCmText=heightCmField.getText().toString();
		
		weightKgText=weightKgField.getText().toString();
		weightLbsText=weightLbsField.getText().toString();
		
		sbpText=sbpField.getText().toString();
		dbpText=dbpField.getText().toString();
		
		waistText=waistField.getText().toString();
		hipText=hipField.getText().toString();
		
		// All eight fields empty is handled on its own: one alert, no range checks and no save.
		if(heightInput.trim().equals("")&&heightCmText.trim().equals("")&&weightKgText.trim().equals("")&&weightLbsText.trim().equals("")
				&&sbpText.trim().equals("")&&dbpText.trim().equals("")&&waistText.trim().equals("")
				&&hipText.trim().equals("")){
			
			LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
				   ,getResources().getString(R.string.allfieldsempty_str));
		
		}else{
			
			checkWithFields=true;
			bmiError=true;
			
			//WC check
			if(waistText.trim().equals("")){
			
				// An empty waist or hip becomes "0" rather than staying empty, so the later parse
				// into waistMeters succeeds. A filled waist must lie between 65 and 250 inclusive.
				waistText="0";
			}
			else{
				
				if(Double.parseDouble(waistText)<65){
					
					LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
							   ,getResources().getString(R.string.waistabove_str));
					
					bmiError=false;
					checkWithFields=false;
				}else if(Double.parseDouble(waistText)>250){
					
					LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
							   ,getResources().getString(R.string.waistbelow_str));
					
					bmiError=false;
					checkWithFields=false;
				}
			}
			
			//HC check
			if(hipText.trim().equals("")){
				
				hipText="0";
			}
			else{
				
				// Hip uses the same 65 to 250 range, but its alert appears only when no earlier
				// check failed.
				if(Double.parseDouble(hipText)<65){
					
					if(bmiError){
						
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
							   ,getResources().getString(R.string.hipabove_str));
					
						bmiError=false;
					
						checkWithFields=false;
				
					}
				}
				else if(Double.parseDouble(hipText)>250){
					
					if(bmiError){
					
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
							   ,getResources().getString(R.string.hipbelow_str));
					
						bmiError=false;
						checkWithFields=false;
					}
				}
			}

			//weight check
			if(weightKgText.trim().equals("")){
				
				if(weightLbsText.trim().equals("")){
					
					if(bmiError){
						
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
								   ,getResources().getString(R.string.weightempty_str));
							
						bmiError=false;
						checkWithFields=false;
					}
				}
				 
				else{
					
					// The pound branch is guarded by checkWithFields instead of bmiError. A value
					// below 4.4 or above 551 alerts and blocks the save but leaves bmiError true,
					// and the conversion still runs. Example: 154 lb / 2.2 = 70.00, stored as
					// "70.00" in weightKgText.
					if(checkWithFields){
					
						if(Double.parseDouble(weightLbsText)<4.4){
						
							checkWithFields=false;
							
							LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
									   ,getResources().getString(R.string.weightlbs_above_str));
							
						}else if(Double.parseDouble(weightLbsText)>551){
								
							checkWithFields=false;
									
							LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
									   ,getResources().getString(R.string.weightlbs_below_str));
						}
					
						weightKgComputed=Double.parseDouble(weightLbsText)/2.2;
						
						weightKgText=String.format(Locale.US,"%.2f",weightKgComputed);
					}
				}
					
			}else{
				
				// A kilogram value must lie between 2 and 400 inclusive.
				if(Double.parseDouble(weightKgText)<2){
					
					if(bmiError){
					
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
								   ,getResources().getString(R.string.weightkg_above_str));
						
						bmiError=false;
						checkWithFields=false;
					}
				}else if(Double.parseDouble(weightKgText)>400){
					
					if(bmiError){
					
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
							   ,getResources().getString(R.string.weightkg_below_str));
					
						bmiError=false;
						checkWithFields=false;
					}
				}
			}
			
			//height check
			if(heightCmText.trim().equals("")){
				
				if(heightInput.trim().equals("")){
					
					if(bmiError){
					
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
								 ,getResources().getString(R.string.heightempty_str));
					
						bmiError=false;
					
						checkWithFields=false;}
					
				}else{
					
					// The feet field uses a feet.inches form, not decimal feet. "5.7" is 5 ft 7
					// in, giving 5×12+7 = 67 in and 67×2.54 = 170.18 cm. A whole number such as
					// "6" becomes "6.0", which gives 72 in.
					String feetValue=heightInput+".0";
					
					// A value that already has a dot, such as "5.7", becomes "5.7.0"; only the
					// first two parts are read, and a bare "6" still has a second part to read.
					String[] splitValue=feetValue.split("\\.");
					
					double inchComponent=(Integer.parseInt(splitValue[0])*12)+Double.parseDouble(splitValue[1]);
					
					heightCmComputed=inchComponent*2.54;
						
					// Locale.US keeps a dot in heightCmText so the range check and the later parse
					// into heightMeters work.
					heightCmText=String.format(Locale.US,"%.2f",heightCmComputed);
				}
			}
			
			if(!heightCmText.trim().equals("")){
				
				// Centimetres must lie between 50 and 250 inclusive, whichever field supplied
				// them.
				if(Double.parseDouble(heightCmText)<50||Double.parseDouble(heightCmText)>250){
					
					if(bmiError){
				
						LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
								 ,getResources().getString(R.string.height_outrange_str));
						
						bmiError=false;
						checkWithFields=false;
					}
					
				}
			
			}

			// Pulse Pressure : If any one of SBP and DBP is not empty.
			if(!sbpText.equals("")&&dbpText.equals("")){
				
				// Pressures must come as a pair: systolic without diastolic raises dbp_str, and
				// the reverse below raises sbp_str. These tests compare without trimming, unlike
				// the all-empty test above.
				if(bmiError){
								
					LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
				 	       ,getResources().getString(R.string.dbp_str));
					
					bmiError=false;
					checkWithFields=false;
				
				}
			}
			if(sbpText.equals("")&&!dbpText.equals("")){
				
				if(bmiError){
									
					LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
					       ,getResources().getString(R.string.sbp_str));

					bmiError=false;
					checkWithFields=false;
				}
			}

			// This check runs even after an earlier failure: a missing lifestyle answer always
			// alerts and blocks the save, and performClick on lifestyleLayout runs its
			// SectionTwoClickListener.
			if(sedentaryText==null||sedentaryText.equals("")){
				
				LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str)
						,"Please consider living life style");
				lifestyleLayout.performClick();
				
				bmiError=false;
				checkWithFields=false;
			}
			
			//confirmation of old weight
			if(savedWeight!=0&&bmiError){
			
				// Runs only when every check passed and onCreateView loaded a weight. An unchanged
				// weight blocks the save and asks, through showOptionDialog with the weight_hint
				// title, whether it is still the same. Example: savedWeight 70.0 and weightKgText
				// "70" parse to the same double, so the question appears until weightConfirmed is
				// true.
				if(savedWeight==Double.parseDouble(weightKgText)&&!weightConfirmed){
					
					checkWithFields=false;
					
					showOptionDialog(getString(R.string.weight_hint),
									"Your previous weight was "+weightKgText+"kg,is it still the same?");
				}
			}
			
			//saving once all checks passed
			if(checkWithFields){
				//waist in meters
				
				waistMeters=Double.parseDouble(waistText);
				// Centimetres become metres for assessRisk and calculateBmi: 90 cm gives 0.9 and
				// 170.18 cm gives 1.7018. An empty waist saved as "0" gives 0.0 here.
				waistMeters=waistMeters/100;
				
				heightMeters=Double.parseDouble(heightCmText);
				heightMeters=heightMeters/100;
				
				weightKg=Double.parseDouble(weightKgText);
				
				// The map from assessRisk is read with string-resource keys; the obesitynumber_str
				// entry must be an integer string because it is parsed.
				HashMap diabetesTypemap=new HashMap<String,String>();
				
				//parsing degree of obesity
				diabetesTypemap=riskCalculator.assessRisk(BaseActivity.patientGender,waistMeters,weightKg,heightMeters,
										       BaseActivity.patientRace);
				
				diabetesRisk=(String)diabetesTypemap.get(getString(R.string.diabetesrisk_str));
				obesityRank=(String)diabetesTypemap.get(getString(R.string.obesityrank_str));
				obesityRisk=(String)diabetesTypemap.get(getString(R.string.obesityrisk_str));
				obesityClass=(String)diabetesTypemap.get(getString(R.string.obesityclass_str));
				obesityNumber=Integer.parseInt((String)diabetesTypemap.get(getString(R.string.obesitynumber_str)));
				
				//parsing degree of hypertension
				if(!dbpText.equals("")&&!sbpText.equals("")){
					
					sbpValue=Double.parseDouble(sbpText);
					dbpValue=Double.parseDouble(dbpText);
				
					// Classification runs only when both pressures are present and not both zero.
					// When it does not run, hypertensionGrade and hypertensionScore keep whatever
					// they held before, and those values are written to preferences.
					if(sbpValue!=0||dbpValue!=0){
					
						riskMap=hypertensionCalc.classifyBloodPressure(sbpValue,dbpValue);
						hypertensionGrade=(String)riskMap.get("HypertensionGrade");
						hypertensionScore=Integer.parseInt((String)riskMap.get("HypertensionNumber"));
					}
				}
				else{
					
					// Missing pressures are saved as "0.0", the String.valueOf form of 0.0, and
					// both zeros go into the pulse pressure call.
					sbpValue=0.0;
					dbpValue=0.0;
					
					dbpText=String.valueOf(dbpValue);
					sbpText=String.valueOf(sbpValue);					
				}

				double pulsePressure=bodyIndexCalc.subtract(sbpValue,dbpValue);
				double bmi=0;
				
				if(heightMeters!=0){
					
					// BMI stays 0 when height is zero; otherwise formatting with two decimals in
					// Locale.US and parsing back cuts it to two decimals before it is saved.
					String bmiFormat = String.format(Locale.US,"%.02f",bodyIndexCalc.calculateBmi(heightMeters,weightKg));
					bmi=Double.parseDouble(bmiFormat);
				}
	
				// Preferences are written only when storageChecker reports external storage
				// writable. Otherwise nothing is saved and the alert separates storage that is not
				// readable from storage that is readable but not writable.
				if(storageChecker.isExternalWritable()){
					
					SharedPreferences.Editor editor=getActivity().getSharedPreferences(vitalsPrefsName,Context.MODE_PRIVATE).edit();
					editor.putString("Height",heightCmText);
					editor.putString("Weight",weightKgText);
					editor.putString("SBP",sbpText);
					editor.putString("DBP",dbpText);
					editor.putString("Waist",waistText);
					editor.putString("Hip",hipText);
					editor.putString("Smoking",smokingText);
					editor.putInt("SmokingScore",smokingScore);
					editor.putString("Alcohol",alcoholText);
					editor.putInt("AlcoholScore",alcoholScore);
					editor.putString("SedentaryLife",sedentaryText);
					editor.putString("BMI",String.valueOf(bmi));
					editor.putString("PulsePressure",String.valueOf(pulsePressure));
					editor.putString("ObesityRisk",obesityRisk);
					editor.putString("ObesityRank",obesityRank);
					editor.putString("DiabetesRisk",diabetesRisk);
					editor.putString("ObesityClass",obesityClass);
					editor.putInt("ObesityNumber",obesityNumber);
					editor.putString("HypertensionGrade",hypertensionGrade);
					editor.putInt("HypertensionNumber",hypertensionScore);

					// commit writes synchronously, so the values are stored before the page change
					// below.
					editor.commit();
				
					//saving treatment answers to the database
					if(diabeticTreatmentCount>0||hypertensiveTreatmentCount>0){
						
						// Treatment answers are written only after onCreateView asked a treatment
						// question. The local medical table is updated first; then
						// LoadMedicalInfoTask starts when the network is available, or
						// saveMedicalUpdateFlag sets the medicalupdate flag when it is not.
						medicalDb.open();
						medicalDb.updateTreatments(hypertensiveStatus,hypertensiveTreatment,
												   diabeticStatus,diabeticTreatment,
												   Integer.parseInt(BaseActivity.patientId));
						medicalDb.close();
						
						if(networkChecker.isNetworkAvailable()){
							
							new LoadMedicalInfoTask(this).execute(new String[0]);
						
						}else{
							
							saveMedicalUpdateFlag();
						}
					}
					
					((MyHealthFragmentActivity)getActivity()).setCurrentPage(1,true);
				
				}else if(!storageChecker.isExternalReadable()){
					
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),"Storage not available");
				}else{
					
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),"Storage not writable");
				}
			
			}
			
		}
	}
	
	/**
	 * Sets the boolean medicalupdate to true in the medicalPrefsName file; saveVitalSigns calls it
	 * when treatment answers changed and no network was available.
	 */
	final void saveMedicalUpdateFlag(){
		
		SharedPreferences.Editor editor=getActivity().getSharedPreferences(medicalPrefsName,Context.MODE_PRIVATE).edit();
		
		editor.putBoolean("medicalupdate",true);
		editor.commit();
	}
	
	/**
	 * Builds advice from stored records rather than from the fields on screen. It loads the latest
	 * vital signs, valid blood pressure, medical info, history and laboratory results, reduces
	 * them to 1/2 codes, a risk factor list and glycemia and lipid findings, then dispatches
	 * renal, lipid and screening messages. The path depends on whether any vital signs record
	 * exists and on age, with 45 and over getting the longer intervals. Strings it stores in
	 * fields are read by buildHypertensionAdvice and buildDiabetesAdvice, which it calls.
	 */
	private void computeRiskAssessment(){
		
		// These two are cleared on each run; the other notes and dates are overwritten only in the
		// branches that assign them.
		totalCholesterolDue="";
		hdlDue="";
		
		//check PAP smear for women>30years
		if((BaseActivity.patientGender).equalsIgnoreCase("Female")&&age>30){
			
			// BaseActivity.patientGender is the value compared with "Female" here and with "Male" in
			// the HDL-c limits. age is the number computed in initViews.
			showAlertDialog("PAPm");
		}
		
		// Both branches set "your", so the messages read the same for every gender.
		if((BaseActivity.patientGender).equalsIgnoreCase("Female")){
			
			possessivePronoun="your";
		
		}else{
			
			possessivePronoun="your";
		}
		
		// The listed race values give ethnicityCode 1. It is narrowed again once BMI is known: 1
		// is kept only when age is over 25 and the floored BMI is over 23.
		if((BaseActivity.patientRace).equalsIgnoreCase("African")||
				(BaseActivity.patientRace).equalsIgnoreCase("African American")||
				(BaseActivity.patientRace).equalsIgnoreCase("Hispanic")||
				(BaseActivity.patientRace).equalsIgnoreCase("American Indians/Alaska Natives")||
				(BaseActivity.patientRace).equalsIgnoreCase("Asian Americans")||
				(BaseActivity.patientRace).equalsIgnoreCase("Latinos")||
				(BaseActivity.patientRace).equalsIgnoreCase("Native Hawaiians/Pacific Islanders")){
			
			ethnicityCode=1;
			
		}else{
			
			ethnicityCode=2;
		}
			
		vitalsDb.open();
		// recordNumber picks the main branch further down: with no vital signs record only a
		// single age-based message is sent.
		int recordNumber=vitalsDb.countRecords(Integer.parseInt(BaseActivity.patientId));
		  
		HashMap latestVitalsMap=new HashMap<String,String>();
			
		latestVitalsMap=vitalsDb.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
		  
		vitalsDb.close();
			
		// With no vital signs record, height and weight become "0", which makes heightMeters 0 and
		// leaves BMI at 0; the other *Record fields keep earlier values.
		if(latestVitalsMap.isEmpty()){
				
			heightRecord="0";
			weightRecord="0";
			
		}else{
		  
			heightRecord=(String)latestVitalsMap.get(getString(R.string.tag_height));
			weightRecord=(String)latestVitalsMap.get(getString(R.string.tag_weight));
			sbpRecord=(String)latestVitalsMap.get(getString(R.string.tag_SBP));
			dbpRecord=(String)latestVitalsMap.get(getString(R.string.tag_DBP));
			alcoholRecord=(String)latestVitalsMap.get(getString(R.string.tag_alcoholic));
			smokingRecord=(String)latestVitalsMap.get(getString(R.string.tag_smoking));         	  
			sedentaryRecord=(String)latestVitalsMap.get(getString(R.string.tag_sedentarylife));
			recordDate=(String)latestVitalsMap.get(getString(R.string.tag_recorddate));
		}
		
		//latest recorded blood pressure
		vitalsDb.open();
		HashMap latestValidBp=new HashMap<String,String>();
		
		latestValidBp=vitalsDb.getLatestValidBloodPressure(Integer.parseInt(BaseActivity.patientId));
		
		vitalsDb.close();
		
		// A latest valid blood pressure, when found, replaces the SBP and DBP from the latest
		// vital signs record.
		if(latestValidBp.size()!=0){
			
			sbpRecord=(String)latestValidBp.get(getString(R.string.tag_SBP));
			dbpRecord=(String)latestValidBp.get(getString(R.string.tag_DBP));
		}
		  
		heightMeters=Double.parseDouble(heightRecord);
		heightMeters=heightMeters/100;
			
		weightKg=Double.parseDouble(weightRecord);
			
		double bmi=0;
			
		// BMI is floored to a whole number here, unlike the two-decimal value in saveVitalSigns:
		// 29.9 becomes 29, which is below the obesity cut of 30 used later.
		if(heightMeters!=0){
				
			bmi=Math.floor(bodyIndexCalc.calculateBmi(heightMeters,weightKg));
		}
		  
		// Medical answers default to textno and are replaced only when a medical info record
		// exists.
		String diabetic=getString(R.string.textno);
		String diabeticTreat=getString(R.string.textno);
		String hypertensive=getString(R.string.textno);
		String hypercholesterolemicStatus=getString(R.string.textno);
		
		medicalDb.open();
		HashMap medicalInfoMap=new HashMap<String,String>();
	
		medicalInfoMap=medicalDb.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
	
		medicalDb.close();

		historyDb.open();
		HashMap historyMap=new HashMap<String,String>();
			
		historyMap=historyDb.getLatestResult(Integer.parseInt(BaseActivity.patientId));
				
		historyDb.close();
		
		if(!medicalInfoMap.isEmpty()){
			
			hypertensive=(String)medicalInfoMap.get(getString(R.string.tag_hypertensive));
			diabetic=(String)medicalInfoMap.get(getString(R.string.tag_diabetic));
			diabeticTreat=(String)medicalInfoMap.get(getString(R.string.tag_diabetictreatment));
			hypercholesterolemicStatus=(String)medicalInfoMap.get(getString(R.string.tag_hypercholesterol));
		}
		
		//medical history record of dyslipidemia
		String totalDyslipidemia="";
			
		// Only the dyslipidemia count is used from the history. An empty history gives
		// dyslipidemiaCode 2; a count above 1 gives 1 and a count of 0 or 1 gives 2. A history
		// without a usable count leaves the code as it was, 0 on a first run, which lists
		// Dyslipidemia as a risk factor below.
		if(!historyMap.isEmpty()){
			
			String totalHypertension=(String)historyMap.get(getString(R.string.tag_hypertensionnumber));
			totalDyslipidemia=(String)historyMap.get(getString(R.string.tag_dyslipidemianumber));
			  
		}else{
			  
			dyslipidemiaCode=2;
		}
			
		// A pressure counts as recorded (code 1) when it is non-null, non-empty, not the text
		// "null" and not "0"; anything else gives code 2.
		if(sbpRecord!=null&&!sbpRecord.equals("")
				 &&!sbpRecord.equals("null")){
			
			if(!sbpRecord.equals("0")){
				sbpCode=1;
			}else{
				sbpCode=2;
			}
		}else{
				
			sbpCode=2;
		}
			
		if(dbpRecord!=null&&!dbpRecord.equals("")
				 &&!dbpRecord.equals("null")){
				
			if(!dbpRecord.equals("0")){
				dbpCode=1;
			}else{
				dbpCode=2;
			}
			
		}else{
			
			dbpCode=2;
		}

		if(ethnicityCode!=2&&age>25&&bmi>23){
				
			ethnicityCode=1;
		}else{
				
			ethnicityCode=2;
		}
	
		// Each medical answer gives 1 only when it equals the textyes string exactly; null or any
		// other text gives 2.
		if(getString(R.string.textyes).equals(diabetic)){
				
			diabeticStatusCode=1;
		}else{
				
			diabeticStatusCode=2;
		}
			
		if(getString(R.string.textyes).equals(diabeticTreat)){
				
			diabeticTreatCode=1;
		}else{
				
			diabeticTreatCode=2;
		}

		if(getString(R.string.textyes).equals(hypertensive)){
			
			hypertensionCode=1;
		}else{
			
			hypertensionCode=2;
		}
		
		int bloodPressureScore;
		
		// bloodPressureScore is 2 when neither pressure is recorded, or when systolic is at most
		// 139 and diastolic at most 84; otherwise 1. Example: 140/80 and 130/85 both give 1, while
		// 139/84 gives 2.
		if(sbpCode==2&&dbpCode==2){
		  
			bloodPressureScore=2;
		}else{
		  
			int systolicBP=Integer.parseInt(sbpRecord);
			int diastolicBP=Integer.parseInt(dbpRecord);
		  
			if(systolicBP<=139&&diastolicBP<=84){
			
				bloodPressureScore=2;
		  
			}else{
			
				bloodPressureScore=1;  
			}
		}
		if(getString(R.string.textyes).equals(hypercholesterolemicStatus)){
			cholesterolCode=1;
		}else{
			cholesterolCode=2;
		}
		 
		if(totalDyslipidemia!=null&&!totalDyslipidemia.equals("")&&!totalDyslipidemia.equals("null")){
			 
			// A dyslipidemia count of 2 or more gives code 1; exactly 1 gives 2.
			if((Integer.parseInt(totalDyslipidemia))>1){
				 
				dyslipidemiaCode=1; 
		  
			}else{
				dyslipidemiaCode=2;
			}
		}
			
		// riskFactorsText is rebuilt on each run, one line per factor, in the order alcohol,
		// smoking, exercise, hypertension, ethnicity, dyslipidemia, obesity.
		riskFactorsText="";
		//alcohol assessment
		if(alcoholRecord!=null&&!alcoholRecord.equals("")&&
				!alcoholRecord.equals("null")){
				
			// Alcohol and smoking give code 1 for textyes and 2 for any other answer, but only
			// when a record exists; without one the code keeps its previous value.
			if(getString(R.string.textyes).equals(alcoholRecord)){
					
				alcoholCode=1; 
				
			}else{
					
				alcoholCode=2;
			}
		}
		//smoking assessment
		if(smokingRecord!=null&&!smokingRecord.equals("")&&
				!smokingRecord.equals("null")){
				
			if(getString(R.string.textyes).equals(smokingRecord)){
					
				smokingCode=1; 
				
			}else{
					
				smokingCode=2;
			}
		}
		//sedentary life record
		if(sedentaryRecord!=null&&!sedentaryRecord.equals("")&&
				!sedentaryRecord.equals("null")){
				
			// The sedentary answer works the other way round: code 1, which lists "Lack of
			// exercise.", comes from a textno answer.
			if(getString(R.string.textno).equals(sedentaryRecord)){
					
				sedentaryCode=1; 
				
			}else{
					
				sedentaryCode=2;
			}
		}
			
		if(alcoholCode==1){
				
			riskFactorsText=riskFactorsText+"Alcohol intake.\n";
		}
		if(smokingCode==1){ 
				
			riskFactorsText=riskFactorsText+"Tobacco smoking.\n";
		}
			
		if(sedentaryCode==1){
				
			riskFactorsText=riskFactorsText+"Lack of exercise.\n";
		}
	
		// Hypertension is listed when the medical record says hypertensive or the recorded
		// pressure scored 1.
		if(!(hypertensionCode==2&&bloodPressureScore==2)){
				
			riskFactorsText=riskFactorsText+"Hypertension.\n";
		}
	
		if(ethnicityCode!=2){ 
				
			riskFactorsText=riskFactorsText+"Ethnicity.\n";
		}
			
		if(dyslipidemiaCode!=2){ 
				
			riskFactorsText=riskFactorsText+"Dyslipidemia.\n";
		}
	
		// Obesity uses the floored BMI, so it is listed only from 30 up.
		if(bmi>=30){
				
			riskFactorsText=riskFactorsText+"Obesity.\n";
		}
			
		labResultDb.open();
		HashMap cholesterolMap=new HashMap<String,String>();
		HashMap hdlMap=new HashMap<String,String>();
		HashMap ldlMap=new HashMap<String,String>();
		HashMap fastingBloodMap=new HashMap<String,String>();
		HashMap hba1cMap=new HashMap<String,String>();
		HashMap ogttMap=new HashMap<String,String>();
		HashMap randomBloodMap=new HashMap<String,String>();
		HashMap triglyceridesMap=new HashMap<String,String>();

		// Each query returns the latest result whose column is not zero, through a where clause
		// built from the tag string; an empty map means no such result.
		cholesterolMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_totalcholesterol)+"!=0");
			
		hdlMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_HDLC)+"!=0");
			
		ldlMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_LDLC)+"!=0");
			 
		fastingBloodMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_fastingblood)+"!=0");
			 
		hba1cMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_HBA1C)+"!=0");
			
		ogttMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_plasmaogtt)+"!=0");
			
		randomBloodMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_randomblood)+"!=0");
			
		triglyceridesMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
		getString(R.string.tag_triglycerides)+"!=0");
			
		labResultDb.close();

		// Values and dates are read with get, which gives null for a missing key, so the null,
		// empty and "null" checks below also cover an empty map.
		fastingGlucoseValue=(String)fastingBloodMap.get(getString(R.string.tag_fastingblood));
		glucoseRecordDate=(String)fastingBloodMap.get(getString(R.string.tag_recorddate));
			
		hba1cValue=(String)hba1cMap.get(getString(R.string.tag_HBA1C));
		ogttValue=(String)ogttMap.get(getString(R.string.tag_plasmaogtt));
		randomGlucoseValue=(String)randomBloodMap.get(getString(R.string.tag_randomblood));
		totalCholesterolValue=(String)cholesterolMap.get(getString(R.string.tag_totalcholesterol));
		totalCholesterolDate=(String)cholesterolMap.get(getString(R.string.tag_recorddate));
			
		triglyceridesValue=(String)triglyceridesMap.get(getString(R.string.tag_triglycerides));
		triglyceridesDate=(String)triglyceridesMap.get(getString(R.string.tag_recorddate));
	
		hdlValue=(String)hdlMap.get(getString(R.string.tag_HDLC));
		hdlDate=(String)hdlMap.get(getString(R.string.tag_recorddate));
			
		ldlValue=(String)ldlMap.get(getString(R.string.tag_LDLC));				
		ldlDate=(String)ldlMap.get(getString(R.string.tag_recorddate));
			
		double fastingGlucoseLevel=0;
		double hba1cLevel=0;
		double ogttLevel=0;
		double randomGlucoseLevel=0;
			
		// Each usable glucose result is parsed and its date added to glucoseDates. The list is a
		// field and is not cleared in this method, so dates added on an earlier run stay in it.
		if(fastingGlucoseValue!=null&&!fastingGlucoseValue.equals("")
				 &&!fastingGlucoseValue.equals("null")){
				
			fastingGlucoseLevel=Double.parseDouble(fastingGlucoseValue);
			fastingGlucoseDate=(String)fastingBloodMap.get(getString(R.string.tag_recorddate));
				
			glucoseDates.add(fastingBloodMap.get(getString(R.string.tag_recorddate)));
				
		}
			
		if(hba1cValue!=null&&!hba1cValue.equals("")
				 &&!hba1cValue.equals("null")){
				
			hba1cLevel=Double.parseDouble(hba1cValue);
			hba1cDate=(String)hba1cMap.get(getString(R.string.tag_recorddate));
				
			glucoseDates.add(hba1cMap.get(getString(R.string.tag_recorddate)));
				
		}
		if(ogttValue!=null&&!ogttValue.equals("")
				 &&!ogttValue.equals("null")){
				
			ogttLevel=Double.parseDouble(ogttValue);
			ogttDate=(String)ogttMap.get(getString(R.string.tag_recorddate));
				
			glucoseDates.add(ogttMap.get(getString(R.string.tag_recorddate)));
				
		}
		if(randomGlucoseValue!=null&&!randomGlucoseValue.equals("")
				 &&!randomGlucoseValue.equals("null")){
				
			// The random glucose date joins the list, but only fasting, HBA1c and OGTT are matched
			// against the latest date below to name the test.
			randomGlucoseLevel=Double.parseDouble(randomGlucoseValue);
				
			glucoseDates.add(randomBloodMap.get(getString(R.string.tag_recorddate)));
				
		}
			
		double totalCholesterolLevel;
			
		// A missing total cholesterol or HDL-c gives level 0 and a "please screen" note, which the
		// later steps may overwrite.
		if(totalCholesterolValue!=null&&!totalCholesterolValue.equals("")
				 &&!totalCholesterolValue.equals("null")){
				
			totalCholesterolLevel=Double.parseDouble(totalCholesterolValue);
			totalCholesterolDate=(String)cholesterolMap.get(getString(R.string.tag_recorddate));
				
		}else{
				
			totalCholesterolNote="please screen for Total cholesterol.";
			totalCholesterolLevel=0;
		}
			
		double hdlLevel;
			
		if(hdlValue!=null&&!hdlValue.equals("")
				 &&!hdlValue.equals("null")){
				
			hdlLevel=Double.parseDouble(hdlValue);
			hdlDate=(String)hdlMap.get(getString(R.string.tag_recorddate));
			
		}else{
				
			hdlNote="please screen for HDL-c.";
			hdlLevel=0;
		}
			
		double recordedLdlLevel=0;
			
		// LDL-c and triglyceride dates enter lipidDates here and again in their own steps below;
		// repeated dates do not change the later-date fold.
		if(ldlMap.size()>0){
				
			lipidDates.add(ldlDate);
			recordedLdlLevel=Double.parseDouble(ldlValue);
		}
			
		double recordedTriglyceridesLevel=0;
			
		if(triglyceridesMap.size()>0){
				
			lipidDates.add(triglyceridesDate);
			recordedTriglyceridesLevel=Double.parseDouble(triglyceridesValue);
		}
		
		// Folds dateCalc.laterDate over every collected date. With two or more dates, the first
		// step pairs items 0 and 1, then each further item is combined with the running result. An
		// empty list gives no date and a screening request instead.
		if(glucoseDates.size()==0){
				
			// With no glucose result the screen date is empty and the note asks for a glucose
			// test.
			latestScreenDate="";
			screeningNote="please screen for fasting blood glucose or HBA1c or OGTT.";
			
		}else if(glucoseDates.size()>1){
				
			for(int index=0;index<glucoseDates.size();index++){
					
				if(index==0){
						
					// Reading index+1 at the first step needs at least two dates, which this
					// branch guarantees. At index 1 the fold combines the running result with item
					// 1 again, which does not change it.
					latestScreenDate=dateCalc.laterDate((String)glucoseDates.get(index),
														(String)glucoseDates.get(index+1));
					
				}else{
						
					latestScreenDate=dateCalc.laterDate(latestScreenDate,
															(String)glucoseDates.get(index));
				}
			}
		}else{
				
			latestScreenDate=(String)glucoseDates.get(0);
		}
			
		// 16436 days is 45 × 365.25 rounded down. This gives the date 45 years after
		// BaseActivity.patientBirthDate, the same value onCreateView passes to calculateAge, and
		// matches the age<45 / age>44 split below.
		nextCheckDate=dateCalc.addDays(BaseActivity.patientBirthDate,16436);
		// nextCheckDate is put in display form right away, so it is only used inside message text.
		nextCheckDate=dateCalc.toDisplayDate(nextCheckDate);
			
		// The test named is the first of fasting, HBA1c and OGTT whose date matches
		// latestScreenDate. String.matches reads latestScreenDate as a regular expression, which
		// acts as whole-string equality for dates without regex metacharacters. If none matches,
		// glucoseTestName keeps its previous value.
		if(fastingBloodMap.size()>0&&fastingGlucoseDate.matches(latestScreenDate)){
					
			screeningNote="last fasting blood glucose screen was on "+dateCalc.toDisplayDate(latestScreenDate)+"\n";
			glucoseTestName="fasting blood glucose";
		}
		else if(hba1cMap.size()>0&&hba1cDate.matches(latestScreenDate)){
					
			screeningNote="last HBA1c screen was on "+dateCalc.toDisplayDate(latestScreenDate)+"\n";
			glucoseTestName="HBA1c";
				
		}else if(ogttMap.size()>0&&ogttDate.matches(latestScreenDate)){
					
			screeningNote="last OGTT screen was on "+dateCalc.toDisplayDate(latestScreenDate)+"\n";
			glucoseTestName="OGTT";
		}
				
		// The lipogram note stays empty when all four lipid levels are present or all are absent;
		// otherwise it opens "(" and the steps below append the missing tests, numbered. Example:
		// total cholesterol and triglycerides present, HDL-c and LDL-c missing gives "...(1.HDL-c
		// 2.LDL-c ", and the closing ")" is added where the note is used.
		if(totalCholesterolLevel!=0&&hdlLevel!=0&&recordedLdlLevel!=0&&recordedTriglyceridesLevel!=0){
			lipogramNote="";
		}
		else if(totalCholesterolLevel==0&&hdlLevel==0&&recordedLdlLevel==0&&recordedTriglyceridesLevel==0){
			lipogramNote="";
		}else{
			lipogramNote="\nPlease perform a diagnostic lipogram\n(";
		}
		nextDueTests="\nNext due tests are:\n";
				
		//Total cholesterol	
		int cholesterolAbnormal;
		int screenCount;
				
		// Total cholesterol below 5.2 is normal and due again in 365 days; 5.2 or above is
		// abnormal and due in 90. Without a result the numbering counter starts at 1 with total
		// cholesterol first in the list.
		if(cholesterolMap.size()>0){
					
			totalCholesterolNote="last Total cholesterol screen was on "+dateCalc.toDisplayDate(totalCholesterolDate)+"\n";
						
			String nextCheck=dateCalc.addDays(totalCholesterolDate,365);
						
			totalCholesterolDue="Total cholesterol screening is due on the "+dateCalc.toDisplayDate(nextCheck)+"\n";
							
			lipidDates.add(totalCholesterolDate);
						
			if(totalCholesterolLevel<5.2){
						
				cholesterolAbnormal=0;
							
				nextDueTests=nextDueTests+"Total cholesterol : "+dateCalc.toDisplayDate(dateCalc.addDays(totalCholesterolDate,365))+"\n";
						
			}else{
							
				cholesterolAbnormal=1;
							
				nextDueTests=nextDueTests+"Total cholesterol : "+dateCalc.toDisplayDate(dateCalc.addDays(totalCholesterolDate,90))+"\n";

			}
			screenCount=0;
		}else{
							
			screenCount=1;
			lipogramNote=lipogramNote+"1.Total cholesterol ";
			cholesterolAbnormal=0;
		}
		
		int hdlAbnormal;
					
		if(hdlMap.size()>0){
					
			// HDL-c results get a 365-day due date when normal for the gender and a 90-day one
			// otherwise.
			hdlNote="last HDL-c screen was on "+dateCalc.toDisplayDate(hdlDate)+"\n";
						
			String nextCheck=dateCalc.addDays(hdlDate,365);
						
			hdlDue="HDL-c screening is due on the "+dateCalc.toDisplayDate(nextCheck)+"\n";
						
			lipidDates.add(hdlDate);
						
			// HDL-c is normal above 1.3 when patientGender is "Female" and above 1.0 when it is
			// "Male"; any other patientGender makes every HDL-c result abnormal. A normal result is
			// due in 365 days, an abnormal one in 90.
			if((hdlLevel>1.3&&BaseActivity.patientGender.equals("Female"))||
					(hdlLevel>1.0&&BaseActivity.patientGender.equals("Male"))){
						
				hdlAbnormal=0;
							
				nextDueTests=nextDueTests+"HDL-c : "+dateCalc.toDisplayDate(dateCalc.addDays(hdlDate,365))+"\n";
							
			}else{
							
				hdlAbnormal=1;
							
				nextDueTests=nextDueTests+"HDL-c : "+dateCalc.toDisplayDate(dateCalc.addDays(hdlDate,90))+"\n";

			}	
		}else{
							
			screenCount=screenCount+1;
			// screenCount carries on from the total cholesterol step, so numbering stays in
			// sequence across the missing tests.
			lipogramNote=lipogramNote+screenCount+".HDL-c ";
			hdlAbnormal=0;
		}
		
		double ldlLevel;
		int ldlAbnormal;
					
		if(ldlMap.size()>0){
						
			lipidDates.add(ldlDate);
						
			ldlLevel=Double.parseDouble(ldlValue);
						
			// LDL-c is normal from 0.46 to 1.74 inclusive; outside that range it is due again in
			// 90 days instead of 365.
			if(ldlLevel>=0.46&&ldlLevel<=1.74){
						
				ldlAbnormal=0;
							
				nextDueTests=nextDueTests+"LDL-c : "+dateCalc.toDisplayDate(dateCalc.addDays(ldlDate,365))+"\n";

			}
			else{
							
				ldlAbnormal=1;
							
				nextDueTests=nextDueTests+"LDL-c : "+dateCalc.toDisplayDate(dateCalc.addDays(ldlDate,90))+"\n";

			}
		}else{
						
			screenCount=screenCount+1;
			lipogramNote=lipogramNote+screenCount+".LDL-c ";
			ldlLevel=recordedLdlLevel;
			ldlAbnormal=0;
		}
					
		double triglyceridesLevel;
		int triglyceridesAbnormal;
					
		if(triglyceridesMap.size()>0){
						
			lipidDates.add(triglyceridesDate);
						
			triglyceridesLevel=Double.parseDouble(triglyceridesValue);
						
			// Triglycerides use 0.45 to 1.71 inclusive in the same way.
			if(triglyceridesLevel>=0.45&&triglyceridesLevel<=1.71){
						
				triglyceridesAbnormal=0;
							
				nextDueTests=nextDueTests+"Triglycerides : "+dateCalc.toDisplayDate(dateCalc.addDays(triglyceridesDate,365))+"\n";

			}
			else{
							
				triglyceridesAbnormal=1;
							
				nextDueTests=nextDueTests+"Triglycerides : "+dateCalc.toDisplayDate(dateCalc.addDays(triglyceridesDate,90))+"\n";

			}
		}
		else{
						
			screenCount=screenCount+1;
			lipogramNote=lipogramNote+screenCount+".Triglycerides ";
			triglyceridesLevel=recordedTriglyceridesLevel;
			triglyceridesAbnormal=0;
		}
					
		// The same later-date fold as for glucose picks the most recent of all lipid dates.
		if(lipidDates.size()==0){
					
			lipidLatestDate="";
					
		}
		else if(lipidDates.size()>1){
						
			for(int index=0;index<lipidDates.size();index++){
							
				if(index==0){
								
					lipidLatestDate=dateCalc.laterDate((String)lipidDates.get(index),
														(String)lipidDates.get(index+1));
							
				}else{
								
					lipidLatestDate=dateCalc.laterDate(lipidLatestDate,
														(String)lipidDates.get(index));
								
				}
			}
		}
		else{
						
			lipidLatestDate=(String)lipidDates.get(0);
		}
					
		String endDate="";
					
		if(!(lipidLatestDate==null)&&!lipidLatestDate.equals("")
				 &&!lipidLatestDate.equals("null")){
						
			// endDate is seven days before the latest lipid date. Each abnormal result is then
			// checked with isDateAfter(testDate, endDate), and a false result marks that test as
			// outdated.
			endDate=dateCalc.addDays(lipidLatestDate,-7);
		}
		
		int cholesterolOutdated;
					
		if(cholesterolMap.size()>0&&!(cholesterolAbnormal==0)){
						
			boolean leastTest=dateCalc.isDateAfter(totalCholesterolDate,endDate);
						
			lipidTestName="Total cholesterol";
						
			cholesterolOutdated=leastTest?0:1;	
		}
		else{
						
			cholesterolOutdated=0;
		}
		
		int hdlOutdated;
					
		if(hdlMap.size()>0&&!(hdlAbnormal==0)){
						
			boolean leastTest=dateCalc.isDateAfter(hdlDate,endDate);
						
			lipidTestName="HDL-c";
						
			hdlOutdated=leastTest?0:1;
						
		}else{
						
			hdlOutdated=0;
		}
		
		int ldlOutdated;
					
		if(ldlMap.size()>0&&!(ldlAbnormal==0)){
						
			boolean leastTest=dateCalc.isDateAfter(ldlDate,endDate);
						
			lipidTestName="LDL-c";
						
			ldlOutdated=leastTest?0:1;
						
		}else{
						
			ldlOutdated=0;
		}
		
		int triglyceridesOutdated;
					
		if(triglyceridesMap.size()>0&&!(triglyceridesAbnormal==0)){
						
			boolean leastTest=dateCalc.isDateAfter(triglyceridesDate,endDate);
						
			lipidTestName="Triglycerides";
						
			triglyceridesOutdated=leastTest?0:1;
						
		}else{
						
			triglyceridesOutdated=0;
		}

		// An outdated abnormal test takes priority, checked in the order total cholesterol, HDL-c,
		// LDL-c, triglycerides, and replaces lipidLatestDate with its own date. Otherwise the test
		// whose date matches the latest date sets lipidAbnormal from its own range. If no branch
		// applies, lipidAbnormal keeps its previous value.
		if(cholesterolOutdated!=0){
						
			lipidTestName="Total cholesterol";
			lipidLatestDate=totalCholesterolDate;
			lipidAbnormal=true;
					
		}
		else if(hdlOutdated!=0){
						
			lipidTestName="HDL-c";
			lipidLatestDate=hdlDate;
			lipidAbnormal=true;
					
		}
		else if(ldlOutdated!=0){
						
			lipidTestName="LDL-c";
			lipidLatestDate=ldlDate;
			lipidAbnormal=true;
					
		}
		else if(triglyceridesOutdated!=0){
						
			lipidTestName="Triglycerides";
			lipidLatestDate=triglyceridesDate;
			lipidAbnormal=true;
					
		}
		else if(cholesterolMap.size()>0&&totalCholesterolDate.matches(lipidLatestDate)){
							
			lipidTestName="Total cholesterol";
							
			if(totalCholesterolLevel<5.2){
								
				lipidAbnormal=false;
							
			}else{
								
				lipidAbnormal=true;
			}
		}
		else if(hdlMap.size()>0&&hdlDate.matches(lipidLatestDate)){
							
			lipidTestName="HDL-c";
							
			if((hdlLevel>1.3&&BaseActivity.patientGender.equals("Female"))||
					(hdlLevel>1.0&&BaseActivity.patientGender.equals("Male"))){
								
				lipidAbnormal=false;
			}
			else{
								
				lipidAbnormal=true;
			}
		}
		else if(ldlMap.size()>0&&ldlDate.matches(lipidLatestDate)){
							
			lipidTestName="LDL-c";
							
			if(ldlLevel>=0.46&&ldlLevel<=1.74){
								
				lipidAbnormal=false;
							
			}else{
								
				lipidAbnormal=true;
			}
		}
		else if(triglyceridesMap.size()>0&&triglyceridesDate.matches(lipidLatestDate)){
							
			lipidTestName="Triglycerides";
							
			if(triglyceridesLevel>=0.45&&triglyceridesLevel<=1.71){
								
				lipidAbnormal=false;
							
			}else{
								
				lipidAbnormal=true;
			}
		}
		
		//lifestyle mapping
		if(smokingCode==1&&sedentaryCode==1){
			
			// smokingSedentaryCode is 1 only when both the smoking and the sedentary codes are 1.
			smokingSedentaryCode=1;
		
		}else{
			
			smokingSedentaryCode=2;
		}
		
		//diabetes glycemic control
		int diabetesNumber=5;
		
		// diabetesNumber stays 5 when there is no glucose result; otherwise classifyGlycemia
		// returns a class and codes 0 to 4 pick the wording. glycemiaText is set only for those
		// codes, so any other value keeps its previous text.
		if(hba1cLevel!=0||ogttLevel!=0||fastingGlucoseLevel!=0||randomGlucoseLevel!=0){
			
			diabetesNumber=diabetesScore.classifyGlycemia(hba1cLevel,ogttLevel,
													        fastingGlucoseLevel,randomGlucoseLevel);
				
			if(diabetesNumber==0){
					
				glycemiaText=" A "+glucoseTestName+" level suggestive of Normoglycemia";
				
			}else if(diabetesNumber==1){
					
				glycemiaText=" A "+glucoseTestName+" level suggestive of Diabetes";
				
			}else if(diabetesNumber==2){
					
				glycemiaText=" A "+glucoseTestName+" level suggestive of Pre-Diabetes";
				
			}else if(diabetesNumber==3){
					
				glycemiaText=" A "+glucoseTestName+" level suggestive of Abnormal fasting glucose";
				
			}else if(diabetesNumber==4){
					
				glycemiaText=" A "+glucoseTestName+" level suggestive of Abnormal glucose homeostasis.";
			}
		}
			
		// A class-1 result for a patient not recorded as diabetic shows the diabetic section and
		// asks the reminder question; a recorded diabetic hides the section. The blood pressure
		// block below does the same with bloodPressureScore and the hypertensive section.
		if(diabetesNumber==1&&diabeticStatusCode==2){
				
			diabeticLayout.setVisibility(View.VISIBLE);
				
			showOptionDialog(getResources().getString(R.string.diabetes_tview),
							  getResources().getString(R.string.remind_diabetes_str));
				
		}else if(diabeticStatusCode==1){
				
			diabeticLayout.setVisibility(View.GONE);
		}
		if(bloodPressureScore==1&&hypertensionCode==2){
				
			hypertensiveLayout.setVisibility(View.VISIBLE);
				
			showOptionDialog(getResources().getString(R.string.hypertension_tview),
							  getResources().getString(R.string.remind_hypertension_str));
				
		}else if(hypertensionCode==1){
				
			hypertensiveLayout.setVisibility(View.GONE);
		}
			
		// With at least one vital signs record, renal, lipid and age-based advice follows; with
		// none, only the age-based message at the end is sent.
		if(recordNumber>0){
				
			String nextDue="";
				
			//renal function when hypertensive
			if(hypertensionCode==1||bloodPressureScore==1){
					
				// Renal follow-up runs for a recorded hypertensive or a recorded pressure that
				// scored 1. Without a creatinine result a fixed message asks for creatinine and
				// urine albumin creatinine ratio tests.
				labResultDb.open();
				HashMap creatinineMap=new HashMap<String,String>();
					
				creatinineMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
																   getString(R.string.tag_creatinine)+"!=0");
				creatinineValue=(String)creatinineMap.get(getString(R.string.tag_creatinine));
				creatinineDate=(String)creatinineMap.get(getString(R.string.tag_recorddate));
				labResultDb.close();

				if(creatinineMap.size()>0){
					
					String advice;
					String nextDueDate;
						
					if(creatinineValue!=null&&!creatinineValue.equals("")
							 &&!creatinineValue.equals("null")){
							
						double creatinineLevel=Double.parseDouble(creatinineValue);
						// eGFR comes from creatinine, age, gender and race, with an empty last
						// argument. Cut-offs: 15 or below is stage 5, below 30 stage 4, below 45
						// stage 3B (code 31), below 60 stage 3A (code 3), below 90 stage 2, else
						// stage 1. Example: an eGFR of 50 gives "Stage 3A CKD " with description
						// code 5.
						egfr=bodyIndexCalc.calculateEgfr(creatinineLevel,age,BaseActivity.patientGender,
													   BaseActivity.patientRace,"");
							
						if(egfr<=15){
								
							ckdStage="Stage 5 CKD ";
							ckdAdvice=ckdStageDescription(10);
							ckdStageNumber=5;
							
						}else if(egfr<30){
								
							ckdStage="Stage 4 CKD ";
							ckdAdvice=ckdStageDescription(8);
							ckdStageNumber=4;
							
						}
						else if(egfr<45){
								
							ckdStage="Stage 3B CKD ";
							ckdAdvice=ckdStageDescription(6);
							ckdStageNumber=31;
								
						}
						else if(egfr<60){
								
							ckdStage="Stage 3A CKD ";
							ckdAdvice=ckdStageDescription(5);
							ckdStageNumber=3;
							
						}
						else if(egfr<90){
								
							ckdStage="Stage 2 CKD ";
							ckdAdvice=ckdStageDescription(4);
							ckdStageNumber=2;
								
						}
						else{
								
							ckdStage="Stage 1 CKD ";
							ckdAdvice=ckdStageDescription(2);
							ckdStageNumber=1;
						}
							
						labResultDb.open();
						HashMap urineAlbuminMap=new HashMap<String,String>();
							
						urineAlbuminMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
																			   getString(R.string.tag_urinealbumin)+"!=0");
						urineAlbuminRecordDate=(String)urineAlbuminMap.get(getString(R.string.tag_recorddate));
						labResultDb.close();

						if(urineAlbuminMap.size()>0){
								
							// urineAlbuminRisk queries the albumin result again and sets
							// albuminRiskLevel; without an albumin record albuminRiskText and
							// albuminRiskLevel keep their previous values.
							albuminRiskText=urineAlbuminRisk();
						}
							
						// With no glucose result at all, a diabetes screening request is added, to
						// albuminNote when an albumin category is known and to ckdStage otherwise;
						// with a glucose result but no category, ckdStage asks for the ratio test
						// and a referral.
						if(fastingGlucoseLevel==0&&hba1cLevel==0&&ogttLevel==0&&randomGlucoseLevel==0){
								
							if(ckdStageNumber!=0&&albuminRiskLevel!=0){
								
								albuminNote=" Please screen for diabetes tests";
								
							}else{
									
								ckdStage=ckdStage+" \nConsider urine albumin creatinine ratio test and refer to specialist. Please screen for diabetes tests";
								albuminNote="";
							}
						}
						else if(ckdStageNumber!=0&&albuminRiskLevel!=0){
							
							albuminNote="";
						}
						else{
								
							if(diabeticStatusCode==1){
										
								ckdStage=ckdStage+"\n and patient is known diabetic.\nConsider urine albumin creatinine ratio test and refer to specialist";
									
							}else{
										
								ckdStage=ckdStage+"\n"+glycemiaText+".\nConsider urine albumin creatinine ratio test and refer to specialist";
							}
							albuminNote="";
						}
						// Without an albumin category or record, the schedule follows creatinine
						// alone: eGFR above 90 repeats in 365 days, anything else in 90. An eGFR
						// of exactly 90 is staged as stage 1 but takes the 90-day schedule,
						// because this test is strictly greater than 90.
						if(ckdStageNumber==0||albuminRiskLevel==0||urineAlbuminMap.size()<=0){
								
							if(egfr>90){
									
								nextDueDate=dateCalc.addDays(creatinineDate,365);
									
								if(dateCalc.isDateAfter(nextDueDate,todayDate)){
										
									// The age of the creatinine test is given in years with one
									// decimal; 500 days gives "1.4".
									String duration=String.format("%.1f",(Double.parseDouble(dateCalc.daysBetweenToday(creatinineDate))/365));
										
									advice="You are hypertensive, "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". The creatinine test is older than "+duration+" year(s). Please consider a repeat of creatinine test.";
										
								}else{
										
									advice="You are hypertensive, "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". You are due for repeat creatinine test on the "+dateCalc.toDisplayDate(nextDueDate);
								}
							}
							else{
									
								nextDueDate=dateCalc.addDays(creatinineDate,90);
									
								if(dateCalc.isDateAfter(nextDueDate,todayDate)){
										
									// Below the 90 cut-off the age is shown in years above 365
									// days and in 30-day months otherwise.
									double days=Double.parseDouble(dateCalc.daysBetweenToday(creatinineDate));
									String duration;
									if(days>365){
										duration=String.format("%.1f",(days/365))+"year(s).";
									}else{
										duration=String.format("%.1f",(days/30))+"month(s).";
									}
										
									advice="You are hypertensive, "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". The creatinine test is older than "+duration+" Please consider an immediate repeat of creatinine test.";
								}
								else{
										
									advice="You are hypertensive, "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". Next due date for creatinine test is "+dateCalc.toDisplayDate(nextDueDate);
								}
							}
						}
						else if(urineAlbuminRecordDate!=null&&!urineAlbuminRecordDate.equals("")
								 &&!urineAlbuminRecordDate.equals("null")){
									
							// With an albumin category and record date, albuminOk takes
							// isDateAfter of the date ten days before the albumin test against the
							// creatinine date, and the text comes from buildHypertensionAdvice.
							String dateRange=dateCalc.addDays(urineAlbuminRecordDate,-10);
									
							albuminOk=dateCalc.isDateAfter(dateRange,creatinineDate);
									
							advice=buildHypertensionAdvice(ckdStageNumber,albuminRiskLevel,urineAlbuminRecordDate);
							nextDueDate="";
						}
						else{
							
							advice="";
							nextDueDate="";
						}
					}
					else{
						
						advice="";
						nextDueDate="";
					}
					
					// The advice is dispatched even when empty; nextDue takes the creatinine due
					// date, or an empty string from the albumin path.
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),advice);
					nextDue=nextDueDate;
						
				}else{
						
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
							"You are hypertensive and a candidate for periodic renal function assessment. Consider a plasma creatinine and a urine albumin creatinine ratio tests.");
				}
			}
				
			//lipogram, dyslipidemia
			if(diabeticStatusCode!=2||hypertensionCode!=2||bloodPressureScore!=2||bmi>=30||cholesterolCode!=2
					||dyslipidemiaCode!=2||smokingSedentaryCode!=2||age>44){
					
				// Lipid advice is given when any risk code differs from 2, floored BMI is 30 or
				// more, or age is over 44.
				String advice="";
				
				// When total cholesterol or HDL-c is present, the name becomes a screening
				// lipogram if LDL-c and triglycerides are both zero and a diagnostic one
				// otherwise; the two checks below then force diagnostic when all four are present
				// and screening when all four are zero.
				if(totalCholesterolLevel!=0||hdlLevel!=0){
					
					if(cholesterolAbnormal==0&&hdlAbnormal==0){
						
						lipogramNote="";
						lipogramNote="";
					}
					
					if(ldlLevel==0&&triglyceridesLevel==0){
						
						lipidTestName="screening lipogram(Total cholesterol and HDL-c)";
						
					}else{
							
						lipidTestName="diagnostic lipogram(Total cholesterol, HDL-c, LDL-c and Triglycerides)";
					}
				}
				if(totalCholesterolLevel!=0&&hdlLevel!=0&&ldlLevel!=0&&triglyceridesLevel!=0){
					
					lipidTestName="diagnostic lipogram(Total cholesterol, HDL-c, LDL-c and Triglycerides)";
				}
					
				if(totalCholesterolLevel==0&&hdlLevel==0&&ldlLevel==0&&triglyceridesLevel==0){
					
					lipidTestName="screening lipogram(Total cholesterol and HDL-c)";
				}
					
				// With no lipid result at all, the advice lists the risk factors when there are
				// any, or cites an age over 44; with neither, nothing is dispatched.
				if(cholesterolMap.size()<=0&&hdlMap.size()<=0&&ldlMap.size()<=0&&triglyceridesMap.size()<=0){
					
					if(riskFactorsText!=null&&!riskFactorsText.equals("")&&!riskFactorsText.equals("null")){
						
						advice="You are a candidate for a "+lipidTestName+" and have the following risk factors\n"+riskFactorsText+"\nConsider a "+lipidTestName;

					}
					else if(age>44){
						
						advice="You are within the recommended age group for dyslipidemia screening. Consider a "+lipidTestName;

					}
					
					if(advice!=null&&!advice.equals("")&&!advice.equals("null")){
						
						LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),advice);
					}
				}
				else{
					
					String nextDueDate;
					String lipidAdvice;
						
					// A normal latest lipid test repeats after 365 days and an abnormal one after
					// 90, counted from lipidLatestDate.
					if(lipidAbnormal==false){
						
						nextDueDate=dateCalc.addDays(lipidLatestDate,365);
							
						if(dateCalc.isDateAfter(nextDueDate,todayDate)){
								
							String duration=String.format("%.1f",(Double.parseDouble(dateCalc.daysBetweenToday(lipidLatestDate))/365));
								
							lipidAdvice="The last "+lipidTestName+" test result"+" recorded on the "+dateCalc.toDisplayDate(lipidLatestDate)
									 +" was suggestive of a normal lipogram."+" The "+lipidTestName+" test is older than "+duration+" year(s).";
									
						}else{
								
							lipidAdvice="The last "+lipidTestName+" test result"+" recorded on the "+dateCalc.toDisplayDate(lipidLatestDate)
									+" was suggestive of a normal lipogram."+" The next "+lipidTestName+" is due on "
									+dateCalc.toDisplayDate(nextDueDate);
						}
					}
					else{
							
						nextDueDate=dateCalc.addDays(lipidLatestDate,90);
								
						if(dateCalc.isDateAfter(nextDueDate,todayDate)){
									
							// Over 365 days the age is in years; otherwise in 30-day months with
							// the unit written "months." in this message.
							double days=Double.parseDouble(dateCalc.daysBetweenToday(lipidLatestDate));
							String duration;
									
							if(days>365){
								duration=String.format("%.1f",(days/365))+"year(s).";
							}else{
								duration=String.format("%.1f",(days/30))+"months.";
							}
									
							// The closing parenthesis is appended only when lipogramNote is
							// non-empty, matching the "(" the note opens with.
							lipidAdvice="The last "+lipidTestName+" test result"+" recorded on the "+dateCalc.toDisplayDate(lipidLatestDate)
								 +" was suggestive of an abnormal lipogram."+" The "+lipidTestName+" test is older than "+duration+" Please consider an immediate repeat of " +lipidTestName+" test. "+lipogramNote+(lipogramNote.equals("")?"":")");
										
						}else{
									
							// A due date is given only when both LDL-c and triglycerides are
							// present; otherwise the text points to the missing lipogram tests.
							if(ldlLevel!=0&&triglyceridesLevel!=0){
										
								lipidAdvice="The last "+lipidTestName+" test result"+" recorded on the "+dateCalc.toDisplayDate(lipidLatestDate)
								 +" was suggestive of an abnormal lipogram."+" The next "+lipidTestName+" test is due on the "
								 +dateCalc.toDisplayDate(nextDueDate)+" "+lipogramNote+(lipogramNote.equals("")?"":")");
							}
							else{
										
								lipidAdvice="The last "+lipidTestName+" test result"+" recorded on the "+dateCalc.toDisplayDate(lipidLatestDate)
										 +" was suggestive of an abnormal lipogram ."+lipogramNote+(lipogramNote.equals("")?"":")");
									
							}
						}
					}
						
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),lipidAdvice);
					nextDue=nextDueDate;
				}
			}
				
			// Under 45 with every code at 2 and BMI below 30 gives the wait-until message with
			// nextCheckDate. Otherwise the next glucose screen is 365 days after the latest one,
			// or 90 days when the class is 1 or the patient is a recorded diabetic.
			if(age<45){
					
				if(diabeticStatusCode==2&&hypertensionCode==2&&bloodPressureScore==2&&bmi<30
						&&cholesterolCode==2&&dyslipidemiaCode==2&&smokingSedentaryCode==2){
						
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
							"You are below the recommended age to be screened for diabetes and dyslipidemia in the absence of identifiable risk factors, "
					         +possessivePronoun+" next diabetes and dyslipidemia screening will be after "+nextCheckDate
							 +", Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit, if found perform diabetes and dyslipidemia screening tests");
					
				}
				else{
						
					if(latestScreenDate!=null&&!latestScreenDate.equals("")&&!latestScreenDate.equals("null")){
							
						if(diabetesNumber!=1&&diabeticStatusCode!=1){
								
							nextDue=dateCalc.addDays(latestScreenDate,365);
						}
						else{
								
							nextDue=dateCalc.addDays(latestScreenDate,90);
						}
					}
						
					if(fastingGlucoseLevel==0&&hba1cLevel==0&&ogttLevel==0&&randomGlucoseLevel==0){
						
						LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
								"You are below the recommended age for diabetes and dyslipidemia screening please perform diabetes and dyslipidemia screening tests because of the following risk factors:\n"
								+riskFactorsText);
					
					}else if(diabeticStatusCode!=1){
								
						// replace removes the leading " A " so the sentence reads "The last
						// fasting blood glucose level suggestive of ...".
						LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
								"The last "+glycemiaText.replace(" A ","")+". Next due for diabetic screening on "+dateCalc.toDisplayDate(nextDue)+".\n"
								+"You have the following risk factors:\n "+riskFactorsText);
					}
				}
			}
			
			if(age>44){
						
				if(latestScreenDate!=null&&!latestScreenDate.equals("")&&!latestScreenDate.equals("null")){
		  
					// From 45 up, nextDue starts 1096 days (3 × 365.25 rounded up) after the
					// latest glucose screen. The all-clear case below, which also needs
					// ethnicityCode 2, uses that date; any risk code recomputes it as 365 or 90
					// days.
					nextDue=dateCalc.addDays(latestScreenDate,1096);
							
				}
				if(totalCholesterolDate!=null&&!totalCholesterolDate.equals("")&&!totalCholesterolDate.equals("null")){
							
					String cholesterolDueDate=dateCalc.addDays(totalCholesterolDate,1096);
							
					String cholesterolDueText="\n Total cholesterol: "+dateCalc.toDisplayDate(cholesterolDueDate);
				}
				if(hdlDate!=null&&!hdlDate.equals("")&&!hdlDate.equals("null")){
							
					String hdlDueDate=dateCalc.addDays(hdlDate,1096);
							
					String hdlDueText="\n HDL-c: "+dateCalc.toDisplayDate(hdlDueDate);
				}
						
				if(diabeticStatusCode==2&&hypertensionCode==2&&bloodPressureScore==2&&bmi<30
						&&cholesterolCode==2&&dyslipidemiaCode==2&&smokingCode==2&&sedentaryCode==2&&ethnicityCode==2){
					
					String advice;
							
					// Without any glucose date the all-clear message asks for a fasting blood
					// glucose test instead of giving a due date.
					if(latestScreenDate!=null&&!latestScreenDate.equals("")&&!latestScreenDate.equals("null")){
								
						if(riskFactorsText!=null&&!riskFactorsText.equals("")){
								
							advice="You are within the recommended age for diabetes and dyslipidemia screening, last "
								    +glycemiaText.replace(" A ","")+ " and have the following risk factors:\n"+riskFactorsText
									 +possessivePronoun+" next due tests are:\n"+glucoseTestName+": "+dateCalc.toDisplayDate(nextDue)
									 +". Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit.";
											 
						}
						else{
									
							advice="You are within the recommended age for diabetes and dyslipidemia screening, last "
									+glycemiaText.replace(" A ","")+" even in the absence of other risk factors, "
									 +possessivePronoun+" next due tests are:\n"
									 +glucoseTestName+": "+dateCalc.toDisplayDate(nextDue)
									 +". Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit.";
						}
					}
					else{
								
						dateCalc.addDays(recordDate,1096);
								
						advice="You are within the recommended age for diabetes and dyslipidemia screening, even in the absence of other risk factors.\nConsider performing a fasting blood glucose test.";
					}
							
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),advice);
							
				}else{
							
					if(latestScreenDate!=null&&!latestScreenDate.equals("")&&!latestScreenDate.equals("null")){
								
						if(diabetesNumber!=1&&diabeticStatusCode!=1){
									
							nextDue=dateCalc.addDays(latestScreenDate,365);
						}
						else{
									
							nextDue=dateCalc.addDays(latestScreenDate,90);
						}
					}
							
					if(totalCholesterolDate!=null&&!totalCholesterolDate.equals("")&&!totalCholesterolDate.equals("null")){
								
						String cholesterolDueDate=dateCalc.addDays(totalCholesterolDate,365);
								
						String cholesterolDueText="\n Total cholesterol: "+dateCalc.toDisplayDate(cholesterolDueDate);
					}
					if(hdlDate!=null&&!hdlDate.equals("")&&!hdlDate.equals("null")){
								
						String hdlDueDate=dateCalc.addDays(hdlDate,365);
								
						String hdlDueText="\n HDL-c: "+dateCalc.toDisplayDate(hdlDueDate);
					}
						
					// Only a patient not recorded as diabetic gets a 45-and-over risk message
					// here; recorded diabetics get the renal block below.
					if(diabeticStatusCode==2){
								
						if(fastingGlucoseLevel==0&&hba1cLevel==0&&ogttLevel==0&&randomGlucoseLevel==0){
									
							LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
									"You are within the recommended age group for diabetes and dyslipidemia screening and have the following risk factors:\n"
									+riskFactorsText+"\nConsider performing a fasting blood glucose test.");
							   
						}else{
									
							LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
									"You are within the recommended age group for diabetes and dyslipidemia screening, last "
									+glycemiaText.replace(" A ","")+" and have the following risk factors:\n"
									+riskFactorsText+" Please repeat the following tests:\n"+glucoseTestName+": "+dateCalc.toDisplayDate(nextDue));
						}
					}
				}
			}

			//renal function test when diabetic
			if(diabeticStatusCode==1){
					
				// For a recorded diabetic, status describes control from the glycemia class: 0 is
				// controlled, 1 to 3 uncontrolled, and 4 or the no-result value 5 give no wording.
				// The renal steps that follow match the hypertensive ones, with known-diabetic
				// wording and buildDiabetesAdvice on the albumin path.
				String status;
				
				if(diabetesNumber==0){
					
					status=" and have controlled "+glucoseTestName;
					
				}else if(diabetesNumber==1){
						
					status=" and have uncontrolled "+glucoseTestName;
					
				}else if(diabetesNumber==2){
						
					status=" and have uncontrolled "+glucoseTestName;
					
				}else if(diabetesNumber==3){
						
					status=" and have uncontrolled "+glucoseTestName;
					
				}else{
						
					status="";
				}
					
				labResultDb.open();
				HashMap creatinineMap=new HashMap<String,String>();
					
				creatinineMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
																   getString(R.string.tag_creatinine)+"!=0");
				creatinineValue=(String)creatinineMap.get(getString(R.string.tag_creatinine));
				creatinineDate=(String)creatinineMap.get(getString(R.string.tag_recorddate));
				labResultDb.close();
					
				if(creatinineMap.size()>0){
					
					String advice;
						
					if(creatinineValue!=null&&!creatinineValue.equals("")
							 &&!creatinineValue.equals("null")){
							
						double creatinineLevel=Double.parseDouble(creatinineValue);
						egfr=bodyIndexCalc.calculateEgfr(creatinineLevel,age,BaseActivity.patientGender,
													   BaseActivity.patientRace,"");
							
						// Same eGFR cut-offs and stage codes as the hypertensive path.
						if(egfr<=15){
								
							ckdStage="Stage 5 CKD ";
							ckdAdvice=ckdStageDescription(10);
							ckdStageNumber=5;
							
						}else if(egfr<30){
								
							ckdStage="Stage 4 CKD ";
							ckdAdvice=ckdStageDescription(8);
							ckdStageNumber=4;
							
						}
						else if(egfr<45){
								
							ckdStage="Stage 3B CKD ";
							ckdAdvice=ckdStageDescription(6);
							ckdStageNumber=31;
								
						}
						else if(egfr<60){
								
							ckdStage="Stage 3A CKD ";
							ckdAdvice=ckdStageDescription(5);
							ckdStageNumber=3;
							
						}
						else if(egfr<90){
								
							ckdStage="Stage 2 CKD ";
							ckdAdvice=ckdStageDescription(4);
							ckdStageNumber=2;
								
						}
						else{
								
							ckdStage="Stage 1 CKD ";
							ckdAdvice=ckdStageDescription(2);
							ckdStageNumber=1;
						}
							
						labResultDb.open();
						HashMap urineAlbuminMap=new HashMap<String,String>();
							
						urineAlbuminMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
																			getString(R.string.tag_urinealbumin)+"!=0");
						urineAlbuminRecordDate=(String)urineAlbuminMap.get(getString(R.string.tag_recorddate));
						labResultDb.close();
							
						if(urineAlbuminMap.size()>0){
								
							albuminRiskText=urineAlbuminRisk();
						}
							
						if(fastingGlucoseLevel==0&&hba1cLevel==0&&ogttLevel==0&&randomGlucoseLevel==0){
								
							if(ckdStageNumber!=0&&albuminRiskLevel!=0){
								
								albuminNote=" Please screen for diabetes tests";
							}else{
									
								ckdStage=ckdStage+" \nConsider urine albumin creatinine ratio test and refer to specialist. Please screen for diabetes tests";
								albuminNote="";
							}
						}
						else if(ckdStageNumber!=0&&albuminRiskLevel!=0){
							
							albuminNote="";
						}
						else{
								
							// With a glucose result but no albumin category, ckdStage gains the
							// ratio-test and referral request without the glycemia wording used in
							// the hypertensive path.
							ckdStage=ckdStage+"\nConsider urine albumin creatinine ratio test and refer to specialist";
								
							albuminNote="";
						}
						// Creatinine-only schedule: eGFR above 90 repeats in 365 days, otherwise
						// in 90.
						if(ckdStageNumber==0||albuminRiskLevel==0||urineAlbuminMap.size()<=0){
								
							if(egfr>90){
									
								String nextDueDate=dateCalc.addDays(creatinineDate,365);
									
								if(dateCalc.isDateAfter(nextDueDate,todayDate)){
										
									String duration=String.format("%.1f",(Double.parseDouble(dateCalc.daysBetweenToday(creatinineDate))/365));
										
									advice="You are known diabetic, "+status+" "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". The creatinine test is older than "+duration+" year(s). Please consider a repeat of creatinine test.";
										
								}else{
										
									advice="You are known diabetic, "+status+" "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". You are due for repeat creatinine test on the "+dateCalc.toDisplayDate(nextDueDate);
								}
							}
							else{
									
								String nextDueDate=dateCalc.addDays(creatinineDate,90);
									
								if(dateCalc.isDateAfter(nextDueDate,todayDate)){
										
									double days=Double.parseDouble(dateCalc.daysBetweenToday(creatinineDate));
									String duration;
									if(days>365){
										duration=String.format("%.1f",(days/365))+"year(s).";
									}else{
										duration=String.format("%.1f",(days/30))+"month(s).";
									}
										
									advice="You are known diabetic, "+status+" "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". The creatinine test is older than "+duration+" Please consider an immediate repeat of creatinine test.";
								}
								else{
										
									advice="You are known diabetic, "+status+" "+possessivePronoun+" last creatinine test result recorded on the "+dateCalc.toDisplayDate(creatinineDate)
											 +" was suggestive of "+ckdAdvice+" "+ckdStage+". Next due date for creatinine test is "+dateCalc.toDisplayDate(nextDueDate);
								}
							}
						}
						else if(urineAlbuminRecordDate!=null&&!urineAlbuminRecordDate.equals("")
								 &&!urineAlbuminRecordDate.equals("null")){
									
							advice=buildDiabetesAdvice(ckdStageNumber,albuminRiskLevel,urineAlbuminRecordDate);
						}
						else{
							
							advice="";
						}
					}
					else{
						
						advice="";
					}
					
					// As in the hypertensive path, the advice is dispatched even when empty.
					LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),advice);
				}
			}
		}
		//no recorded vital signs
		else if(age<45){
				
			// No vital signs record: under 45 gets the wait-until message with nextCheckDate, and
			// 45 or over is told the next screening is due 365 days from today.
			LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),
					"You are below the recommended age to be screened for diabetes and dyslipidemia in the absence of identifiable risk factors, "
			         +possessivePronoun+" next diabetes and dyslipidemia screening will be after "+nextCheckDate
					 +", Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit, if found perform diabetes and dyslipidemia screening tests");
			
		}else{
					
			String nextTestDate=dateCalc.addDays(todayDate,365);
					
			String advice="You are within the recommended age for diabetes and dyslipidemia screening even in the absence of other risk factors, "
					+possessivePronoun+" next screening is due on the "+dateCalc.toDisplayDate(nextTestDate)
					+". Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit.";

			LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),advice);
		}
		
		//diabetic management suggestion
		if(fastingGlucoseLevel==0&&hba1cLevel==0&&ogttLevel==0&&randomGlucoseLevel==0){

			// With no glucose result of any kind, a recorded diabetic is asked for HbA1c,
			// lipogram, foot and eye examinations; the treatment code only changes the wording.
			if(diabeticStatusCode==1&&diabeticTreatCode==1){
					
				LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),"You are a known diabetic on treatment and no recorded test results for hba1c, lipogram and no recorded diabetic foot examination"
						+" and or diabetic ophthalmic examination kindly perform:\n1. Hba1c\n2. diagnostic lipogram\n3. diabetic foot examination\n4. diabetic ophthalmic examination\n");
			}
			else if(diabeticStatusCode==1){
				
				LogDispatcher.dispatch(getActivity(),getString(R.string.alertheader_str),"You are a known diabetic not on treatment and no recorded test results for hba1c, lipogram and no recorded diabetic foot examination"
					+" and or diabetic ophthalmic examination kindly perform:\n1. Hba1c\n2. diagnostic lipogram\n3. diabetic foot examination\n4. diabetic ophthalmic examination\n");
			}
		}
	}
		
	/**
	 * Reads the latest non-zero urine albumin result, stores its value and date in fields and
	 * grades it: below 3 is category 1, 3 to 30 inclusive is category 2, above 30 is category 3.
	 * Example: 12 gives category 2 and the moderately increased risk text. With no usable value it
	 * returns an empty string and leaves albuminRiskLevel unchanged.
	 */
	private String urineAlbuminRisk(){
		
		String assessment="";
		
		labResultDb.open();
		HashMap urineAlbuminMap=new HashMap<String,String>();
		
		urineAlbuminMap=labResultDb.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
				   											   getString(R.string.tag_urinealbumin)+"!=0");
		urineAlbuminValue=(String)urineAlbuminMap.get(getString(R.string.tag_urinealbumin));
		urineAlbuminDate=(String)urineAlbuminMap.get(getString(R.string.tag_recorddate));
		labResultDb.close();
		
		if(urineAlbuminValue!=null&&!urineAlbuminValue.equals("")
				 &&!urineAlbuminValue.equals("null")){
			
			double albuminLevel=Double.parseDouble(urineAlbuminValue);
			
			if(albuminLevel<3){
				
				assessment="Low risk of progressive renal disease";
				albuminRiskLevel=1;
			
			}else if(albuminLevel>=3&&albuminLevel<=30){
				
				assessment="Moderately increased risk of progressive renal disease";
				albuminRiskLevel=2;
			}
			else{
				
				assessment="Severely increased risk of progressive renal disease";
				albuminRiskLevel=3;
			}
		}
		
		return assessment;
	}
	
	/**
	 * Inflates the layout without attaching it and wraps it in a ScrollView that becomes the
	 * fragment's view. initViews and applyTypefaces need containerBg, the saved height and weight
	 * must be in the fields before setListeners converts them, and setListeners therefore runs
	 * last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		containerBg=(ViewGroup)inflater.inflate(R.layout.vitalsign_fragment,container,false);
		containerBg.measure(0,0);
		containerBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		frl=new ScrollView(getActivity());
		frl.addView(containerBg);
        
		initViews();
		applyTypefaces();
		
		// Saved height and weight are loaded only from age 21; below that the fields stay empty
		// and savedWeight stays 0, which turns off the unchanged-weight question.
		if(age>=21){
	    		  
			vitalsDb.open();
			medicalRecordCount=vitalsDb.countRecords(Integer.parseInt(BaseActivity.patientId));
	    	  
			if(medicalRecordCount!=0){
	    	  
				HashMap latestHeightWeightMap=new HashMap<String,String>();
	    	
				latestHeightWeightMap=vitalsDb.getLatestHeightWeight(Integer.parseInt(BaseActivity.patientId));
				savedHeight=Double.parseDouble((String)latestHeightWeightMap.get(getString(R.string.tag_height)));
				savedWeight=Double.parseDouble((String)latestHeightWeightMap.get(getString(R.string.tag_weight)));
				// ""+savedHeight gives text such as "170.0", which setListeners turns into feet
				// and inches.
				heightCmField.setText(""+savedHeight);
				weightKgField.setText(""+savedWeight);
			}
			vitalsDb.close();
		}
	  
		medicalDb.open();
		HashMap medicalInfoMap=new HashMap<String,String>();
	
		medicalInfoMap=medicalDb.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
	
		medicalDb.close();
	    	
		// Stored medical answers replace the textno defaults from initViews; a record missing a
		// key gives a null status, which the checks below treat like textno.
		if(!medicalInfoMap.isEmpty()){
	    		
			hypertensiveStatus=(String)medicalInfoMap.get(getString(R.string.tag_hypertensive));
			hypertensiveTreatment=(String)medicalInfoMap.get(getString(R.string.tag_hypertensivetreatment));
			diabeticStatus=(String)medicalInfoMap.get(getString(R.string.tag_diabetic));
			diabeticTreatment=(String)medicalInfoMap.get(getString(R.string.tag_diabetictreatment));
		}
	  		
		historyDb.open();
		HashMap hypertensionRecords=new HashMap<String,String>();
				
		// Highest diabetes and hypertension history numbers, read by the keys diabetes_number and
		// hypertension_number.
		hypertensionRecords=historyDb.getMaxHypertensionRecord(Integer.parseInt(BaseActivity.patientId),0);
				
		HashMap diabetesRecords=new HashMap<String,String>();
				
		diabetesRecords=historyDb.getMaxDiabetesRecord(Integer.parseInt(BaseActivity.patientId),0);
		historyDb.close();
				
		diabetesCount=(String)diabetesRecords.get("diabetes_number");
		hypertensionCount=(String)hypertensionRecords.get("hypertension_number");
			  
		// The diabetic section is hidden only when the status and treatment answers are both
		// present and not textno. Otherwise it is shown, and a history number of exactly 4 raises
		// one dialog per fragment instance: the treatment question when the status is not textno,
		// which also makes saveVitalSigns write treatments, or the diabetes reminder otherwise.
		if(diabeticStatus!=null&&diabeticTreatment!=null&&!getResources().getString(R.string.textno).equalsIgnoreCase(diabeticStatus)
				&&!getResources().getString(R.string.textno).equalsIgnoreCase(diabeticTreatment)){
			
			diabeticLayout.setVisibility(View.GONE);
		}
		else{
					  
			diabeticLayout.setVisibility(View.VISIBLE);
					  
			if(diabetesCount!=null&&Integer.parseInt(diabetesCount)==4&&diabeticAlertCount==0){
							  
				if(diabeticStatus!=null&&!getResources().getString(R.string.textno).equalsIgnoreCase(diabeticStatus)){
								  
					diabeticTitle=getActivity().getResources().getString(R.string.diabetic_tview);
					treatmentPrompt=getActivity().getResources().getString(R.string.dialog_treatment);
								  
					showOptionDialog(diabeticTitle,treatmentPrompt);
					diabeticTreatmentCount++; 
				}
				else{
								  
					showOptionDialog(getResources().getString(R.string.diabetes_tview),
										getResources().getString(R.string.remind_diabetes_str));
				}
				
				diabeticAlertCount++;
			}		
		}
			  
		// Hypertension follows the same pattern but reacts to a history number of 1 or more
		// instead of exactly 4.
		if(hypertensiveStatus!=null&&hypertensiveTreatment!=null&&!getResources().getString(R.string.textno).equalsIgnoreCase(hypertensiveStatus)
				&&!getResources().getString(R.string.textno).equalsIgnoreCase(hypertensiveTreatment)){
			
			hypertensiveLayout.setVisibility(View.GONE);
		}
		else{
					  
			hypertensiveLayout.setVisibility(View.VISIBLE);
					  
			if(hypertensionCount!=null&&Integer.parseInt(hypertensionCount)>=1&&hypertensiveAlertCount==0){
						  
				if(hypertensiveStatus!=null&&!getResources().getString(R.string.textno).equalsIgnoreCase(hypertensiveStatus)){
							  
					diabeticTitle=getActivity().getResources().getString(R.string.hypertensive_tview);
					treatmentPrompt=getActivity().getResources().getString(R.string.dialog_treatment);
							  
					showOptionDialog(diabeticTitle,treatmentPrompt);
					hypertensiveTreatmentCount++; 
				}
				else{
							  
					showOptionDialog(getResources().getString(R.string.hypertension_tview),
										getResources().getString(R.string.remind_hypertension_str));
				}
				
				hypertensiveAlertCount++;
			}
		}
				
		// Listeners go on last so they convert the values loaded above.
		setListeners();
        
		return frl;
	}
	
	/**
	 * Only ever sets userVisible to true. initViews reads it, so computeRiskAssessment runs when
	 * the hint arrives before the view is created; a hint arriving afterwards sets the flag but
	 * starts nothing from here.
	 */
	@Override
	public void setUserVisibleHint(boolean isUserVisible){
		
		super.setUserVisibleHint(isUserVisible);
	     
		if(isUserVisible){
	     
			userVisible=true;
		}
	}

}
