/*
 * Shows a day's calorie summary: it reads the user's height, weight, activity level, meal time and
 * consumed protein, carbohydrate, fat and calories from the launching intent. It derives the daily
 * energy requirement and its fat, protein and carbohydrate shares from age and gender through
 * NutritionCalculator. It then fills the result screen with the required and consumed figures and
 * the gap between them. onCreate runs the steps in order (layout, bindViews, applyTypefaces,
 * calculations) and finally starts a SubmitCaloriesTask that receives this activity.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.NutritionCalculator;

public class CaloriesResultActivity extends BaseActivity {

	SessionManager sessionManager;
	DateHelper dateHelper;
	NutritionCalculator nutritionCalculator;
	NetworkChecker networkChecker;
	HttpJsonClient httpJsonClient;

	TextView caloriesResultView;
	TextView dailyReqLabelView;
	TextView estimatedLabelView;
	TextView dailyReqContentView;
	TextView estimatedContentView;
	TextView shortageExcessContentView;
	TextView caloriesStatementView;
	TextView whatSourceView;
	TextView fatLabelView;
	TextView proteinLabelView;
	TextView carbLabelView;
	TextView requiredCaloriesView;
	TextView consumedCaloriesView;
	TextView sourceCaloriesView;
	TextView requiredFatView;
	TextView requiredProteinView;
	TextView requiredCarbsView;
	TextView shortageExcessView;
	TextView consumedFatView;
	TextView consumedProteinView;
	TextView consumedCarbsView;
	TextView sourceFatView;
	TextView sourceProteinView;
	TextView sourceCarbsView;
	TextView othersLabelView;
	TextView requiredOthersView;
	TextView consumedOthersView;

	int age;
	int activeness;

	double height;
	double weight;
	/**
	 * Daily energy requirement, compared directly with consumedCalories; the fat, protein and
	 * carbohydrate requirements below are all derived from it.
	 */
	double dailyRequirement;

	double fatRequirement;
	double proteinRequirement;
	double carbRequirement;
	/**
	 * Absolute gap between requirement and consumption; it is set only when the two differ, so on
	 * an exact match it keeps its default 0.
	 */
	double shortageExcess;
	double consumedProtein;
	double consumedCarbs;
	double consumedFat;
	double consumedCalories;
	double requiredOthers;
	double consumedOthers;

	String foodTime;

	/**
	 * Creates the helpers and looks up every view, so it must run after setContentView; it also
	 * copies the intent extras into fields. Bundle.getDouble and getInt return 0 for an absent
	 * key, so a missing consumed value counts as zero.
	 */
	private void bindViews() {
		sessionManager = new SessionManager(this);
		dateHelper = new DateHelper(this);
		nutritionCalculator = new NutritionCalculator();
		networkChecker = new NetworkChecker(this);
		httpJsonClient = new HttpJsonClient();
		
		caloriesResultView = (TextView) findViewById(R.id.tview_caloriesresult);
		dailyReqLabelView = (TextView) findViewById(R.id.tview_dailyreq);
		estimatedLabelView = (TextView) findViewById(R.id.tview_estimated);
		dailyReqContentView = (TextView) findViewById(R.id.tview_dailyreqcontent);
		estimatedContentView = (TextView) findViewById(R.id.tview_estimatedcontent);
		shortageExcessContentView = (TextView) findViewById(R.id.tview_shortageexcesscontent);
		caloriesStatementView = (TextView) findViewById(R.id.tview_caloriesstmnt);
		whatSourceView = (TextView) findViewById(R.id.tview_whatsource);
		fatLabelView = (TextView) findViewById(R.id.tview_fat);
		proteinLabelView = (TextView) findViewById(R.id.tview_protien);
		carbLabelView = (TextView) findViewById(R.id.tview_carbohyd);
		requiredCaloriesView = (TextView) findViewById(R.id.tview_requiredcalories);
		consumedCaloriesView = (TextView) findViewById(R.id.tview_consumedcalories);
		sourceCaloriesView = (TextView) findViewById(R.id.tview_sourcecalories);
		requiredFatView = (TextView) findViewById(R.id.tview_requiredfat);
		requiredProteinView = (TextView) findViewById(R.id.tview_requiredprotien);
		requiredCarbsView = (TextView) findViewById(R.id.tview_requiredcarbohydr);
		shortageExcessView = (TextView) findViewById(R.id.tview_shotageexcess);
		consumedFatView = (TextView) findViewById(R.id.tview_consumfat);
		consumedProteinView = (TextView) findViewById(R.id.tview_consumprotien);
		consumedCarbsView = (TextView) findViewById(R.id.tview_consumcarbohyd);
		sourceFatView = (TextView) findViewById(R.id.tview_sourcefat);
		sourceProteinView = (TextView) findViewById(R.id.tview_sourceprotien);
		sourceCarbsView = (TextView) findViewById(R.id.tview_sourcecarbohyd);
		othersLabelView = (TextView) findViewById(R.id.tview_others);
		requiredOthersView = (TextView) findViewById(R.id.tview_requiredothers);
		consumedOthersView = (TextView) findViewById(R.id.tview_consumothers);
		
		// Height, weight, activeness and meal time are keyed by string resource values, while the
		// consumed amounts use literal keys; the launching screen has to put them under exactly
		// these keys.
		Bundle caloriesBundle = getIntent().getExtras();
		height = caloriesBundle.getDouble(getString(R.string.heightcms_hint));
		weight = caloriesBundle.getDouble(getString(R.string.weight_hint));
		activeness = caloriesBundle.getInt(getString(R.string.activeness_hint));
		foodTime = caloriesBundle.getString(getString(R.string.foodtime_hint));
		consumedProtein = caloriesBundle.getDouble("protien");
		consumedCarbs = caloriesBundle.getDouble("carbohyd");
		consumedFat = caloriesBundle.getDouble("fat");
		consumedCalories = caloriesBundle.getDouble("calories");
	}

	private void applyTypefaces() {
		caloriesResultView.setTypeface(robotoThinFont);
		dailyReqLabelView.setTypeface(robotoLightItalicFont);
		estimatedLabelView.setTypeface(robotoLightItalicFont);
		dailyReqContentView.setTypeface(robotoLightItalicFont);
		estimatedContentView.setTypeface(robotoLightItalicFont);
		shortageExcessContentView.setTypeface(robotoLightItalicFont);
		caloriesStatementView.setTypeface(robotoLightItalicFont);
		whatSourceView.setTypeface(robotoLightItalicFont);
		fatLabelView.setTypeface(robotoLightItalicFont);
		proteinLabelView.setTypeface(robotoLightItalicFont);
		carbLabelView.setTypeface(robotoLightItalicFont);
		requiredCaloriesView.setTypeface(robotoLightItalicFont);
		consumedCaloriesView.setTypeface(robotoLightItalicFont);
		sourceCaloriesView.setTypeface(robotoLightItalicFont);
		requiredFatView.setTypeface(robotoLightItalicFont);
		requiredProteinView.setTypeface(robotoLightItalicFont);
		requiredCarbsView.setTypeface(robotoLightItalicFont);
		shortageExcessView.setTypeface(robotoLightItalicFont);
		consumedFatView.setTypeface(robotoLightItalicFont);
		consumedProteinView.setTypeface(robotoLightItalicFont);
		consumedCarbsView.setTypeface(robotoLightItalicFont);
		sourceFatView.setTypeface(robotoLightItalicFont);
		sourceProteinView.setTypeface(robotoLightItalicFont);
		sourceCarbsView.setTypeface(robotoLightItalicFont);
		othersLabelView.setTypeface(robotoLightItalicFont);
		requiredOthersView.setTypeface(robotoLightItalicFont);
		consumedOthersView.setTypeface(robotoLightItalicFont);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caloriesresult_activity);
		bindViews();
		applyTypefaces();

		// patientBirthDate and patientGender are not declared in this class, so they are inherited
		// from BaseActivity; the age derived here feeds the energy formula together with height,
		// weight and activeness.
		age = dateHelper.calculateAge(patientBirthDate);
		dailyRequirement = nutritionCalculator.calculateEnergyRequirement(age, patientGender, height, weight, activeness);
		fatRequirement = nutritionCalculator.calculateFatGrams(dailyRequirement);
		proteinRequirement = nutritionCalculator.calculateProteinGrams(dailyRequirement);
		carbRequirement = nutritionCalculator.calculateCarbGrams(dailyRequirement);

		// The casts truncate rather than round: a requirement of 2150.8 shows as "2150 per day".
		dailyReqContentView.setText((int) dailyRequirement + " per day");
		estimatedContentView.setText((int) consumedCalories + " consumed today");

		// Example: requirement 2000.6 and consumed 1500.0 take this branch with a shortage of
		// 500.6, displayed as 500. The final else runs only when both doubles are exactly equal,
		// and it hides the gap views instead of filling them.
		if (dailyRequirement > consumedCalories) {
			shortageExcess = dailyRequirement - consumedCalories;
			shortageExcessView.setText(getString(R.string.shortage_tview));
			shortageExcessContentView.setText((int) shortageExcess + " shortage");
			caloriesStatementView.setText("You have consumed " + (int) shortageExcess + " calories less than your daily requirement");
		} else if (dailyRequirement < consumedCalories){
			shortageExcess = consumedCalories - dailyRequirement;
			shortageExcessView.setText(getString(R.string.exceed_tview));
			shortageExcessContentView.setText((int) shortageExcess + " exceeds");
			caloriesStatementView.setText("You have consumed " + (int) shortageExcess + " calories more than your daily requirement");
		} else {
			shortageExcessView.setVisibility(View.INVISIBLE);
			shortageExcessContentView.setVisibility(View.INVISIBLE);
			caloriesStatementView.setText("Congratulations for consuming daily required calories, and maintaining health lifestyle.");
		}
		
		// "Others" is whatever part of the calories is not covered by fat, protein and carbohydrates
		requiredOthers = dailyRequirement - (fatRequirement + proteinRequirement + carbRequirement);
		// Each consumed amount is truncated before subtracting: calories 1500.9, protein 60.5,
		// carbs 200.2 and fat 50.9 give 1500 - (60 + 200 + 50) = 1190. The required side keeps its
		// fractions until display.
		consumedOthers = ((int) consumedCalories) - (((int) consumedProtein) + ((int) consumedCarbs) + ((int) consumedFat));
		// Required values are truncated only for display; the fields themselves keep their
		// fractional parts.
		requiredFatView.setText("" + (int) fatRequirement);
		requiredProteinView.setText("" + (int) proteinRequirement);
		requiredCarbsView.setText("" + (int) carbRequirement);
		consumedFatView.setText("" + (int) consumedFat);
		consumedProteinView.setText("" + (int) consumedProtein);
		consumedCarbsView.setText("" + (int) consumedCarbs);
		requiredOthersView.setText("" + (int) requiredOthers);
		consumedOthersView.setText("" + (int) consumedOthers);
		// Started once the requirement fields above are computed, since the task sends them.
		new SubmitCaloriesTask(this).execute(new String[0]);
	}

}
