/*
 * Lets a logged-in patient write a private message to a doctor, attach photos and attach a
 * generated referral letter; the doctor's id, name, category and specialization arrive as intent
 * extras. Camera and gallery results come back through onActivityResult. Each becomes a
 * quality-100 JPEG Base64 string in imageList and gets an "ImageN" label in imageLabels, which is
 * the list the attachments ListView shows. Opening the letter dialog runs createStores,
 * loadPatientData, computeRiskScores and buildReferralLetter in that order over shared fields,
 * since each step reads what the one before stored. It then writes the text to ReferralLetter.txt
 * under the app's files directory. Clicks are handled by separate listener objects that are handed
 * this activity.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.FamilyHistoryAdapter;
import com.fenvario.health.custom.PickedImage;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.CholesterolAssessment;
import com.fenvario.health.risk.ClinicalFlags;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends BaseActivity; the robotoLightItalicFont, robotoRegularFont and robotoThinFont typefaces
 * used below are inherited, not declared here.
 */
public class SendPrivateMsgActivity extends BaseActivity{

	TextView titleView,toView,toDocNameView,attachmentsView,referralLetterView;
	EditText messageEdit;
	ListView attachmentsList;
	Button sendButton;
	
	/**
	 * Doctor details from the launching intent, the most recently encoded image, and the letter's
	 * date, file path and text; buildReferralLetter starts letterText with an assignment, so each
	 * opening rebuilds it from scratch.
	 */
	String docId,docName,catId,category,specialization,imageBase64,
	letterDate,referralLetterPath,letterText;
	
	/**
	 * Parallel lists: index i of imageList (Base64 JPEG) belongs with index i of imageLabels
	 * (display label), since onActivityResult appends to both together.
	 */
	ArrayList imageList;
	ArrayList imageLabels;
	
	/**
	 * Built over imageLabels in loadSession; onActivityResult calls notifyDataSetChanged after
	 * each append so the list redraws.
	 */
	FamilyHistoryAdapter attachmentAdapter;
	SessionManager sessionManager2;

	/**
	 * Stores are opened and closed around each single query in loadPatientData,
	 * buildReferralLetter and computeRiskScores; createStores recreates them on every letter
	 * dialog.
	 */
	MedicalInfoDatabase historyDb;
	VitalSignsDatabase vitalsDb;
	ObesityDb obesityDb;
	LaboratoryDatabase labDb;
	HealthResultsStore hypertensionDb; 
	
	DateHelper ageCalculator;
	HealthCalculator gfrCalculator;
	GlucoseAssessment glucoseRisk;
	
	/**
	 * Yes/no answers as codes (1 for the localized yes text, 2 otherwise), questionnaire scores,
	 * and counters that computeRiskScores uses to decide which estimates have enough data.
	 */
	int age,diabeticTreatmentCode,hypertensiveCode,hypertensiveTreatmentCode,diabeticCode,smokingScore,alcoholScore;
	int labRecordCount,secondDegreeDiagnosisCount,firstDegreeDiagnosisCount,familyHistoryRecordCount,smokingCode,sedentaryCode;
	int systolic,diastolic;
	/**
	 * Numbers parsed from the latest records: height, waist and hip in metres (stored centimetres
	 * divided by 100), weight in kg, lab values as stored; 0 stands for no reading.
	 */
	double heightMetres,weightKg,waistMetres,hipMetres,hdl,ldl,fastingBlood,randomBlood,hba1c,plasmaOgtt,
	triglycerides,creatinine,totalCholesterol,uricAcid,urineAlbumin,hsCrp;
	String userId,birthDate,gender,patientName2,ethnicity,systolicText,diastolicText,heightText,weightText;
	String diabetic,diabeticTreatment,hypertensive,hypertensiveTreatment;
	
	String creatinineText,hdlText,ldlText,triglyceridesText,randomBloodText,fastingBloodText,hba1cText,
	totalCholesterolText,plasmaOgttText,uricAcidText,alcoholic,urineProtein;
	/**
	 * Text results from stored assessments, read in loadPatientData and written into the letter by
	 * buildReferralLetter, which tests them for null or empty before use.
	 */
	String pulsePressure,obesityClass,obesityRank,hypertensionGrade,highestObesityClass,highestObesityRank,
	previousHypertensionGrade,previousHypertensionLevel,dyslipidemiaState,diabetesState,diabetesRiskText;
	String dyslipidemia,cardiovascularHistory,hypercholesterolemia,cardiovascularDisease;
	
	String hypertensionLevel,highestHypertensionGrade,bmi,previousDiabetesState,hypertensionGradeRecord;
	
	/**
	 * Family member names and diagnosis ids split out of the stored bracketed lists; the ids drive
	 * the first- and second-degree counters.
	 */
	String[] familyHistoryNames,familyDiagnosisIds;
	
	/**
	 * Estimates that computeRiskScores fills only when their data checks pass; buildReferralLetter
	 * leaves out the line of any that is null.
	 */
	String metabolicSyndromeText,
	hypertensionRisk3Years,hypertensionRisk6Years,hypertensionRisk9Years,
	cardiovascularRiskText,cardiovascularAge;
	
	String waistText,hipText,smoking,sedentaryLife,prePrandialText,postPrandialText;
	FamilyHistoryDao familyHistoryDb;
	
	String messageText,referralLetterBase64;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sendprivatemsg_activity);

	// loadSession must run first: it creates sessionManager2 and the views that loadSession2,
	// applyTypefaces and setListeners use.
	loadSession();
	loadSession2();
	applyTypefaces();
	setListeners();

}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
 {

	Bitmap bmp;
	
	// Request code 1 comes from openCamera and 2 from pickImage. Both read a Bitmap from the
	// "data" extra (2 falls back to the returned content address) and store it as a quality-100
	// JPEG in Base64, which DEFAULT wraps into lines.
	if (resultCode == RESULT_OK) {
	    
	    switch (requestCode) {
	    case 1:
	    	Bundle extras = data.getExtras();
			if (extras != null) {
				bmp = (Bitmap) extras.getParcelable("data");
								
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		        
		        byte[] b = baos.toByteArray();
		        imageBase64 = Base64.encodeToString(b,Base64.DEFAULT);				

		        // The label is built after the add, so the first attachment is "Image1", the
		        // second "Image2", and so on.
		        imageList.add(imageBase64);
		        imageLabels.add("Image"+imageList.size());
		        						
				attachmentAdapter.notifyDataSetChanged();
			}
	    	
	    	break;
	    case 2:
	    	
	    	 // A null Bitmap from PickedImage.fromGallery adds nothing to either list.
	    	 bmp = PickedImage.fromGallery(getContentResolver(), data);
	    	 if (bmp != null) {
	     		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	            
	            byte[] b = baos.toByteArray();
	            imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);

	            imageList.add(imageBase64);
		        imageLabels.add("Image"+imageList.size());
		        				
				attachmentAdapter.notifyDataSetChanged();

	    	 }
	    	 
	    	break; 	    	
	    	
	    }// end of Switch
	    
	}// end result ok

}

/**
 * Creates the session helper and empty attachment lists, binds the views, reads the doctor extras
 * and connects the adapter; the other setup methods in onCreate depend on what it creates.
 */
private void loadSession(){
	
	sessionManager2=new SessionManager(this);
	 
    imageList=new ArrayList();
    imageLabels=new ArrayList();
	
    titleView=(TextView)findViewById(R.id.tview_sendprivatemsg);
	toView=(TextView)findViewById(R.id.tview_to);
	toDocNameView=(TextView)findViewById(R.id.tview_todocname);
	attachmentsView=(TextView)findViewById(R.id.imgview_attachments);
	messageEdit=(EditText)findViewById(R.id.edtxt_writemsg);
	
	attachmentsList=(ListView)findViewById(R.id.lstview_attachments);
	sendButton=(Button)findViewById(R.id.btn_sendprivaemsg);
	
	final Intent intent=getIntent();
	docId=intent.getStringExtra("strDocId");
	docName=intent.getStringExtra("strDocname");
	catId=intent.getStringExtra("strCatId");
	category=intent.getStringExtra("strCategory");
	specialization=intent.getStringExtra("strDoctorSpecilization");

	toDocNameView.setText("Dr. "+docName);
			
	attachmentAdapter = new FamilyHistoryAdapter(SendPrivateMsgActivity.this, imageLabels);
	attachmentsList.setAdapter(attachmentAdapter);
	
}

