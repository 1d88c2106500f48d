/*
 * Lists each stored health record of the patient in BaseActivity.patientId as one row across eight
 * text columns: date, risk factors, diagnosis, CVD, CAD, diabetic, hypertension and renal stage.
 * onCreate binds the views, turns the medical profile's yes/no answers into numeric flags, sets
 * fonts and date-label listeners, then fills the columns from the store's recent records.
 * showRangeResults fills the same columns from records between the fromDate and toDate fields.
 * Each record appends exactly four line breaks to every column so rows line up, and each header
 * label is then resized to its column's measured width.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * <p>
 * The My Health Risk Activity extends from Base Activity class and displays the health risk screen to the user.
 * </p>
 * <p>
 * Prepares and presents the health risk results from the logged in user's health data; uses the profile stored records and healthcare calculator to retrieve the risk results. 
 * </p>
 */
public class MyHealthRiskActivity extends BaseActivity 
{	
	/**
	 * Not read or written by the methods in this class.
	 */
	boolean initialized;
	TextView titleView;
	TextView toDateView;
	TextView fromDateView;
	TextView dateRecordedLabel;
	TextView riskFactorsLabel;
	TextView diagnosisLabel;
	TextView cvdRiskLabel;
	TextView cadRiskLabel;
	TextView diabeticRiskLabel;
	TextView hypertensionRiskLabel;
	TextView renalStageLabel;
	TextView dateRecordedContent;
	TextView riskFactorsContent;
	TextView diagnosisContent;
	TextView cvdRiskContent;
	TextView cadRiskContent;
	TextView diabeticRiskContent;
	TextView hypertensionRiskContent;
	TextView renalStageContent;
	/**
	 * False until a fill method has run once; after that, the next fill clears every column first
	 * so appended text does not pile onto the old rows.
	 */
	boolean dataLoaded;
		
	/**
	 * Both stores are opened just before a query and closed right after it, so no connection stays
	 * open between calls.
	 */
	VitalSignsDatabase recordStore;
	MedicalInfoDatabase profileStore;
	
	/**
	 * Used only for its BMI calculation; dateFormatter turns each stored record date into the text
	 * shown in the date column.
	 */
	HealthCalculator bmiCalculator;
	DateHelper dateFormatter;
	
	/**
	 * Range bounds passed to getHealthResultsBetween; fromDate starts as an empty string and
	 * toDate as null until something assigns them.
	 */
	String fromDate = "";
	String toDate;
	String pendingFromDate;
	String pendingToDate;
	
	/**
	 * Each profile flag is 1 when the matching profile answer equals the "yes" string exactly, and
	 * 2 otherwise, including when the profile is empty or the key is missing.
	 */
	int diabeticFlag;
	int diabeticTreatmentFlag;
	int hypertensiveFlag;
	int hypertensiveTreatmentFlag;
		
	/**
	 * Scratch values for the record being written; each loop pass overwrites them, so after a fill
	 * they hold the last record's values.
	 */
	String bmiCategory;
	String smokingLabel;
	String alcoholLabel;
	String sedentaryLabel;
	String diabetesState;
	String hypertensionGrade;
	String cvdRiskValue;
	String dyslipidemiaState;
	String diabetesRiskValue;
	String hypertensionRiskValue;
	String ckdStage;
	
