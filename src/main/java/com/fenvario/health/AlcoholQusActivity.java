/*
 * Shows an alcohol questionnaire screen with ten dropdown questions in two groups and a set of
 * drink examples. onCreate inflates the layout; loadTypefaces then looks up every widget and gives
 * each spinner an adapter over its string-array resource; loadSession applies fonts inherited from
 * BaseActivity; and setListeners attaches a separate listener object, built with this activity, to
 * each spinner and to the save button. The package-private fields are the state shared between
 * these steps and with those listener classes. Pressing back only shows a message and does not
 * close the screen.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.adapters.SpinnerAdapter;

/**
 * Alcohol Questionnaire page
 */

public class AlcoholQusActivity extends BaseActivity {

	/**
	 * Drink-example labels and the three first-group question labels; they are only looked up and
	 * styled here, with no listeners or text changes.
	 */
	TextView /* First header */ wineGlass, wineBottle, alcoholContainedInDrinkView, alcoholUnitsPerDayView, sixOrMoreUnitsView;

	/**
	 * First-group answer dropdowns, each filled from the matching array on the next line and given
	 * its own listener class in setListeners.
	 */
	Spinner containedDrinkSpinner, unitsPerDaySpinner, sixOrMoreUnitsSpinner;

	/**
	 * Option texts read from string-array resources in loadTypefaces; each array backs only the
	 * adapter of the spinner with the same prefix.
	 */
	String[] containedDrinkOptions, unitsPerDayOptions, sixOrMoreUnitsOptions;

	// Second header
	TextView notAbleToStopView, failToDoView, needInTheMorningView, feelingOfGuiltView, unableToRememberView, youOrSomebodyInjuredView, suggestionToCutDownView,
			titleView;

	/**
	 * Second-group answer dropdowns; like the first group, each is paired by name with a label, an
	 * option array and its own listener class.
	 */
	Spinner notAbleToStopSpinner, failToDoSpinner, needInTheMorningSpinner, feelingOfGuiltSpinner, unableToRememberSpinner, youOrSomebodyInjuredSpinner,
			suggestionToCutDownSpinner;

	String[] notAbleToStopOptions, failToDoOptions, needInTheMorningOptions, feelingOfGuiltOptions, unableToRememberOptions,
			youOrSomebodyInjuredOptions, suggestionToCutDownOptions;

	/**
	 * Unit-reference labels and the two headers above them; their only handling in this class is a
	 * font in loadSession.
	 */
	TextView oneUnitHeader, moreThanOneUnitHeader, halfPintBeer, smallGlassOfWine, singleMeasureOfSpirit, singleMeasureOfAperitifs, smallGlassOfSherry,
			pintBeer, pintBeerPremium, alcopopBottle, beerCan, superStrengthCan;
	/**
	 * Found in loadTypefaces; its font is set in loadSession and its click listener in
	 * setListeners.
	 */
	Button saveButton;

	int containedDrinkIndex, unitsPerDayIndex, sixOrMoreUnitsIndex, notAbleToStopIndex, failToDoIndex, needInTheMorningIndex,
			feelingOfGuiltIndex, unableToRememberIndex, youOrSomebodyInjuredIndex, suggestionToCutDownIndex;

	/**
	 * Method used to find widgets and set spinner adapters
	 */

	private void loadTypefaces() {

		titleView = (TextView) findViewById(R.id.tview_alcoholquestionnaire);

		moreThanOneUnitHeader = (TextView) findViewById(R.id.tview_morethanoneunitheader);

		oneUnitHeader = (TextView) findViewById(R.id.tview_oneunitheader);

		halfPintBeer = (TextView) findViewById(R.id.tview_halfpintbeer);

		smallGlassOfWine = (TextView) findViewById(R.id.tview_smallglassofwine);

		singleMeasureOfSpirit = (TextView) findViewById(R.id.tview_singlemeasureofspirit);

		singleMeasureOfAperitifs = (TextView) findViewById(R.id.tview_singlemeasureofaperitifs);

		smallGlassOfSherry = (TextView) findViewById(R.id.tview_smallglassofsherry);

		pintBeer = (TextView) findViewById(R.id.tview_pintbeer);

		pintBeerPremium = (TextView) findViewById(R.id.tview_pintbeerpremium);

		alcopopBottle = (TextView) findViewById(R.id.tview_alcopopbottle);

		beerCan = (TextView) findViewById(R.id.tview_beercan);

		superStrengthCan = (TextView) findViewById(R.id.tview_superstrenthcan);

		wineGlass = (TextView) findViewById(R.id.tview_wineglass);

		wineBottle = (TextView) findViewById(R.id.tview_winebottle);

		/*
		 * First Header
		 */

		alcoholContainedInDrinkView = (TextView) findViewById(R.id.tview_alcoholcontainedrink);

		alcoholUnitsPerDayView = (TextView) findViewById(R.id.tview_alcoholunitsperday);

		sixOrMoreUnitsView = (TextView) findViewById(R.id.tview_sixormoreunits);

		containedDrinkSpinner = (Spinner) findViewById(R.id.spin_alcoholcontainedrink);

		// The array's order is the order the options appear in the dropdown, so a selected
		// position refers to an entry of this array.
		containedDrinkOptions = getResources().getStringArray(R.array.alcoholcontainedrink_array);

		// One local variable is reused for all ten adapters, but each spinner receives a newly
		// built instance, so reassigning it does not affect spinners already set up.
		SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, containedDrinkOptions);