/**
 * Applies the inherited fonts to views bound in loadSession, so it has to run after that.
 */
private void applyTypefaces() {
	
	titleView.setTypeface(robotoLightItalicFont);
	toView.setTypeface(robotoLightItalicFont);
	toDocNameView.setTypeface(robotoLightItalicFont);
	messageEdit.setTypeface(robotoLightItalicFont);
	sendButton.setTypeface(robotoRegularFont);
	
}

/**
 * Besides creating the stores, this resets labRecordCount and the family-history counters each time the letter dialog opens.
 */
private void createStores(){
	familyHistoryDb=new FamilyHistoryDao(this);
	historyDb=new MedicalInfoDatabase(this);
	vitalsDb=new VitalSignsDatabase(this);
	obesityDb=new ObesityDb(this);
	labDb= new LaboratoryDatabase(this);
	hypertensionDb=new HealthResultsStore(this);
	// DateHelper takes a Context, unlike the two calculators, and serves both the age calculation
	// and the padding of hypertension risk texts.
	ageCalculator=new DateHelper(this);
	gfrCalculator=new HealthCalculator();
	glucoseRisk=new GlucoseAssessment();
	labRecordCount=0;
	familyHistoryRecordCount=0;
	firstDegreeDiagnosisCount=0;
	secondDegreeDiagnosisCount=0;
}

/**
 * Needs referralLetterView, which showReferralLetterDialog binds from the dialog layout just
 * before calling this.
 */
private void applyLetterTypeface(){
	
	referralLetterView.setTypeface(robotoLightItalicFont);
}

/**
 * Item clicks on an attachment, the send button and the attachments label each go to their own
 * listener object, each given this activity.
 */
private void setListeners() {
	
	attachmentsList.setOnItemClickListener(new SendPrivateMsgItemClickListener(this));
	sendButton.setOnClickListener(new SendMessageClickListener(this));
	attachmentsView.setOnClickListener(new SendPrivateMsgActionClickListener(this));
	
}

/**
 * Asks to confirm removal of the attachment at position; the yes listener receives the position
 * and the dialog, the no listener only the dialog.
 */
final void showDeleteDialog(final int position){
	
	final Dialog dialog=new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	// A fully transparent colour, so only the layout's own background shows.
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	dialog.setContentView(R.layout.option_alertdialog);

	final TextView headerView=(TextView)dialog.findViewById(R.id.tview_header);
	final TextView descriptionView=(TextView)dialog.findViewById(R.id.tview_description);
	final Button yesButton=(Button)dialog.findViewById(R.id.btn_yes);
	final Button noButton=(Button)dialog.findViewById(R.id.btn_no);
	
	headerView.setText(getResources().getString(R.string.deleteheader_str));
	// Not cancelable, so back presses and taps outside leave it open.
	dialog.setCancelable(false);
	descriptionView.setText(getResources().getString(R.string.deletedescription_str));
	dialog.show();
	
	headerView.setTypeface(robotoLightItalicFont);
	descriptionView.setTypeface(robotoLightItalicFont);
	yesButton.setTypeface(robotoLightItalicFont);
	noButton.setTypeface(robotoLightItalicFont);
	
	yesButton.setOnClickListener(new RemoveAttachmentClickListener(SendPrivateMsgActivity.this,position,dialog));
	noButton.setOnClickListener(new DismissDialogClickListener(SendPrivateMsgActivity.this,dialog));

}


/**
 * Builds and shows the referral letter dialog. createStores has to come before the age calculation
 * and the data loads. loadPatientData fills the fields that computeRiskScores reads. Both of them,
 * plus letterDate, must be set before buildReferralLetter assembles letterText and puts it in
 * referralLetterView.
 */
final void showReferralLetterDialog(){
	
	final Dialog dialog=new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	dialog.setContentView(R.layout.referralletter_dialog);

	referralLetterView=(TextView)dialog.findViewById(R.id.referralletter_tview);
	final TextView okButton=(TextView)dialog.findViewById(R.id.btn_okattach);
	final TextView cancelButton=(TextView)dialog.findViewById(R.id.btn_cancel);
	
	createStores();
	applyLetterTypeface();
	age=ageCalculator.calculateAge(birthDate);
	loadPatientData();
	computeRiskScores();
	// The date pattern comes from a string resource and is formatted in the device's default
	// locale.
	final SimpleDateFormat dateFormat=new SimpleDateFormat(getResources().getString(R.string.display_date),Locale.getDefault());
	letterDate=dateFormat.format(new Date());
	buildReferralLetter();
	
	//Create Directory
	File dir = new File(getFilesDir(), "FenvaRio");
	  // mkdir creates only this last level; the parent files directory is supplied by the
	  // platform.
	  if (!dir.exists()) {
	   dir.mkdir();
	   Log.d("Dir Created:", "Directory is created");
	  } else {
	   Log.i("Directory:", "Already exists.!!"); 
	  }
	 
	// The same path is used on every opening, and FileWriter without an append flag truncates, so
	// each write replaces the previous letter.
	referralLetterPath=new File(dir,"ReferralLetter.txt").getPath();
	
	final File letterFile=new File(referralLetterPath);
	
	FileWriter fileWriter=null;
	try {
		fileWriter=new FileWriter(letterFile);
		fileWriter.write(letterText);
		fileWriter.close();
	} catch (Exception e) {
		// A write failure is only logged; the dialog still opens with the letter on screen.
		LogDispatcher.dispatchException(e);
	}
	
	// Unlike the delete dialog, this one can be dismissed with back or an outside tap.
	dialog.setCancelable(true);
	dialog.show();
	
	referralLetterView.setTypeface(robotoLightItalicFont);
	okButton.setTypeface(robotoRegularFont);
	cancelButton.setTypeface(robotoRegularFont);
		
	okButton.setOnClickListener(new AttachReferralLetterClickListener(SendPrivateMsgActivity.this,dialog));
	cancelButton.setOnClickListener(new CancelDialogClickListener(SendPrivateMsgActivity.this,dialog));
	
}

/**
 * Reads the whole file through readFileBytes and returns its Base64 text, passing the given flags
 * value to Base64.encode; any read failure propagates as IOException.
 */
static String encodeFileBase64(File file) throws IOException{
	byte[] buffer = readFileBytes(file);
	byte[] encodedBuffer=Base64.encode(buffer, 64);
	
	return new String(encodedBuffer);
}

/**
 * Fills an array sized by file.length(). A read may return fewer bytes than requested, so the loop
 * advances offset until the array is full or read returns -1. Stopping short throws IOException.
 * Example: a 10-byte file read as 6 and then 4 bytes ends at offset 10 and returns all ten.
 */
private static byte[] readFileBytes(File file) throws IOException
{
	InputStream in=new FileInputStream(file);
    long len=file.length();
	byte[] bytes = new byte[(int)len];
	int offset = 0;
	int n = 0;
	while (offset < bytes.length
			&& (n = in.read(bytes, offset, bytes.length - offset)) >= 0)
	{
		offset += n;
	}
	if (offset < bytes.length)
	{
		throw new IOException("Could not completely read file "
				+ file.getName());
	}
	
	in.close();
	return bytes;
}

/**
 * Loads the latest family history, medical answers, vital signs, obesity, lab and health-result
 * records into fields. It puts "0" in place of missing numeric texts and the no text in place of
 * missing answers, then converts them to numbers and codes. The highest obesity, highest
 * hypertension and previous diagnosis records are fetched only when the latest records supplied
 * ids to bound those queries.
 */