	/**
	 * Displays a date dialog to capture both from and to date.
	 *
	 * @param	isFromDate     where true, then display fromdate dialog else display todate dialog.
	 * @return 	void
	 */
	@SuppressLint("InflateParams") 
	void showDateRangeDialog(Boolean isFromDate)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		// A null root is what InflateParams suppresses; the dialog then gets the view without a
		// parent's layout parameters.
		View dialogView = inflater.inflate(R.layout.date_rang_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		
		TextView lblDateCaption = (TextView)dialogView.findViewById(R.id.tview_dialogdatecaption);
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		Button btnOk = (Button)dialogView.findViewById(R.id.btn_ok);
		// Both pickers live in one layout and only one is shown, so the same dialog serves either
		// bound depending on isFromDate.
		DatePicker dtpFromDate = (DatePicker)dialogView.findViewById(R.id.dtpFromdate);
		DatePicker dtpToDate = (DatePicker)dialogView.findViewById(R.id.dtpTodate);
		
		lblDateCaption.setTypeface(robotoLightItalicFont);
			
		if (isFromDate)
		{
			lblDateCaption.setText(getResources().getString(R.string.fromdate_dtview));
			dtpToDate.setVisibility(View.GONE);
			dtpFromDate.setVisibility(View.VISIBLE);
		}
		else
		{
			lblDateCaption.setText(getResources().getString(R.string.todate_dtview));
			dtpFromDate.setVisibility(View.GONE);
			dtpToDate.setVisibility(View.VISIBLE);
		}
		
		// Both pickers start on today's date, and each guard listener is given the same calendar
		// and the year, month and day read here.
		Calendar cal = Calendar.getInstance();
		int year =  cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
		// dates change through the spinners rather than by typing.
		dtpFromDate.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		dtpToDate.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);	
				