		containedDrinkSpinner.setAdapter(adapter);

		unitsPerDaySpinner = (Spinner) findViewById(R.id.spin_alcoholunitsperday);

		unitsPerDayOptions = getResources().getStringArray(R.array.alcoholunitsperday_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, unitsPerDayOptions);

		unitsPerDaySpinner.setAdapter(adapter);

		sixOrMoreUnitsSpinner = (Spinner) findViewById(R.id.spin_sixormoreunits);

		sixOrMoreUnitsOptions = getResources().getStringArray(R.array.sixormoreunits_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, sixOrMoreUnitsOptions);

		sixOrMoreUnitsSpinner.setAdapter(adapter);

		titleView = (TextView) findViewById(R.id.tview_alcoholquestionnaire);

		/*
		 * Second Header
		 */

		notAbleToStopView = (TextView) findViewById(R.id.tview_notabletostop);

		failToDoView = (TextView) findViewById(R.id.tview_failtodo);

		needInTheMorningView = (TextView) findViewById(R.id.tview_needinthemorning);

		feelingOfGuiltView = (TextView) findViewById(R.id.tview_feelingofguilt);

		unableToRememberView = (TextView) findViewById(R.id.tview_unabletoremember);

		youOrSomebodyInjuredView = (TextView) findViewById(R.id.tview_youorsomebodyinjured);

		suggestionToCutDownView = (TextView) findViewById(R.id.tview_suggestiontocutdown);

		notAbleToStopSpinner = (Spinner) findViewById(R.id.spin_notabletostop);

		notAbleToStopOptions = getResources().getStringArray(R.array.notabletostop_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, notAbleToStopOptions);

		notAbleToStopSpinner.setAdapter(adapter);

		failToDoSpinner = (Spinner) findViewById(R.id.spin_failtodo);

		failToDoOptions = getResources().getStringArray(R.array.failtodo_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, failToDoOptions);

		failToDoSpinner.setAdapter(adapter);

		needInTheMorningSpinner = (Spinner) findViewById(R.id.spin_needinthemorning);

		needInTheMorningOptions = getResources().getStringArray(R.array.needinthemorning_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, needInTheMorningOptions);

		needInTheMorningSpinner.setAdapter(adapter);

		feelingOfGuiltSpinner = (Spinner) findViewById(R.id.spin_feelingofguilt);

		feelingOfGuiltOptions = getResources().getStringArray(R.array.feelingofguilt_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, feelingOfGuiltOptions);

		feelingOfGuiltSpinner.setAdapter(adapter);

		unableToRememberSpinner = (Spinner) findViewById(R.id.spin_unabletoremember);

		unableToRememberOptions = getResources().getStringArray(R.array.unabletoremember_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, unableToRememberOptions);

		unableToRememberSpinner.setAdapter(adapter);

		youOrSomebodyInjuredSpinner = (Spinner) findViewById(R.id.spin_youorsomebodyinjured);

		youOrSomebodyInjuredOptions = getResources().getStringArray(R.array.youorsomebodyinjured_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, youOrSomebodyInjuredOptions);

		youOrSomebodyInjuredSpinner.setAdapter(adapter);

		suggestionToCutDownSpinner = (Spinner) findViewById(R.id.spin_suggestiontocutdown);

		suggestionToCutDownOptions = getResources().getStringArray(R.array.suggestiontocutdown_array);

		adapter = new SpinnerAdapter(this, R.layout.questionnaire_spinner, suggestionToCutDownOptions);

		suggestionToCutDownSpinner.setAdapter(adapter);