private void loadPatientData() {
	familyHistoryDb.open();
	final HashMap<String, String> familyHistory=new HashMap<String, String>();
	// userId must hold an integer text or parseInt throws; it comes from the session in
	// loadSession2.
	final HashMap<String, String> medicalInfo=familyHistoryDb.findByPatient(Integer.parseInt(userId));
	familyHistoryDb.close();

	if(!medicalInfo.isEmpty()){
		// Brackets are stripped and the text split on commas, and names keep the space after each
		// comma. Example: "[a, b]" gives "a" and " b", which is why buildReferralLetter adds its
		// own space only before the first name.
		familyHistoryNames=medicalInfo.get(getString(R.string.tag_familyhistoryname)).replaceAll("\\[","").replaceAll("\\]","").split("\\,");
		// Ids also lose every space, so "[11, 22]" gives "11" and "22".
		familyDiagnosisIds=medicalInfo.get(getString(R.string.tag_familydiagnosisid)).replaceAll("\\[","").replaceAll("\\]","").replace(" ", "").split("\\,");
		// Counted once per call; with the reset in createStores it is 0 or 1 for each dialog
		// opening.
		familyHistoryRecordCount++;
		
		// "11" and "21" add to firstDegreeDiagnosisCount, "12" and "22" to
		// secondDegreeDiagnosisCount, and other ids are ignored. Example: "11", "21", "22" give
		// counts of 2 and 1.
		for(int index=0;index<familyDiagnosisIds.length;index++){
			if(familyDiagnosisIds[index].trim().equalsIgnoreCase("11"))
				firstDegreeDiagnosisCount++;
			if(familyDiagnosisIds[index].trim().equalsIgnoreCase("21"))
				firstDegreeDiagnosisCount++;
			if(familyDiagnosisIds[index].trim().equalsIgnoreCase("12"))
				secondDegreeDiagnosisCount++;
			if(familyDiagnosisIds[index].trim().equalsIgnoreCase("22"))
				secondDegreeDiagnosisCount++;
		}
	}
	
	historyDb.open();
	final HashMap<String,String> myMedicalInfo=new HashMap<String,String>();
	final HashMap<String,String> myMedInfo=historyDb.getMedicalInfo(Integer.parseInt(userId));
	historyDb.close();

	//diabetic,diabetic_treatment,hypertensive,hypertensive_treatment
	diabetic=getString(R.string.textno);
	diabeticTreatment=getString(R.string.textno);
	hypertensive=getString(R.string.textno);
	hypertensiveTreatment=getString(R.string.textno);
	dyslipidemia=getString(R.string.textno);
	cardiovascularHistory=getString(R.string.textno);
	hypercholesterolemia=getString(R.string.textno);
	cardiovascularDisease=getString(R.string.textno);
	
	// Stored values replace the defaults; any answer other than the yes text, ignoring case, then
	// becomes code 2, the same as no.
	if(!myMedInfo.isEmpty()){
		hypertensive=myMedInfo.get("hypertensive");
		hypertensiveTreatment=myMedInfo.get("hypertensive_treatment");
		diabetic=myMedInfo.get("diabetic");
		diabeticTreatment=myMedInfo.get("diabetic_treatment");
	}

	// convert to codes: 1 for yes, 2 otherwise

	if(getString(R.string.textyes).equalsIgnoreCase(diabetic))
		diabeticCode=1;
	else
		diabeticCode=2;

	if(getString(R.string.textyes).equalsIgnoreCase(diabeticTreatment))
		diabeticTreatmentCode=1;
	else
		diabeticTreatmentCode=2;

	if(getString(R.string.textyes).equalsIgnoreCase(hypertensive))
		hypertensiveCode=1;
	else
		hypertensiveCode=2;

	if(getString(R.string.textyes).equalsIgnoreCase(hypertensiveTreatment))
		hypertensiveTreatmentCode=1;
	else
		hypertensiveTreatmentCode=2;

	//load vital signs
	vitalsDb.open();
	HashMap<String,String> vitals=new HashMap<String,String>();
	vitals=vitalsDb.getLatestVitalSigns(Integer.parseInt(userId));
	vitalsDb.close();

	//smoking_score,alcoholic_score,smoking,alcoholic,sedentary_life,

	smoking="";
	alcoholic="";
	sedentaryLife="";

	// The "0" defaults keep the parses below from failing when no vitals record exists; the empty
	// smoking and activity texts then yield smokingCode 2 and sedentaryCode 2.
	heightText="0";
	weightText="0";
	systolicText="0";
	diastolicText="0";
	waistText="0";
	hipText="0";

	if(!vitals.isEmpty()){
		heightText=vitals.get("height");
		weightText=vitals.get("weight");
		systolicText=vitals.get("SBP");
		diastolicText=vitals.get("DBP");
		waistText=vitals.get("waist");
		hipText=vitals.get("hip");
		smoking=vitals.get("smoking");
		// The scores are assigned only here; without a vitals record they keep their previous
		// values, which is 0 on the first opening.
		smokingScore=Integer.parseInt(vitals.get("smoking_score"));
		alcoholic=vitals.get("alcoholic");
		alcoholScore=Integer.parseInt(vitals.get("alcoholic_score"));
		sedentaryLife=vitals.get("sedentary_life");
	}

	// convert to codes: 1 or 2

	if(getString(R.string.textyes).trim().equalsIgnoreCase(smoking))
		smokingCode=1;
	else
		smokingCode=2;

	// sedentaryCode is 1 when sedentary_life equals the no text, and computeRiskScores turns that
	// into physicallyActive No.
	if(getString(R.string.textno).trim().equalsIgnoreCase(sedentaryLife))
		sedentaryCode=1;
	else
		sedentaryCode=2;

	//create conversions
	heightMetres=Double.parseDouble(heightText)/100;
	weightKg=Double.parseDouble(weightText);
	systolic=Integer.parseInt(systolicText);
	diastolic=Integer.parseInt(diastolicText);
	// Like height, waist and hip go from centimetres to metres: a stored "90" becomes 0.90.
	waistMetres=Double.parseDouble(waistText)/100;
	hipMetres=Double.parseDouble(hipText)/100;

	//if blood pressure is still zero, fall back to the latest recorded one
	if(systolic==0&&diastolic==0){
		// Runs only when both pressures are zero, as with no vitals record or a stored 0/0; if an
		// earlier valid reading exists, both values are taken from it together.
		vitalsDb.open();
		final HashMap<String, String> bloodPressure=vitalsDb.getLatestValidBloodPressure(Integer.parseInt(userId));
		vitalsDb.close();
		if(!(bloodPressure.size()==0)){
			systolic=Integer.parseInt(bloodPressure.get("SBP"));
			diastolic=Integer.parseInt(bloodPressure.get("DBP"));
		}
	}

	// With no obesity record these fields stay null, and buildReferralLetter and the risk-factor
	// list check for that before using them.
	obesityDb.open();
	HashMap<String, String> obesityInfo=new HashMap<String,String>();
	obesityInfo=obesityDb.getLatestObesity(Integer.parseInt(userId));
	obesityDb.close();
	bmi=obesityInfo.get("BMI");
	pulsePressure=obesityInfo.get("pulsepressure");
	obesityClass=obesityInfo.get("obesity_class");
	obesityRank=obesityInfo.get("obesity_rank");
	hypertensionGrade=obesityInfo.get("hypertension_grade");    
	// Id of the latest vitals result, later passed as the bound for the highest-obesity and
	// highest-hypertension queries.
	final String vitalsResultId=obesityInfo.get("vitalresults_id");

	//load laboratory results saved
	labDb.open();
	HashMap<String,String> labResults=new HashMap<String,String>();
	labResults=labDb.getLatestLaboratory(Integer.parseInt(userId));
	labDb.close();

	// As with vitals, the "0" defaults let the parses below succeed without a lab record; the
	// albumin and hsCRP texts are locals because only their parsed numbers are kept.
	randomBloodText="0";
	fastingBloodText="0";
	hba1cText="0";
	hdlText="0";
	ldlText="0";
	triglyceridesText="0";
	creatinineText="0";
	totalCholesterolText="0";
	plasmaOgttText="0";
	uricAcidText="0";
	prePrandialText="0";
	postPrandialText="0";
	String albuminText="0";
	String hsCrpText="0";
	urineProtein="";

	if(!labResults.isEmpty()){
		randomBloodText=labResults.get("random_blood");
		fastingBloodText=labResults.get("fasting_blood");
		hba1cText=labResults.get("HBA1_C");
		hdlText=labResults.get("HDL_C");
		ldlText=labResults.get("LDL_C");
		triglyceridesText=labResults.get("triglycerides");
		creatinineText=labResults.get("creatinine");
		totalCholesterolText=labResults.get("total_cholesterol");
		plasmaOgttText=labResults.get("plasma_ogtt");
		uricAcidText=labResults.get("URIC_acid");
		prePrandialText=labResults.get("pre_prandial");
		postPrandialText=labResults.get("post_prandial");
		albuminText=labResults.get("urine_albumin");
		hsCrpText=labResults.get("hsCRP");
		urineProtein=labResults.get("urine_protein");

		// A nonzero labRecordCount tells computeRiskScores that the lab numbers came from a real
		// record.
		labRecordCount++;
	}
	//process numbers
	fastingBlood=Double.parseDouble(fastingBloodText);
	randomBlood=Double.parseDouble(randomBloodText);
	hba1c=Double.parseDouble(hba1cText);
	hdl=Double.parseDouble(hdlText);
	ldl=Double.parseDouble(ldlText);
	triglycerides=Double.parseDouble(triglyceridesText);
	creatinine=Double.parseDouble(creatinineText);
	totalCholesterol=Double.parseDouble(totalCholesterolText);
	plasmaOgtt=Double.parseDouble(plasmaOgttText);
	uricAcid=Double.parseDouble(uricAcidText);
	urineAlbumin=Double.parseDouble(albuminText);
	hsCrp=Double.parseDouble(hsCrpText);

	// The latest health result supplies stored grades and states, and its id bounds the
	// previous-record queries further down.
	hypertensionDb.open();
	HashMap<String, String> healthResultSet=new HashMap<String,String>();
	healthResultSet=hypertensionDb.getLatestResult(Integer.parseInt(userId));
	hypertensionDb.close();

	hypertensionGradeRecord=healthResultSet.get("hypertension_grade");
	hypertensionLevel=healthResultSet.get("hypertension_level");
	dyslipidemiaState=healthResultSet.get("dyslipidemia_state");
	diabetesState=healthResultSet.get("diabetes_state");

	final String myHealthResultId=healthResultSet.get("myhealthresults_id");

	//remove predisposition
	if(hypertensionLevel!=null&&!("".equalsIgnoreCase(hypertensionLevel))){
		// Removes each parenthesised part plus one following space if present; the reluctant .*?
		// stops at the first closing bracket, so "A (b) C (d)" becomes "A C ".
		hypertensionLevel=hypertensionLevel.replaceAll("\\(.*?\\) ?","");
	}

	//highest obesity class
	if(!(vitalsResultId==null)){
		// Reached only when the latest obesity record carried a vitals result id, which both
		// highest-value queries take as an argument.
		obesityDb.open();
		HashMap<String,String> obesityStage1=new HashMap<String, String>();
		obesityStage1=obesityDb.getHighestObesity(Integer.parseInt(userId),Integer.parseInt(vitalsResultId));
		obesityDb.close();
		highestObesityClass=obesityStage1.get("obesity_class");
		highestObesityRank=obesityStage1.get("obesity_rank");

		HashMap<String,String> syncTable1=new HashMap<String,String>();
		obesityDb.open();
		syncTable1=obesityDb.getHighestHypertension(Integer.parseInt(userId),Integer.parseInt(vitalsResultId));
		obesityDb.close();
		highestHypertensionGrade=syncTable1.get("hypertension_grade");

		// Previous hypertension and diabetes records are fetched only with a non-empty
		// health-result id; otherwise these fields are left untouched.
		if(!(myHealthResultId==null)&&!("".equalsIgnoreCase(myHealthResultId))){
			hypertensionDb.open();
			HashMap<String,String> previousHealthResults=new HashMap<String, String>();
			previousHealthResults=hypertensionDb.getMaxHypertensionRecord(Integer.parseInt(userId),Integer.parseInt(myHealthResultId));
			hypertensionDb.close();

			previousHypertensionGrade=previousHealthResults.get("hypertension_grade");
			previousHypertensionLevel=previousHealthResults.get("hypertension_level");
			// Same bracket stripping as for the current hypertension level.
			if(!(previousHypertensionLevel==null)&&!("".equalsIgnoreCase(previousHypertensionLevel)))
				previousHypertensionLevel=previousHypertensionLevel.replaceAll("\\(.*?\\)"+ " ?","");

			previousHealthResults=new HashMap<String, String>();
			hypertensionDb.open();
			previousHealthResults=hypertensionDb.getMaxDiabetesRecord(Integer.parseInt(userId),Integer.parseInt(myHealthResultId));
			hypertensionDb.close();
			previousDiabetesState=previousHealthResults.get("diabetes_state");
		}
	}
}

