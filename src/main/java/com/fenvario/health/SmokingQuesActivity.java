/*
 * Presents six spinners, each filled from its own string array resource, under labels styled with
 * the inherited Roboto fonts. onCreate finds and fills the views and applies the typefaces. It
 * then attaches a separate selection listener to each spinner and a click listener to the save
 * button, each given this activity. Back presses only show a toast, so the back key does not leave
 * the screen.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.adapters.SpinnerAdapter;

/**
 * @description:	Class implementation to provide facility to give smoking inputs.
 */
public class SmokingQuesActivity extends BaseActivity{
	
	TextView titleText;
	/**
	 * These labels pair one to one with the spinners and option arrays below, in the same order.
	 */
	TextView firstCigaretteLabel,refraintCigaretteLabel,hateCigaretteLabel,howManyCigaretteLabel,frequentCigaretteLabel,sickCigaretteLabel;
	Spinner firstCigaretteSpinner,refraintCigaretteSpinner,hateCigaretteSpinner,howManyCigaretteSpinner,frequentCigaretteSpinner,sickCigaretteSpinner;
	/**
	 * Option texts from resources, kept in fields so each list stays reachable after its adapter
	 * is built.
	 */
	String[] firstCigaretteOptions,refraintCigaretteOptions,hateCigaretteOptions,howManyCigaretteOptions,frequentCigaretteOptions,sickCigaretteOptions;
	/**
	 * Not assigned in this class; as int fields they start at 0.
	 */
	int firstChoice,refraintChoice,hateChoice,howManyChoice,frequentChoice,sickChoice;
	Button saveButton;
	
	/**
	 * Method to load all the views & layouts and set the spinner adapters.
	 */
	
	private void loadTypefaces() {
		titleText = (TextView) findViewById(R.id.tview_smokingquestionnaire);
		firstCigaretteLabel = (TextView) findViewById(R.id.tview_firstcigarette);
		refraintCigaretteLabel = (TextView) findViewById(R.id.tview_refraintcigarette);
		hateCigaretteLabel = (TextView) findViewById(R.id.tview_hatecigarette);
		howManyCigaretteLabel = (TextView) findViewById(R.id.tview_howmnycigarette);
		frequentCigaretteLabel = (TextView) findViewById(R.id.tview_frequentcigarette);
		sickCigaretteLabel = (TextView) findViewById(R.id.tview_sickcigarette);
		firstCigaretteSpinner = (Spinner) findViewById(R.id.spin_firstcigarette);
		// Each spinner gets a SpinnerAdapter over its own array with the custom_spinner row
		// layout, so the number and order of options come from the resource files.
		firstCigaretteOptions = getResources().getStringArray(R.array.firstcigarette_array);
		firstCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, firstCigaretteOptions));
		refraintCigaretteSpinner = (Spinner) findViewById(R.id.spin_refraintcigarette);
		refraintCigaretteOptions = getResources().getStringArray(R.array.refraintcigarette_array);
		refraintCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, refraintCigaretteOptions));
		hateCigaretteSpinner = (Spinner) findViewById(R.id.spin_hatecigarette);
		hateCigaretteOptions = getResources().getStringArray(R.array.hatecigarette_array);
		hateCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, hateCigaretteOptions));
		howManyCigaretteSpinner = (Spinner) findViewById(R.id.spin_howmnycigarette);
		howManyCigaretteOptions = getResources().getStringArray(R.array.howmnycigarette_array);
		howManyCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, howManyCigaretteOptions));
		frequentCigaretteSpinner = (Spinner) findViewById(R.id.spin_frequentcigarette);
		frequentCigaretteOptions = getResources().getStringArray(R.array.frequentcigarette_array);
		frequentCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, frequentCigaretteOptions));
		sickCigaretteSpinner = (Spinner) findViewById(R.id.spin_sickcigarette);
		sickCigaretteOptions = getResources().getStringArray(R.array.sickcigarette_array);
		sickCigaretteSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner, sickCigaretteOptions));
		saveButton = (Button) findViewById(R.id.btn_smokingquestionnairesave);
		
	}
	
	/**
	 * Method to implement typeface for all the views.
	 */
	
	private void loadSession() {
		// The title uses the thin font, the labels the light italic font and the save button the
		// regular font.
		titleText.setTypeface(robotoThinFont);
		firstCigaretteLabel.setTypeface(robotoLightItalicFont);
		refraintCigaretteLabel.setTypeface(robotoLightItalicFont);
		hateCigaretteLabel.setTypeface(robotoLightItalicFont);
		howManyCigaretteLabel.setTypeface(robotoLightItalicFont);
		frequentCigaretteLabel.setTypeface(robotoLightItalicFont);
		sickCigaretteLabel.setTypeface(robotoLightItalicFont);
		saveButton.setTypeface(robotoRegularFont);
	
	}
	
	/**
	 * Default activity life cycle call back method.
	 */
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behavior, so the back key never finishes this activity.
		Toast.makeText(this, "Please press done button", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Activity life cycle callback method
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.smokingquestionnaire_activity);
		
		// The views must be found and the adapters set before typefaces and listeners are applied,
		// or these calls would reach null fields.
		loadTypefaces();
		loadSession();
		
		// Each spinner gets its own listener class, and the pairing must be kept when editing:
		// firstCigaretteSpinner uses SmokingFrequencyListener and howManyCigaretteSpinner uses
		// SmokingAmountListener.
		firstCigaretteSpinner.setOnItemSelectedListener(new SmokingFrequencyListener(this));
		refraintCigaretteSpinner.setOnItemSelectedListener(new SmokingFirstBinaryListener(this));
		hateCigaretteSpinner.setOnItemSelectedListener(new SmokingSecondBinaryListener(this));
		howManyCigaretteSpinner.setOnItemSelectedListener(new SmokingAmountListener(this));
		frequentCigaretteSpinner.setOnItemSelectedListener(new SmokingThirdBinaryListener(this));
		sickCigaretteSpinner.setOnItemSelectedListener(new SmokingFourthBinaryListener(this));
		
		saveButton.setOnClickListener(new SmokingDoneClickListener(this));
	}

}