		// The save button is the last widget looked up, and setListeners later gives it its click
		// listener.
		saveButton = (Button) findViewById(R.id.btn_alcoholquestionnairesave);

	}

	/**
	 * Method used to apply typefaces to widgets
	 */

	private void loadSession() {

		titleView.setTypeface(robotoThinFont);

		oneUnitHeader.setTypeface(robotoThinFont);

		moreThanOneUnitHeader.setTypeface(robotoThinFont);

		oneUnitHeader.setTypeface(robotoLightItalicFont);

		moreThanOneUnitHeader.setTypeface(robotoLightItalicFont);

		halfPintBeer.setTypeface(robotoLightItalicFont);

		smallGlassOfWine.setTypeface(robotoLightItalicFont);

		singleMeasureOfSpirit.setTypeface(robotoLightItalicFont);

		singleMeasureOfAperitifs.setTypeface(robotoLightItalicFont);

		smallGlassOfSherry.setTypeface(robotoLightItalicFont);

		pintBeer.setTypeface(robotoLightItalicFont);

		pintBeerPremium.setTypeface(robotoLightItalicFont);

		alcopopBottle.setTypeface(robotoLightItalicFont);

		beerCan.setTypeface(robotoLightItalicFont);

		superStrengthCan.setTypeface(robotoLightItalicFont);

		wineGlass.setTypeface(robotoLightItalicFont);

		wineBottle.setTypeface(robotoLightItalicFont);

		/*
		 * First header
		 */

		alcoholContainedInDrinkView.setTypeface(robotoLightItalicFont);

		alcoholUnitsPerDayView.setTypeface(robotoLightItalicFont);

		sixOrMoreUnitsView.setTypeface(robotoLightItalicFont);

		titleView.setTypeface(robotoThinFont);

		/*
		 * Second header
		 */

		notAbleToStopView.setTypeface(robotoLightItalicFont);

		failToDoView.setTypeface(robotoLightItalicFont);

		needInTheMorningView.setTypeface(robotoLightItalicFont);

		feelingOfGuiltView.setTypeface(robotoLightItalicFont);

		unableToRememberView.setTypeface(robotoLightItalicFont);

		youOrSomebodyInjuredView.setTypeface(robotoLightItalicFont);

		suggestionToCutDownView.setTypeface(robotoLightItalicFont);

		/*
		 * Button
		 */

		saveButton.setTypeface(robotoRegularFont);

	}

	/**
	 * Method used to set widget listeners
	 */

	private void setListeners() {

		/*
		 * Spinner item select listeners
		 */

		containedDrinkSpinner.setOnItemSelectedListener(new AlcoholSpinnerListener(this));

		// Every spinner gets its own listener class, each constructed with this activity so it can
		// reach the activity's fields; changing one question's behaviour means changing only its
		// listener.
		unitsPerDaySpinner.setOnItemSelectedListener(new AlcoholQusSpinnerListener(this));

		sixOrMoreUnitsSpinner.setOnItemSelectedListener(new AlcoholSpinnerSelectionListener(this));

		notAbleToStopSpinner.setOnItemSelectedListener(new AlcoholNotAbleToStopListener(this));

		failToDoSpinner.setOnItemSelectedListener(new AlcoholQuestionSelectListener(this));

		needInTheMorningSpinner.setOnItemSelectedListener(new AlcoholNeedInTheMorningListener(this));

		feelingOfGuiltSpinner.setOnItemSelectedListener(new AlcoholFeelingOfGuiltListener(this));

		unableToRememberSpinner.setOnItemSelectedListener(new AlcoholQusItemSelectedListener(this));

		youOrSomebodyInjuredSpinner.setOnItemSelectedListener(new AlcoholQuesSpinnerListener(this));

		suggestionToCutDownSpinner.setOnItemSelectedListener(new AlcoholQuantityItemSelectedListener(this));

		/*
		 * Button click listener
		 */

		saveButton.setOnClickListener(new AlcoholQuestionSubmitClickListener(this));

	}

	/**
	 * Method used to disable the back button
	 */

	@Override
	public void onBackPressed() {

		// super.onBackPressed() is not called, so the default handling that closes the activity
		// never runs; the long toast is the only effect of pressing back.
		Toast.makeText(AlcoholQusActivity.this, "Please press done button", Toast.LENGTH_LONG).show();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The BaseActivity setup must run first, because loadSession below uses the fonts
		// inherited from it.
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before loadTypefaces, because findViewById only finds
		// views in the current content view and would otherwise return null, and the later calls
		// would fail.
		setContentView(R.layout.alcoholqus_activity);
		// loadTypefaces assigns every widget field, so it has to run before loadSession and
		// setListeners, which dereference them.
		loadTypefaces();
		loadSession();
		// Listeners are attached last, after every spinner already has its adapter and every
		// widget field has been assigned.
		setListeners();
	}

}