/**
 * Builds letterText section by section and sets it on referralLetterView: address and greeting,
 * weight, blood pressure, glucose, lipids, hsCRP, kidney, family history, risk factors, health
 * profile and treatment. Most sections choose a sentence from stored texts and numbers, and skip
 * or replace it when values are null, empty or 0. It also runs its own fallback queries for
 * dyslipidemia, hsCRP and urine albumin, so the stores from createStores must already exist.
 */
private void buildReferralLetter() {

	// Assignment, not append, so every opening starts a fresh letter.
	letterText=getResources().getString(R.string.to_str)+"\n";
	letterText+="The Specialist "+specialization+"\n";
	letterText+="Dr. "+docName+"\n";
	letterText+=letterDate+"\n\n"; 

	letterText+="Dear Dr. "+docName+",\n";
	letterText+="My name is "+patientName2+", a "+ethnicity+" "+gender+", age "+age+" years old";

	// A height of 0, the default without vitals, ends the sentence with no size details.
	if(Double.parseDouble(heightText)==0)
		letterText+=".\n\n";
	else 
		letterText+=", height is "+heightText+"cms and weight is "+weightText+"kg.\n\n";

	// A rank equal to "Pre Obesity", a null rank and any rank without "Obesity" all give "no added
	// risk of central obesity"; any other rank containing "Obesity" is appended itself.
	if(highestObesityClass!=null){

		letterText +="My highest ever recorded weight was "+highestObesityClass;
		if(highestObesityRank!=null&&highestObesityRank.contains("Obesity")){
			if(highestObesityRank.equalsIgnoreCase("Pre Obesity"))
				letterText +=" with no added risk of central obesity.";
			else
				letterText +=" with added risk of "+highestObesityRank;
		}else letterText +=" with no added risk of central obesity.";
	}

	// A missing or empty BMI replaces the whole current-weight sentence; when the record has a BMI
	// but a null rank, the letter says the waist was not revealed.
	if(!(bmi==null)&&!(bmi.equals("")))
	{
		letterText+="My current weight is "+obesityClass+" ("+bmi+"kg/m2)";
		if(!(obesityRank==null)){
			if(obesityRank.contains("Obesity")){
				letterText+=" with added risk of "+obesityRank+".\n\n";
			}//visceral obesity
			else{
				letterText+=" with no added risk of central obesity.\n\n";
			}//no visceral obesity
		}else{
			letterText+=" waist measurement is not revealed.\n\n";
		}//obesitylevel != null

	}else{
		letterText+="My weight for height assessment not revealed.\n\n";
	}
	
	// When the highest grade is known, hypertensive patients get a sentence with it, plus the
	// previous level unless the grade is normal or optimal. When it is unknown, an open clause
	// ending in a comma leads into the current-grade sentence.
	if(hypertensive.equalsIgnoreCase("Yes"))
	{
		if(!(highestHypertensionGrade==null)&&!(highestHypertensionGrade.equalsIgnoreCase(""))){
			if(!(previousHypertensionLevel==null)&&!(previousHypertensionLevel.equals(""))){
				if(highestHypertensionGrade.equalsIgnoreCase("Normal blood pressure")||highestHypertensionGrade.equalsIgnoreCase("Optimal blood pressure"))
					letterText+="I am hypertensive my highest ever recorded blood pressure reading was "+highestHypertensionGrade+". ";
				else
					letterText+="I am hypertensive my highest ever recorded blood pressure reading was "+highestHypertensionGrade+" with "+previousHypertensionLevel+". ";
			}else{
				letterText+="I am hypertensive my highest ever recorded blood pressure reading was "+highestHypertensionGrade+". ";
			}
		} else {
			letterText+="I am hypertensive, ";
		}
	}else{
		// For patients not marked hypertensive, a highest grade other than normal or optimal is
		// reported as Unconfirmed, with the previous level when one is known.
		if(!(highestHypertensionGrade==null)&&!(highestHypertensionGrade.equalsIgnoreCase(""))){

			if((!(highestHypertensionGrade==null)&&!(highestHypertensionGrade.equals(""))))
			{

				if(highestHypertensionGrade.equalsIgnoreCase("Normal blood pressure")||highestHypertensionGrade.equalsIgnoreCase("Optimal blood pressure"))
					letterText+="I am not hypertensive my highest ever recorded blood pressure reading was "+highestHypertensionGrade+". ";
				else
				{
					if(previousHypertensionLevel!=null&&!(previousHypertensionLevel.equals("")))
						letterText+="My highest ever recorded blood pressure reading was "+highestHypertensionGrade+" with "+previousHypertensionLevel+" Unconfirmed. ";
					else
						letterText+="My highest ever recorded blood pressure reading was "+highestHypertensionGrade+" Unconfirmed. ";
				}
			}
			else letterText+="I am not hypertensive my highest ever recorded blood pressure reading was "+highestHypertensionGrade+". ";
		}else letterText+="I am not hypertensive, ";
	}//end hypertensive = No
	
	// Current grade from the latest obesity record, with the bracket-stripped level and an
	// on-treatment note when the treatment answer is the yes text.
	if(!(hypertensionGrade==null)&&!(hypertensionGrade.equals("")))
	{
		//risk factor text
		if(!(hypertensionLevel==null)&&!(hypertensionLevel.equals("")))
		{
			if(hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes)))
				letterText+="I currently have a "+hypertensionGrade+" with "+hypertensionLevel+" on treatment.\n\n";
			else
				letterText+="I currently have a "+hypertensionGrade+" with "+hypertensionLevel+".\n\n";
		}
		else
		{
			if(hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes)))
				letterText+="I currently have a "+hypertensionGrade+" on treatment.\n\n";
			else
				letterText+="I currently have a "+hypertensionGrade+".\n\n";
		}
	}// end blood pressure risk = null
	else
	{
		letterText+="Risk assessment for hypertension was not performed for the current consultation.\n\n";
	}

	// The diabetes sentence is left open so that the glucose sentence below continues it.
	if(diabetic.equalsIgnoreCase(getString(R.string.textyes)))
	{
		letterText+="I am diabetic my highest ever recorded blood glucose level was suggestive of a possible diagnosis of diabetes which was confirmed ";
	}
	else
	{
		if(previousDiabetesState!=null){
			letterText+="I am not diabetic, my highest ever recorded previous blood glucose level was suggestive of a possible diagnosis of "+previousDiabetesState+" ";
		}
		else letterText+="I am not diabetic, ";
	}

	// All four glucose texts at 0, as happens without a lab record, means no glucose assessment;
	// otherwise one reading is reported.
	if(Double.parseDouble(fastingBloodText)==0 &&
			Double.parseDouble(randomBloodText)==0 &&
			Double.parseDouble(hba1cText)==0 &&
			Double.parseDouble(plasmaOgttText)==0)
	{
		letterText+="Risk assessment for diabetes was not performed for the current consultation.\n\n";
	}
	else
	{

		// classifyGlycemia receives all four values; only results 0, 1 and 2 add a phrase below,
		// and any other result leaves the reading without one.
		int glycemiaType=glucoseRisk.classifyGlycemia(Double.parseDouble(hba1cText),
				Double.parseDouble(plasmaOgttText),
				Double.parseDouble(fastingBloodText),
				Double.parseDouble(randomBloodText));
		
		letterText+="My current ";

		// Only the first nonzero reading is named, in the order HbA1c, OGTT, fasting, random.
		// Example: HbA1c 0, OGTT 0, fasting 6.1 gives "Fasting glucose of 6.1mmol/L".
		if(Double.parseDouble(hba1cText)!=0)
			letterText+="HBA1C of "+hba1cText+"%";
		else if(Double.parseDouble(plasmaOgttText)!=0)
			letterText+="PlasmaOGTT of "+plasmaOgttText+"mmol/L";
		else if(Double.parseDouble(fastingBloodText)!=0)
			letterText+="Fasting glucose of "+fastingBloodText+"mmol/L";
		else if(Double.parseDouble(randomBloodText)!=0)
			letterText+="Random glucose of "+randomBloodText+"mmol/L";
			
		// Treated patients get an on-treatment phrase, untreated diabetics the not-on-treatment
		// phrase, and everyone else the stored diabetes state.
		if(diabeticTreatment.equalsIgnoreCase(getString(R.string.textyes)))
		{
			if(glycemiaType==0) letterText+=" is normal while on treatment.";
			else if(glycemiaType==2) letterText+=" is within acceptable limits while on treatment.";
			else if(glycemiaType==1) letterText+=" is above recommended level while on treatment.";
		}
		else if(diabetic.equalsIgnoreCase(getString(R.string.textyes)))
		{
			if(glycemiaType==0) letterText+=" is normal while not on treatment.";
			else if(glycemiaType==2) letterText+=" is within acceptable limits while not on treatment.";
			else if(glycemiaType==1) letterText+=" is above recommended level while not on treatment.";
		}
		else letterText+=" is suggestive of "+diabetesState;
			
		letterText+="\n\n";
	}
	
		
	// If the latest result has no dyslipidemia state, the latest result with a non-empty state is
	// used instead.
	if(dyslipidemiaState==null || dyslipidemiaState.equals("")){
		HashMap<String, String> healthResult=new HashMap<String, String>();
		hypertensionDb.open();
		healthResult=hypertensionDb.getLatestResultWhere(Integer.parseInt(userId), "dyslipidemia_state !=''");
		hypertensionDb.close();
		if(healthResult.size()>0)
			dyslipidemiaState=healthResult.get("dyslipidemia_state");
	}
	
	// CholesterolAssessment receives the state, LDL and diabeticTreatmentCode (1 or 2), and its
	// advice text follows the state sentence.
	if(dyslipidemiaState!=null && !dyslipidemiaState.equals("")){
		CholesterolAssessment dylipidemiaAdvisor=new CholesterolAssessment();
		final String ldlStatement=dylipidemiaAdvisor.buildLdlAdvice(dyslipidemiaState, ldl, diabeticTreatmentCode);
		letterText += "I seem to be having a "+dyslipidemiaState.toLowerCase()+". "+ldlStatement;
	}
	
	// An hsCRP of 0 means no value, so the latest lab record with a nonzero hsCRP is tried; if
	// there is none, the hsCRP sentence is skipped.
	if(hsCrp==0){
		HashMap<String,String> labResults=new HashMap<String,String>();
		labDb.open();
		labResults=labDb.getLatestLaboratoryWhere(Integer.parseInt(userId),"hsCRP!=0");
		labDb.close();
		if(!(labResults.size()==0)){
			hsCrp=Double.parseDouble(labResults.get("hsCRP"));
		}
	}

	// Below 1 is low, 1 to 3 inclusive is moderate, above 3 is high. Example: 2.4 and 3.0 are
	// moderate, 3.1 is high.
	if(hsCrp!=0){

		if(hsCrp<1){
			letterText += " My hsCRP of "+hsCrp+" seems to be in keeping with an estimated low risk of Cardiovascular Accident.";
		}
		else if(hsCrp>=1 && hsCrp<=3) {
			letterText += " My hsCRP of "+hsCrp+" seems to be in keeping with an estimated moderate risk of Cardiovascular Accident.";
		}
		else if(hsCrp>3){
			letterText += " My hsCRP of "+hsCrp+" seems to be in keeping with an estimated high risk of Cardiovascular Accident.";
		}
	}
	
	KidneyRiskAdvisor kidneyRisk=new KidneyRiskAdvisor();
	// eGFR for the kidney advice, from creatinine, age, gender and ethnicity, with an empty string
	// as the last argument.
	final double gfrUsed=gfrCalculator.calculateEgfr(Double.parseDouble(creatinineText),age,gender,ethnicity,"");

	HashMap<String,String> labResults2=new HashMap<String,String>();
	labDb.open();
	// Whenever a lab record with nonzero urine albumin exists, its value replaces the current one,
	// even if the current record had its own.
	labResults2=labDb.getLatestLaboratoryWhere(Integer.parseInt(userId),"urine_albumin!=0");
	labDb.close();
	if(!(labResults2.size()==0)){
		urineAlbumin=Double.parseDouble(labResults2.get("urine_albumin"));
	}
	
	// Kidney advice appears only with a nonzero albumin. Its wording is turned into first person:
	// "Your" becomes "My", " is " becomes " seems to be ", and "albumin/creatinine" becomes
	// "Albumin-Creatine".
	if(urineAlbumin!=0){
	letterText += "\n\n";	
	String riskStatement=kidneyRisk.getRiskAdvice(diabeticCode,gender,gfrUsed,urineAlbumin,urineProtein);
	
	if(!(riskStatement==null)&&!letterText.equals("")){
		riskStatement=riskStatement.replace("Your","My");
		riskStatement=riskStatement.replace("albumin/creatinine","Albumin-Creatine");
		riskStatement=riskStatement.replace(" is "," seems to be ");
		
		letterText += riskStatement+"\n\n";
	}
	}

	//inject family history

	if(familyHistoryNames!=null&&!(familyHistoryNames[0].equals(""))){
		letterText+="MY FAMILY HISTORY\n";
		// Names "a" and " b" print as "1. My a" and "2. My b"; later entries get no added space
		// because they keep their own from the split.
		for(int index=0;index<familyHistoryNames.length;index++){
			if(index==0)
				letterText+=(index+1)+". My "+ familyHistoryNames[index]+"\n";
			else
				letterText+=(index+1)+". My"+ familyHistoryNames[index]+"\n";
		}
		letterText+="\n";
	}
	
	//List risk factors
	letterText+="MY RISK FACTORS\n";
	// riskIndex numbers the listed factors in order. Example: a smoker who is not alcoholic and
	// whose sedentary_life equals the no text gets "1. Smoking" and "2. Not physically active".
	int riskIndex=0;
	
	if(smoking.equalsIgnoreCase(getString(R.string.textyes))){
		riskIndex=1;
		letterText+=riskIndex+". Smoking\n";
	}
	
	if(alcoholic.equalsIgnoreCase(getString(R.string.textyes))){
		riskIndex=riskIndex+1;
		letterText+=riskIndex+". Alcoholic\n";
	}
	
	if(sedentaryLife.equalsIgnoreCase(getString(R.string.textno))){
		riskIndex=riskIndex+1;
		letterText+=riskIndex+". Not physically active\n";
	}
	
	if(sedentaryLife.equalsIgnoreCase(getString(R.string.textyes))){
		riskIndex=riskIndex+1;
		letterText+=riskIndex+". Physically active\n";
	}
	
	// The obesity class is listed only when its text contains "Obesity".
	if(!(obesityClass==null)&&!obesityClass.equalsIgnoreCase("")&&obesityClass.contains("Obesity")){
		riskIndex=riskIndex+1;
		letterText+=riskIndex+". "+obesityClass+"\n";
	}
	
	// Pulse pressure is listed at 60 or above; a non-numeric text would make parseDouble throw.
	if(!(pulsePressure==null)&&!pulsePressure.equalsIgnoreCase("")&&Double.parseDouble(pulsePressure)>=60){
		riskIndex=riskIndex+1;
		letterText+=riskIndex+". Pulse pressure "+pulsePressure+"/min\n";
	}
	
	letterText+="\n";
	// The profile header appears when creatinine is nonzero, the patient smokes or drinks, or any
	// risk estimate or dyslipidemia state is present; most lines under it follow the same tests.
	if(Double.parseDouble(creatinineText)!=0||
			smoking.equalsIgnoreCase(getString(R.string.textyes))||
			alcoholic.equalsIgnoreCase(getString(R.string.textyes))||
			!(cardiovascularRiskText==null)||
			!(metabolicSyndromeText==null)||
			!(diabetesRiskText==null)||
			!(hypertensionRisk3Years==null)||
			!(dyslipidemiaState==null)){
			letterText+="MY HEALTH PROFILE\n";
			}
	
	if(Double.parseDouble(creatinineText)!=0){
		final double gfr=gfrCalculator.calculateEgfr(Double.parseDouble(creatinineText),age,gender,ethnicity,"");
		// String.format uses the default locale, so the decimal separator may be a comma.
		final String gfrText=String.format("%.02f", gfr);
		
		String gfrStage="";
		// 15 or below is Stage 5, below 30 Stage 4, below 45 3B, below 60 3A, below 90 Stage 2,
		// otherwise Stage 1. Example: 52.3 gives "Stage 3A CKD", and exactly 15 gives Stage 5.
		if(gfr<=15)
  		  gfrStage+="Stage 5 CKD";
  	  else if(gfr < 30)
  		  gfrStage+="Stage 4 CKD";
  	  else if(gfr < 45)
  		  gfrStage+="Stage 3B CKD";
  	  else if(gfr < 60)
  		  gfrStage+="Stage 3A CKD";
  	  else if(gfr < 90)
  		  gfrStage+="Stage 2 CKD";
  	  else
  		  gfrStage+="Stage 1 CKD";
		
		// Creatinine clearance takes age, weight in kg, creatinine and gender.
		final double cc=gfrCalculator.calculateCreatinineClearance(age,Double.parseDouble(weightText),Double.parseDouble(creatinineText),gender);
		final String creatinineClearanceText=String.format("%.02f",cc);
		
		letterText+=gfrStage+", with a GFR "+gfrText+" and a Creatinine clearance of "+creatinineClearanceText+".\n";
	}
	// Smoking score bands: 0 means not performed, up to 2 is low, 3 to 7 is moderate, and 8 or
	// more is high.
	if(smoking.equalsIgnoreCase(getString(R.string.textyes))){
		if(smokingScore==0)
			letterText+="Nicotine dependency score not performed";
		else if(smokingScore<=2)
			letterText+="Low nicotine dependency";
		else if(smokingScore<=4)
			letterText+="Moderate nicotine dependency";
		else if(smokingScore<=7)
			letterText+="Moderate nicotine dependency";
		else if(smokingScore>=8)
			letterText+="High nicotine dependency";
		
		letterText+=".\n";
	}
	
	// Scores 1–7 give "Low", 8–15 give "Increasing" and 16–19 give "Higher". Anything above 19
	// lands on "Possible alcohol use disorder". Zero means no score
	// was recorded.
	if(alcoholic.equalsIgnoreCase(getString(R.string.textyes))){
		if(alcoholScore==0)
			letterText+="Alcohol use disorder not performed";
		else if(alcoholScore<=7)
			letterText+="Low alcohol use disorder";
		else if(alcoholScore<=15)
			letterText+="Increasing alcohol use disorder";
		else if(alcoholScore<=19)
			letterText+="Higher alcohol use disorder";
		else if(alcoholScore>=8)
			letterText+="Possible alcohol use disorder";
		
		letterText+=".\n";
	}
	
	// cardiovascularAge is set together with cardiovascularRiskText in computeRiskScores, so both
	// print together.
	if(!(cardiovascularRiskText==null)){
		letterText+="Risk of cardiovascular accident in next 10 years "+cardiovascularRiskText+", ";
		letterText+="Estimated cardiovascular age "+cardiovascularAge+".\n";
	}
		
	if(!(metabolicSyndromeText==null))
		letterText+=metabolicSyndromeText+".\n";
	
	
	if(!(diabetesRiskText==null)){
		letterText+="Risk of diabetes in next 8 years "+diabetesRiskText+".\n";
	}
	
	if(!(hypertensionRisk3Years==null)){
		letterText+="Risk of hypertension in next 3 years "+hypertensionRisk3Years+"%, 6 years "+hypertensionRisk6Years+"% and 9 years "+hypertensionRisk9Years+"%.\n";
	}
		
	letterText+="\n";
	// The treatment section appears when any of these eight answers differs from the no text;
	// inside it, only diabetes, hypertension, hypercholesterolemia and cardiovascular disease
	// produce lines.
	if(!diabetic.equalsIgnoreCase(getString(R.string.textno))||
			!diabeticTreatment.equalsIgnoreCase(getString(R.string.textno))||
			!hypertensive.equalsIgnoreCase(getString(R.string.textno))||
			!hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textno))||
			!dyslipidemia.equalsIgnoreCase(getString(R.string.textno))||
			!cardiovascularHistory.equalsIgnoreCase(getString(R.string.textno))||
			!hypercholesterolemia.equalsIgnoreCase(getString(R.string.textno))||
			!cardiovascularDisease.equalsIgnoreCase(getString(R.string.textno))){
   
		letterText+="MEDICAL TREATMENT\n";
		if(diabetic.equalsIgnoreCase(getString(R.string.textyes))){
			if(diabeticTreatment.equalsIgnoreCase(getString(R.string.textyes))){
				letterText+="I am currently on treatment for diabetes.\n";
			}
			else{
				letterText+="I am diabetic and not on treatment.\n";
			}
		}
		
		if(hypertensive.equalsIgnoreCase(getString(R.string.textyes))){
				if(hypertensiveTreatment.equalsIgnoreCase(getString(R.string.textyes))){
					letterText+="I am currently on treatment for hypertension.\n";
				}
				else{
					letterText+="I am hypertensive and not on treatment.\n";
				}
	    }
		
		if(hypercholesterolemia.equalsIgnoreCase(getString(R.string.textyes))){
			letterText+="I am having hyper-cholesterol.\n";
		}
		
		if(cardiovascularDisease.equalsIgnoreCase(getString(R.string.textyes))){
			letterText+="I am having Cardiovascular disease.\n";
						
		}
		letterText+="\n";
	}

	letterText+="May you kindly take a look at my attached electronic clinical record file and advice accordingly\n\n";
	letterText+="Kind Regards\n";
	
	referralLetterView.setText(letterText);
		
}