		dtpFromDate.init(year, month, day, new FromDateGuardListener(this,cal,year,month,day));
		dtpToDate.init(year, month, day, new ToDateGuardListener(this,cal,year,month,day));
			
		
		// The dialog must be created before the buttons are wired, because the OK and Cancel
		// listeners are handed this dialog instance.
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		// OK gets the isFromDate flag and both pickers, so it can read whichever picker was
		// visible.
		btnOk.setOnClickListener(new RiskDateConfirmListener(this,isFromDate,dtpFromDate,dtpToDate,dialog));
		btnCancel.setOnClickListener(new RiskDialogCloseListener(this,dialog));
	}
	
	/**
	 * Prepares the DB objects and views, and loads the diabetic and hypertensive flags from the profile data.
	 *
	 * @return void
	 */
	private void loadTypefaces()
	{
		// Runs first from onCreate: loadSession and setListeners use the views found here, and
		// both fill methods use the stores, calculator, formatter and flags set here.
		recordStore = new VitalSignsDatabase(this);
		profileStore = new MedicalInfoDatabase(this);
		
		bmiCalculator = new HealthCalculator();
		dateFormatter = new DateHelper(this);
				
		titleView = (TextView)findViewById(R.id.tview_myhealthrisk);
		toDateView = (TextView)findViewById(R.id.tview_todate);
		fromDateView = (TextView)findViewById(R.id.tview_fromdate);
		dateRecordedLabel = (TextView)findViewById(R.id.tview_daterecorded);
		riskFactorsLabel = (TextView)findViewById(R.id.tview_riskfactors);
		diagnosisLabel = (TextView)findViewById(R.id.tview_diagnosis);
		cvdRiskLabel = (TextView)findViewById(R.id.tview_cvdrisk);
		cadRiskLabel = (TextView)findViewById(R.id.tview_cadrisk);
		diabeticRiskLabel = (TextView)findViewById(R.id.tview_diabeticrisk);
		hypertensionRiskLabel = (TextView)findViewById(R.id.tview_hypertensionrisk);
		renalStageLabel = (TextView)findViewById(R.id.tview_renalstage);
		dateRecordedContent = (TextView)findViewById(R.id.tview_daterecordedcontent);
		riskFactorsContent  = (TextView)findViewById(R.id.tview_riskfactorscontent); 
		diagnosisContent  = (TextView)findViewById(R.id.tview_diagnosiscontent);
		cvdRiskContent  = (TextView)findViewById(R.id.tview_cvdriskcontent);
		cadRiskContent  = (TextView)findViewById(R.id.tview_cadriskcontent);
		diabeticRiskContent  = (TextView)findViewById(R.id.tview_diabeticriskcontent);
		hypertensionRiskContent   = (TextView)findViewById(R.id.tview_hypertensionriskcontent);
		renalStageContent = (TextView)findViewById(R.id.tview_renalstagecontent);
		
		// Reset here so the first fill after creation skips clearing the still-empty columns.
		dataLoaded = false;
		
		profileStore.open();
		HashMap<String,String> profileData = new HashMap<String,String>();  
		// Throws NumberFormatException unless patientId holds a decimal integer; the same parse is
		// repeated before each record query.
		profileData = profileStore.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
		profileStore.close();
		
		// Default every answer to "no" so an empty profile map yields flag 2 for all four values.
		String hypertensive = getString(R.string.textno);
		String hypertensiveTreatment = getString(R.string.textno);
		String diabetic = getString(R.string.textno);
		String diabeticTreatment = getString(R.string.textno);
			
		// With a non-empty profile a missing key gives null, and the equals checks below treat
		// null as "no".
		if (!profileData.isEmpty())
		{
			hypertensive = profileData.get(getString(R.string.tag_hypertensive));
			hypertensiveTreatment = profileData.get(getString(R.string.tag_hypertensivetreatment));
			diabetic = profileData.get(getString(R.string.tag_diabetic));
			diabeticTreatment = profileData.get(getString(R.string.tag_diabetictreatment));
		}
		
		// Comparison is case-sensitive: "yes" must match the resource string exactly, e.g. "YES"
		// would still give flag 2.
		if (getString(R.string.textyes).equals(diabetic))
		{
			diabeticFlag = 1;
		}
		else
		{
			diabeticFlag = 2;
		}
		
		if (getString(R.string.textyes).equals(diabeticTreatment))
		{
			diabeticTreatmentFlag = 1;
		}
		else
		{
			diabeticTreatmentFlag = 2;
		}
		
		if (getString(R.string.textyes).equals(hypertensive))
		{
			hypertensiveFlag = 1;
		}
		else
		{
			hypertensiveFlag = 2;
		}
		
		if (getString(R.string.textyes).equals(hypertensiveTreatment))
		{
			hypertensiveTreatmentFlag = 1;
		}
		else
		{
			hypertensiveTreatmentFlag = 2;
		}
	}
	
	/**
	 * Updates the views with predefined font.
	 *
	 * @return void
	 */
	private void loadSession()
	{
		// Depends on loadTypefaces having already found every view; called once from onCreate.
		titleView.setTypeface(robotoLightItalicFont);
		toDateView.setTypeface(robotoLightItalicFont);
		fromDateView.setTypeface(robotoLightItalicFont);
		dateRecordedLabel.setTypeface(robotoLightItalicFont);
		riskFactorsLabel.setTypeface(robotoLightItalicFont);
		diagnosisLabel.setTypeface(robotoLightItalicFont);
		cvdRiskLabel.setTypeface(robotoLightItalicFont);
		cadRiskLabel.setTypeface(robotoLightItalicFont);
		diabeticRiskLabel.setTypeface(robotoLightItalicFont);
		hypertensionRiskLabel.setTypeface(robotoLightItalicFont);
		renalStageLabel.setTypeface(robotoLightItalicFont);
		dateRecordedContent.setTypeface(robotoLightItalicFont);
		riskFactorsContent.setTypeface(robotoLightItalicFont);
		diagnosisContent.setTypeface(robotoLightItalicFont);
		cvdRiskContent.setTypeface(robotoLightItalicFont);
		cadRiskContent .setTypeface(robotoLightItalicFont);
		diabeticRiskContent.setTypeface(robotoLightItalicFont);
		hypertensionRiskContent.setTypeface(robotoLightItalicFont);
		renalStageContent.setTypeface(robotoLightItalicFont);
	}
	
	/**
	 * Sets click listeners on the from date and to date labels.
	 * 
	 * @return void
	 */
	private void setListeners()
	{				
		// Tapping either date label starts the date selection flow through these listener classes,
		// which receive this activity.
		fromDateView.setOnClickListener(new RiskEnableClickListener(this));
		toDateView.setOnClickListener(new RiskDisableClickListener(this));
	}
	
	/**
	 * Loads the health records between the selected from and to dates and fills the result columns.
	 * 
	 * @return void
	 */
	@SuppressLint("DefaultLocale") final void showRangeResults()
	{
		ArrayList<HashMap<String, String>> patientHealthData = new ArrayList<HashMap<String, String>>();
		// The query reads fromDate and toDate as they stand at call time, so they must be set
		// before this runs.
		recordStore.open();
		patientHealthData = recordStore.getHealthResultsBetween(Integer.parseInt(BaseActivity.patientId),fromDate,toDate);
		recordStore.close();
		
		// Clears old rows only after a previous fill; on the first fill the columns are still
		// empty.
		if (dataLoaded)
		{
			dateRecordedContent.setText("");
			dateRecordedContent.setText("");
			riskFactorsContent.setText("");
			diagnosisContent.setText("");
			cvdRiskContent.setText("");
			cadRiskContent.setText("");
			diabeticRiskContent.setText("");
			hypertensionRiskContent.setText("");
			renalStageContent.setText("");
		}
		
		// An empty result only shows an alert; the loop is skipped and the columns stay blank.
		if (patientHealthData.size() == 0)
		{
			LogDispatcher.dispatch(this,getResources().getString(R.string.alertheader_str),getResources().getString(R.string.norecords_str));		
		}
		
		for(int i = 0; i < patientHealthData.size();i++)
		{
			// Every record must carry a date, height, weight and the smoking, alcoholic and
			// sedentary keys, or the calls below throw on null.
			String recordDate = dateFormatter.toDisplayDate(patientHealthData.get(i).get(getString(R.string.tag_recorddate)).toString());
			
			// Date text plus four line breaks: one row in this column is four lines tall, and
			// every other column keeps to the same count.
			dateRecordedContent.append(recordDate + "\n\n\n\n");
			
			double height = Double.parseDouble(patientHealthData.get(i).get(getString(R.string.tag_height)));
			double weight = Double.parseDouble(patientHealthData.get(i).get(getString(R.string.tag_weight)));
			
			// Height is divided by 100 before the call, e.g. a stored 170 is passed as 1.7 with
			// weight unchanged.
			double bmi = bmiCalculator.calculateBmi(height/100, weight);
						
			bmiCategory = "";
			// A BMI of exactly 0.0 leaves the category empty, so the diagnosis line for BMI is
			// blank.
			if (bmi != 0.0)
			{
				// Bands: up to 18.0 Underweight, e.g. 18.0 itself; below 25 Normal; below 30 Pre
				// Obesity; below 35 Class I; below 40 Class II; 40 and above Class III. So 25.0 is
				// Pre Obesity and 30.0 is Class I.
				if (bmi <= 18.0)
				{
					bmiCategory = "Underweight";
				}
				else if ((bmi > 18.0) && (bmi < 25.0))
				{
					bmiCategory = "Normal BMI";
				}
				else if (bmi < 30.0)
				{
					bmiCategory = "Pre Obesity";	
				}
				else if (bmi < 35.0)
				{
					bmiCategory = "Obesity Class I";	
				}
				else if (bmi < 40.0)
				{
					bmiCategory = "Obesity Class II";	
				}
				else
				{
					bmiCategory = "Obesity Class III";	
				}
			}
			
			//Risk factors
			if (patientHealthData.get(i).get(getString(R.string.tag_smoking)).equalsIgnoreCase(getString(R.string.textyes))	          		
            	|| (patientHealthData.get(i).get(getString(R.string.tag_alcoholic)).equalsIgnoreCase(getString(R.string.textyes)))
            	|| (patientHealthData.get(i).get(getString(R.string.tag_sedentarylife)).equalsIgnoreCase(getString(R.string.textyes))))
            {
				// When any factor is yes, all three slots are written, each as a label or an empty
				// line, so this branch always adds three lines.
				if (patientHealthData.get(i).get(getString(R.string.tag_smoking)).equalsIgnoreCase(getString(R.string.textyes)))
				{
					// The smoking label is the resource key string itself, while the other two
					// labels are fixed English text.
					smokingLabel = getString(R.string.tag_smoking);
					riskFactorsContent.append(smokingLabel + "\n");
				}
				else
				{
					smokingLabel = "";
					riskFactorsContent.append(smokingLabel + "\n");
				}
				
				if (patientHealthData.get(i).get(getString(R.string.tag_alcoholic)).equalsIgnoreCase(getString(R.string.textyes)))
				{
					alcoholLabel = "Alcohol Intake";
					riskFactorsContent.append(alcoholLabel + "\n");
				}
				else
				{
					alcoholLabel = "";
					riskFactorsContent.append(alcoholLabel + "\n");
				}
				
				if (patientHealthData.get(i).get(getString(R.string.tag_sedentarylife)).equalsIgnoreCase(getString(R.string.textyes)))
				{	
					sedentaryLabel = "Sedentary Life Style";
					riskFactorsContent.append(sedentaryLabel + "\n");
				}
				else
				{
					sedentaryLabel = "";
					riskFactorsContent.append(sedentaryLabel + "\n");
				}
            }
			else
			{
				// No factor set: three blank lines stand in for the three slots.
				riskFactorsContent.append("\n\n\n");
			}
			
			// The fourth line, bringing the risk column to four lines per record in both branches.
			riskFactorsContent.append("\n");
			
			// Read straight from the record; any of these may be null when the key is absent, and
			// each column handles null on its own.
			diabetesState = patientHealthData.get(i).get(getString(R.string.tag_diabetesstate));  
			hypertensionGrade = patientHealthData.get(i).get(getString(R.string.tag_hypertensiongrade));  
			cvdRiskValue = patientHealthData.get(i).get(getString(R.string.tag_cvdrisk)); 
			dyslipidemiaState = patientHealthData.get(i).get(getString(R.string.tag_dyslipidemiastate));
			diabetesRiskValue = patientHealthData.get(i).get(getString(R.string.tag_diabetesrisk));
			hypertensionRiskValue = patientHealthData.get(i).get(getString(R.string.tag_hypertensionrisk));
			ckdStage = patientHealthData.get(i).get(getString(R.string.tag_ckdstage));  
			
			
			//diagnosis
			if (bmiCategory == null || bmiCategory.equalsIgnoreCase(""))
			{
				bmiCategory = "";
			}
			
			if (diabetesState == null)
			{
				diabetesState = "";
			}
			
			if (hypertensionGrade == null)
			{
				hypertensionGrade = "";
			}

			// Three values plus a blank line make four lines; nulls were replaced with empty
			// strings above so "null" never appears.
			diagnosisContent.append(bmiCategory + "\n" + diabetesState + "\n" + hypertensionGrade + "\n\n");
			
			//cvd
			if (cvdRiskValue == null)
			{
				// A missing value still writes four line breaks so the following rows stay
				// aligned.
				cvdRiskContent.append("\n\n\n\n");
			}
			else
			{
				cvdRiskContent.append(cvdRiskValue + "\n\n\n\n");
			}
			
			//cad
			if (dyslipidemiaState == null)
			{
				cadRiskContent.append("\n\n\n\n");
			}
			else
			{
				cadRiskContent.append(dyslipidemiaState + "\n\n\n\n");
			}
			
			//diabetic			
			if (diabetesRiskValue == null || diabetesRiskValue.equals(""))
			{
				// With no stored risk value, fall back to profile flags: on treatment, then not on
				// treatment, then the record's diabetes state if it equals "Diabetes" in any
				// letter case; otherwise only blank lines.
				if ((diabeticFlag == 1) && (diabeticTreatmentFlag == 1))
				{
					diabeticRiskContent.append("Diabetic on treatment");
				}
				else if (diabeticFlag == 1)
				{
					diabeticRiskContent.append("Diabetic not on treatment");
				}
				else if ((diabetesState != null) && (diabetesState.equalsIgnoreCase("Diabetes")))
				{
					diabeticRiskContent.append("The blood glucose results you provided are in keeping with a diagnosis " +
							"of Diabetes");
				}
				
				// Appended after whichever message was chosen, or alone, so this column also gets
				// four line breaks.
				diabeticRiskContent.append("\n\n\n\n");
			}
			else
			{
				// A stored risk value takes priority over every profile flag.
				diabeticRiskContent.append(diabetesRiskValue + "\n\n\n\n");
			}
			
			//hypertension			
			if (hypertensionRiskValue == null || hypertensionRiskValue.equals(""))
			{
				// Same order as the diabetic column, but the last case is a case-sensitive
				// contains, e.g. a grade of "Stage 1 Hypertension" matches and is quoted in the
				// message.
				if ((hypertensiveFlag == 1) && (hypertensiveTreatmentFlag == 1))
				{
					hypertensionRiskContent.append("Hypertension on treatment");
				}
				else if (hypertensiveFlag == 1)
				{
					hypertensionRiskContent.append("Hypertension not on treatment");
				}
				else if ((hypertensionGrade != null) && (hypertensionGrade.contains("Hypertension")))
				{
					hypertensionRiskContent.append("Your blood pressure reading and risk profile are in keeping with " +
							"diagnosis of "+ hypertensionGrade);
				}
				
				hypertensionRiskContent.append("\n\n\n\n");
			}
			else
			{
				hypertensionRiskContent.append(hypertensionRiskValue + "\n\n\n\n");
			}
			
			//renal stage
			if (ckdStage == null)
			{
				renalStageContent.append("\n\n\n\n");
			}
			else
			{
				renalStageContent.append(ckdStage+ "\n\n\n\n");
			}
						
			// Runs after every record, so the widths that last are those measured after the final
			// record; with no records it never runs and labels keep their earlier widths.
			adjustColumnWidths();
		}
		
		// Set even when no records were found, so the next fill clears the columns.
		dataLoaded = true;
	}
	
	
	
	/**
	 * Loads the patient's health records and fills the result columns.
	 * 
	 * @return void
	 */
	private void showAllRecords()
	{	
		// Same filling rules as showRangeResults, but over the store's recent records with no date
		// range. Keep both loops identical, or the columns will differ between the two views.
		ArrayList<HashMap<String, String>> patientHealthData = new ArrayList<HashMap<String, String>>();
		recordStore.open();
		// Unlike showRangeResults, this takes only the patient id; which records count as recent
		// is decided by the store.
		patientHealthData = recordStore.getRecentHealthRecords(Integer.parseInt(BaseActivity.patientId));
		recordStore.close();
						
		// Same clearing rule as in showRangeResults.
		if (dataLoaded)
		{
			dateRecordedContent.setText("");
			dateRecordedContent.setText("");
			riskFactorsContent.setText("");
			diagnosisContent.setText("");
			cvdRiskContent.setText("");
			cadRiskContent.setText("");
			diabeticRiskContent.setText("");
			hypertensionRiskContent.setText("");
			renalStageContent.setText("");
		}
		
		// Alerts and leaves the columns blank when the patient has no records.
		if (patientHealthData.size() == 0)
		{
			LogDispatcher.dispatch(this,getResources().getString(R.string.alertheader_str),getResources().getString(R.string.norecords_str));		
		}
		
		for(int i = 0; i < patientHealthData.size();i++)
		{
			String recordDate = dateFormatter.toDisplayDate(patientHealthData.get(i).get(getString(R.string.tag_recorddate)).toString());
			
			dateRecordedContent.append(recordDate + "\n\n\n\n");
			
			// Height and weight must parse as numbers; a missing or non-numeric value throws and
			// stops the fill.
			double height = Double.parseDouble(patientHealthData.get(i).get(getString(R.string.tag_height)));
			double weight = Double.parseDouble(patientHealthData.get(i).get(getString(R.string.tag_weight)));
			
			// Same cm-to-metre step as the range view.
			double bmi = bmiCalculator.calculateBmi(height/100, weight);
						
			bmiCategory = "";
			if (bmi != 0.0)
			{
				if (bmi <= 18.0)
				{
					bmiCategory = "Underweight";
				}
				else if ((bmi > 18.0) && (bmi < 25.0))
				{
					bmiCategory = "Normal BMI";
				}
				else if (bmi < 30.0)
				{
					bmiCategory = "Pre Obesity";	
				}
				else if (bmi < 35.0)
				{
					bmiCategory = "Obesity Class I";	
				}
				else if (bmi < 40.0)
				{
					bmiCategory = "Obesity Class II";	
				}
				else
				{
					bmiCategory = "Obesity Class III";	
				}
			}
			
			//Risk factors
			if (patientHealthData.get(i).get(getString(R.string.tag_smoking)).equalsIgnoreCase(getString(R.string.textyes))	          		
            	|| (patientHealthData.get(i).get(getString(R.string.tag_alcoholic)).equalsIgnoreCase(getString(R.string.textyes)))
            	|| (patientHealthData.get(i).get(getString(R.string.tag_sedentarylife)).equalsIgnoreCase(getString(R.string.textyes))))
            {
				if (patientHealthData.get(i).get(getString(R.string.tag_smoking)).equalsIgnoreCase(getString(R.string.textyes)))
				{
					smokingLabel = getString(R.string.tag_smoking);
					riskFactorsContent.append(smokingLabel + "\n");
				}
				else
				{
					smokingLabel = "";
					riskFactorsContent.append(smokingLabel + "\n");
				}
				
				if (patientHealthData.get(i).get(getString(R.string.tag_alcoholic)).equalsIgnoreCase(getString(R.string.textyes)))
				{
					alcoholLabel = "Alcohol Intake";
					riskFactorsContent.append(alcoholLabel + "\n");
				}
				else
				{
					alcoholLabel = "";
					riskFactorsContent.append(alcoholLabel + "\n");
				}
				
				if (patientHealthData.get(i).get(getString(R.string.tag_sedentarylife)).equalsIgnoreCase(getString(R.string.textyes)))
				{	
					sedentaryLabel = "Sedentary Life Style";
					riskFactorsContent.append(sedentaryLabel + "\n");
				}
				else
				{
					sedentaryLabel = "";
					riskFactorsContent.append(sedentaryLabel + "\n");
				}
            }
			else
			{
				riskFactorsContent.append("\n\n\n");
			}
			
			riskFactorsContent.append("\n");
			
			diabetesState = patientHealthData.get(i).get(getString(R.string.tag_diabetesstate));  
			hypertensionGrade = patientHealthData.get(i).get(getString(R.string.tag_hypertensiongrade));  
			cvdRiskValue = patientHealthData.get(i).get(getString(R.string.tag_cvdrisk)); 
			dyslipidemiaState = patientHealthData.get(i).get(getString(R.string.tag_dyslipidemiastate));
			diabetesRiskValue = patientHealthData.get(i).get(getString(R.string.tag_diabetesrisk));
			hypertensionRiskValue = patientHealthData.get(i).get(getString(R.string.tag_hypertensionrisk));
			ckdStage = patientHealthData.get(i).get(getString(R.string.tag_ckdstage));  
			
			
			//diagnosis
			if (bmiCategory == null || bmiCategory.equalsIgnoreCase(""))
			{
				bmiCategory = "";
			}
			
			if (diabetesState == null)
			{
				diabetesState = "";
			}
			
			if (hypertensionGrade == null)
			{
				hypertensionGrade = "";
			}

			diagnosisContent.append(bmiCategory + "\n" + diabetesState + "\n" + hypertensionGrade + "\n\n");
			
			//cvd
			if (cvdRiskValue == null)
			{
				cvdRiskContent.append("\n\n\n\n");
			}
			else
			{
				cvdRiskContent.append(cvdRiskValue + "\n\n\n\n");
			}
			
			//cad
			if (dyslipidemiaState == null)
			{
				cadRiskContent.append("\n\n\n\n");
			}
			else
			{
				cadRiskContent.append(dyslipidemiaState + "\n\n\n\n");
			}
			
			//diabetic			
			if (diabetesRiskValue == null || diabetesRiskValue.equals(""))
			{
				if ((diabeticFlag == 1) && (diabeticTreatmentFlag == 1))
				{
					diabeticRiskContent.append("Diabetic on treatment");
				}
				else if (diabeticFlag == 1)
				{
					diabeticRiskContent.append("Diabetic not on treatment");
				}
				else if ((diabetesState != null) && (diabetesState.equalsIgnoreCase("Diabetes")))
				{
					diabeticRiskContent.append("The blood glucose results you provided are in keeping with a diagnosis " +
							"of Diabetes");
				}
				
				diabeticRiskContent.append("\n\n\n\n");
			}
			else
			{
				diabeticRiskContent.append(diabetesRiskValue + "\n\n\n\n");
			}
			
			//hypertension			
			if (hypertensionRiskValue == null || hypertensionRiskValue.equals(""))
			{
				if ((hypertensiveFlag == 1) && (hypertensiveTreatmentFlag == 1))
				{
					hypertensionRiskContent.append("Hypertension on treatment");
				}
				else if (hypertensiveFlag == 1)
				{
					hypertensionRiskContent.append("Hypertension not on treatment");
				}
				else if ((hypertensionGrade != null) && (hypertensionGrade.contains("Hypertension")))
				{
					hypertensionRiskContent.append("Your blood pressure reading and risk profile are in keeping with " +
							"diagnosis of "+ hypertensionGrade);
				}
				
				hypertensionRiskContent.append("\n\n\n\n");
			}
			else
			{
				hypertensionRiskContent.append(hypertensionRiskValue + "\n\n\n\n");
			}
			
			//renal stage
			if (ckdStage == null)
			{
				renalStageContent.append("\n\n\n\n");
			}
			else
			{
				renalStageContent.append(ckdStage+ "\n\n\n\n");
			}
						
			// Resized after each record, as in the range view.
			adjustColumnWidths();
		}
		
		// Marks the columns as filled so any later fill clears them first.
		dataLoaded = true;
	}
	
	/**
	 * Adjusts the respective label's width with respect to the text contents of respective health profile content fields
	 *
	 * @return	void	
	 */
	private void adjustColumnWidths()
	{
		// Each content view is measured with no size limit, giving the width its longest line
		// needs.
		dateRecordedContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		riskFactorsContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		diagnosisContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		cvdRiskContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		cadRiskContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		diabeticRiskContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		hypertensionRiskContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		renalStageContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		
		// These widths come from the content views and are applied to the labels above them,
		// keeping each header as wide as its column.
		int dateRecordedLabelWidth = dateRecordedContent.getMeasuredWidth();
		int riskFactorsLabelWidth = riskFactorsContent.getMeasuredWidth();
		int diagnosisLabelWidth = diagnosisContent.getMeasuredWidth();
		int cvdRiskLabelWidth = cvdRiskContent.getMeasuredWidth();
		int cadRiskLabelWidth = cadRiskContent.getMeasuredWidth();
		int diabeticRiskLabelWidth = diabeticRiskContent.getMeasuredWidth();
		int hypertensionRiskLabelWidth = hypertensionRiskContent.getMeasuredWidth();
		int renalStageLabelWidth = renalStageContent.getMeasuredWidth();

		// Each label's existing layout parameters are changed and set again so the new width takes
		// effect.
		ViewGroup.LayoutParams layoutParams = dateRecordedLabel.getLayoutParams();
		layoutParams.width = dateRecordedLabelWidth;
		dateRecordedLabel.setLayoutParams(layoutParams);
		
	    layoutParams = riskFactorsLabel.getLayoutParams();
		layoutParams.width = riskFactorsLabelWidth;
		riskFactorsLabel.setLayoutParams(layoutParams);
		
	    layoutParams = diagnosisLabel.getLayoutParams();
		layoutParams.width = diagnosisLabelWidth;
		diagnosisLabel.setLayoutParams(layoutParams);
		
		layoutParams = cvdRiskLabel.getLayoutParams();
		layoutParams.width = cvdRiskLabelWidth;
		cvdRiskLabel.setLayoutParams(layoutParams);
		
	    layoutParams = cadRiskLabel.getLayoutParams();
		layoutParams.width = cadRiskLabelWidth;
		cadRiskLabel.setLayoutParams(layoutParams);
		
	    layoutParams = diabeticRiskLabel.getLayoutParams();
		layoutParams.width = diabeticRiskLabelWidth;
		diabeticRiskLabel.setLayoutParams(layoutParams);
		
		layoutParams = hypertensionRiskLabel.getLayoutParams();
		layoutParams.width = hypertensionRiskLabelWidth;
		hypertensionRiskLabel.setLayoutParams(layoutParams);
		
	    layoutParams = renalStageLabel.getLayoutParams();
		layoutParams.width = renalStageLabelWidth;
		renalStageLabel.setLayoutParams(layoutParams);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        // Fields set in BaseActivity, such as the font and patientId, must be ready before the
        // steps below use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhealthrisk_activity);        
        
        // Order matters: views, stores and flags come first, because the later calls use them.
        loadTypefaces(); 
        // Applies the font to the views found just above.
        loadSession();
        
        // The date labels need listeners before the user can choose a range.
        setListeners();   
        // The first screen shows the recent records; a range view replaces them only through
        // showRangeResults.
        showAllRecords();
    }
}