/**
 * Fills missing total cholesterol, HDL and creatinine from the latest nonzero lab values, copies
 * the patient's data into a RiskInput and the static ClinicalFlags, and runs RiskCalculator. Show
 * flags decide which results become text: the metabolic-syndrome label, the diabetes risk, the
 * 3/6/9-year hypertension risks, and the 10-year cardiovascular risk with heart age. A result that
 * fails its checks leaves its field untouched.
 */
private void computeRiskScores(){
	boolean showHypertension=false;
	
	// Each zero value triggers its own query for the latest record in which that column is
	// nonzero.
	if(totalCholesterol==0){
		labDb.open();
		HashMap<String,String> labResults2=new HashMap<String,String>();
		labResults2=labDb.getLatestLaboratoryWhere(Integer.parseInt(userId),"total_cholesterol!=0");
		labDb.close();
		if(!(labResults2.size()==0)){
			totalCholesterol=Double.parseDouble(labResults2.get("total_cholesterol"));
		}
	}
	
	if(hdl==0){
		labDb.open();
		HashMap<String,String> labResults2=new HashMap<String,String>();
		labResults2=labDb.getLatestLaboratoryWhere(Integer.parseInt(userId),"HDL_C!=0");
		labDb.close();
		if(!(labResults2.size()==0)){
			hdl=Double.parseDouble(labResults2.get("HDL_C"));
		}
	}

	if(creatinine==0){
		labDb.open();
		HashMap<String,String> labResults2=new HashMap<String,String>();
		labResults2=labDb.getLatestLaboratoryWhere(Integer.parseInt(userId),"creatinine!=0");
		labDb.close();
		if(!(labResults2.size()==0)){
			creatinine=Double.parseDouble(labResults2.get("creatinine"));
		}
	}
	
	final RiskInput riskInput=new RiskInput();
	
	riskInput.age=age;
	riskInput.systolicBp=systolic;
	riskInput.diastolicBp=diastolic;
	riskInput.height=heightMetres;
	riskInput.weight=weightKg;
	riskInput.waist=waistMetres;
	
	// ClinicalFlags holds static state, and these values are put there before isDiabetic and
	// isHypertensive are called below.
	ClinicalFlags.mode=age;
	ClinicalFlags.systolicBp=systolic;
	ClinicalFlags.diastolicBp=diastolic;
	
	if(hypertensiveTreatmentCode==1) riskInput.bpTreated=YesNo.Yes;
	else if(hypertensiveTreatmentCode==2) riskInput.bpTreated=YesNo.No;
	
	// Lab numbers reach RiskInput only when there is a lab record; the glucose values go to
	// ClinicalFlags either way, as zeros when there is none.
	if(labRecordCount>0){
		riskInput.glucose=fastingBlood;
		riskInput.hdlCholesterol=hdl;
		riskInput.lipidLevel=triglycerides;
		riskInput.creatinine=creatinine;
		riskInput.totalCholesterol=totalCholesterol;
		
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
	
	// Parent history is only filled when exactly one
	// family-history record was counted. A first-degree count above 2 sets no parentHistory
	// value.
	if(familyHistoryRecordCount==1){
  	  // Example: ids "11" and "21" give Both, "11" alone gives One, and any "12" or "22" also sets
  	  // diabetesHistory to Yes.
  	  if(firstDegreeDiagnosisCount==2)
  		  riskInput.parentHistory=ParentDiabetesHistory.Both;
  	  if(firstDegreeDiagnosisCount==0)
  		  riskInput.parentHistory=ParentDiabetesHistory.None;
  	  if(firstDegreeDiagnosisCount==1)
  		  riskInput.parentHistory=ParentDiabetesHistory.One;
  	  if(secondDegreeDiagnosisCount>0)
  		  riskInput.diabetesHistory=YesNo.Yes;
  	  }

	// Either a stored yes answer or the ClinicalFlags check on the readings marks the patient
	// diabetic; hypertension is decided the same way below.
	if(diabeticCode==1||ClinicalFlags.isDiabetic())
		riskInput.diabetic=YesNo.Yes;
	else riskInput.diabetic=YesNo.No;

	if(hypertensiveCode==1||ClinicalFlags.isHypertensive())
		riskInput.hypertensive=YesNo.Yes;
	else riskInput.hypertensive=YesNo.No;
	
	// Any gender text other than "Male", ignoring case, counts as Female for RiskInput.
	if("Male".equalsIgnoreCase(gender))
		  riskInput.sex=Sex.Male;
	else riskInput.sex=Sex.Female;
	
	if(smokingCode==1)
		  riskInput.smoker=YesNo.Yes;
	  else riskInput.smoker=YesNo.No;

	  // sedentaryCode 1 comes from sedentary_life equal to the no text, so it maps to
	  // physicallyActive No.
	  if(sedentaryCode==1)
		  riskInput.physicallyActive=YesNo.No;
	  else riskInput.physicallyActive=YesNo.Yes;

	  // decide which risk estimates have enough data to be shown
	  boolean showDiabetes;
	  // Example: a lab record with fasting 5.2, triglycerides 0 and HDL 1.1 gives showDiabetes
	  // false, and cardiovascular risk stays shown only if total cholesterol is nonzero. With no
	  // lab record, diabetes stays eligible and cardiovascular risk does not.
	  boolean showCardiovasculRisk;
	  if(labRecordCount>0){
		  showDiabetes=fastingBlood!=0;
		  if(triglycerides==0)
			  showDiabetes=false;
		  if(hdl==0){
			  showDiabetes=false;
			  showCardiovasculRisk=false;
		  }else
			  showCardiovasculRisk=true;
		  if(totalCholesterol==0)
			  showCardiovasculRisk=false;
	  }else{
		  showDiabetes=true;
		  showCardiovasculRisk=false;
	  }
	  
	  // Blood pressure counts only when systolic, diastolic and height are all nonzero; a zero
	  // systolic also hides the cardiovascular risk.
	  boolean hasBloodPressure;
	  if(systolic==0){
		  hasBloodPressure=false;
		  showCardiovasculRisk=false;
	  }else
		  hasBloodPressure=true;
	  if(diastolic==0)
		  hasBloodPressure=false;
	  
	  if(smokingCode!=1&&smokingCode!=2)
		  showCardiovasculRisk=false;
	  
	  // showHypertension takes the value of hasBloodPressure only when weight is nonzero;
	  // otherwise it stays false.
	  if(heightMetres==0){
		  hasBloodPressure=false;
		  showDiabetes=false;
	  }
	  if(weightKg==0)
		  showDiabetes=false;
	  else
		  showHypertension=hasBloodPressure;
  
	  final RiskResult riskScores=new RiskCalculator().calculate(riskInput);
	  final double waistMetres=riskInput.waist;
	  // The waist goes back from metres to centimetres for the thresholds: 1.05 m gives 105 cm.
	  final double waistCm=waistMetres*100;

	  // The label needs a waist over 102 cm for "Male" or over 88 cm for "Female", plus all six
	  // of: BMI over 30, lipid level over 1.70, HDL under 1.03, systolic over 130, diastolic over
	  // 85 and glucose over 5.6. A gender text that is neither never gets the label.
	  if(("Male").equalsIgnoreCase(gender)){
		  if(waistCm>102){
		  if((riskScores.bmi>30)&&(riskInput.lipidLevel>1.70)&&(riskInput.hdlCholesterol<1.03)&&(riskInput.systolicBp>130)&&(riskInput.diastolicBp>85)&&(riskInput.glucose>5.6)){
			  metabolicSyndromeText="METABOLIC SYNDROME\n";
		  } 
		  }

	  }else{
		  if(waistCm>88){
		  if(("Female").equalsIgnoreCase(gender)){
			  if((riskScores.bmi>30)&&(riskInput.lipidLevel>1.70)&&(riskInput.hdlCholesterol<1.03)&&(riskInput.systolicBp>130)&&(riskInput.diastolicBp>85)&&(riskInput.glucose>5.6)){
				  metabolicSyndromeText="METABOLIC SYNDROME\n";
			  }
		  }
		  }
	  }

	  // Shown for non-diabetics who have some glucose reading and showDiabetes set; a returned
	  // risk equal to 3 gets a " < " prefix.
	  if((fastingBlood!=0||randomBlood!=0||hba1c!=0||plasmaOgtt!=0)&&diabeticCode!=1&&!ClinicalFlags.isDiabetic()&&showDiabetes) {
		  if(riskScores.diabetesRisk==3)
			  diabetesRiskText=" < "+riskScores.diabetesRisk+"%";
		  else diabetesRiskText=riskScores.diabetesRisk+"%";
	  }

	  // Hypertension risks need some lab value, no hypertension by answer or by readings, and
	  // showHypertension.
	  if((fastingBlood!=0||hdl!=0||ldl!=0||triglycerides!=0||creatinine!=0)&&hypertensiveCode!=1&&!ClinicalFlags.isHypertensive()&&showHypertension){
		  hypertensionRisk3Years=riskScores.riskLow+"";
		  hypertensionRisk6Years=riskScores.riskMedium+"";
		  hypertensionRisk9Years=riskScores.riskHigh+"";

		  // Texts 2 to 4 characters long go through padDecimalString; a single character, or 5 or
		  // more, stays as the string concatenation produced it.
		  if((hypertensionRisk3Years.length()>1)&&(hypertensionRisk3Years.length()<5))
			  hypertensionRisk3Years=ageCalculator.padDecimalString(hypertensionRisk3Years);
		  if((hypertensionRisk6Years.length()>1)&&(hypertensionRisk6Years.length()<5))
			  hypertensionRisk6Years=ageCalculator.padDecimalString(hypertensionRisk6Years);
		  if((hypertensionRisk9Years.length()>1)&&(hypertensionRisk9Years.length()<5))
			  hypertensionRisk9Years=ageCalculator.padDecimalString(hypertensionRisk9Years);
	  }


	  // A risk whose text is "NaN" is never shown; a risk equal to 30 gets a " > " prefix.
	  if(!String.valueOf(riskScores.cardiovascularRisk).equals("NaN")&&showCardiovasculRisk){
		 if(riskScores.cardiovascularRisk==30)
			 cardiovascularRiskText=" > "+riskScores.cardiovascularRisk+"%";
		 else cardiovascularRiskText=riskScores.cardiovascularRisk+"%";
		
		 cardiovascularAge=riskScores.heartAge+"";
	  }
}

/**
 * Requires a logged-in session, then reads patient id, name, gender, race and birth date from it;
 * any exception is only logged, and fields not yet read stay null.
 */
private void loadSession2(){
	
	try{
	
	sessionManager2.requireLogin();

	// get user data from session
	final HashMap<String, String> userDetails=sessionManager2.getSessionDetails();

	userId=userDetails.get(SessionManager.patientIdKey);
	patientName2=userDetails.get(SessionManager.patientNameKey);
	gender=userDetails.get(SessionManager.patientGenderKey);
	ethnicity=userDetails.get(SessionManager.patientRaceKey);
	birthDate=userDetails.get(SessionManager.patientDobKey);
	
	}catch(Exception ex){
		LogDispatcher.dispatchException(ex);
	}
	
}

/**
 * Request code 1 sends the camera result to the first case in onActivityResult.
 */
final void openCamera(){
	
	Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	startActivityForResult(cameraIntent, 1);
	
}

/**
 * Offers any image type through a chooser under request code 2, with crop, size and return-data
 * extras that the chosen app may read; onActivityResult handles the result.
 */
final void pickImage(){
	Intent intent = new Intent();
	intent.setType("image/*");
	intent.setAction(Intent.ACTION_GET_CONTENT);
	intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 0);
    intent.putExtra("aspectY", 0);
    intent.putExtra("outputX", 250);
    intent.putExtra("outputY", 240);
	intent.putExtra("return-data",true);
	
	startActivityForResult( Intent.createChooser(intent, "Complete action using"), 2);

}

/**
 * Shows the attachment options dialog with camera, gallery and referral-letter buttons, each wired
 * to a listener that is given this activity and the dialog.
 */
public void loadTypefaces() {
	final Dialog dialog=new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	dialog.setContentView(R.layout.attachment_dailog);
    
	final TextView tvHeader = (TextView)dialog.findViewById(R.id.tview_header);
	final Button takeFromCameraButton = (Button) dialog.findViewById(R.id.btn_takefromcamera);
	final Button selectFromGalleryButton = (Button) dialog.findViewById(R.id.btn_selectfromgallary);
	final Button selectReferralLetterButton = (Button) dialog.findViewById(R.id.btn_selectRLfile);
	
	dialog.setCancelable(true);
	dialog.show();
	
	tvHeader.setTypeface(robotoThinFont);
	takeFromCameraButton.setTypeface(robotoLightItalicFont);
	selectFromGalleryButton.setTypeface(robotoLightItalicFont);
	selectReferralLetterButton.setTypeface(robotoLightItalicFont);
	
	takeFromCameraButton.setOnClickListener(new ClearOptionOneClickListener(this,dialog));
	selectFromGalleryButton.setOnClickListener(new ClearOptionTwoClickListener(this,dialog));
	selectReferralLetterButton.setOnClickListener(new ClearOptionThreeClickListener(this,dialog));
}
}
