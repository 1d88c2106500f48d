/*
 * Shows the symptom names as checkable rows and gives the Next button to
 * SymptomsNextClickListener, which reads most of this fragment's fields to score risk.
 * onCreateView inflates the layout and wraps it in a ScrollView. It then calls setupViews to
 * create the database helpers, load resources and build the adapter, and computes the patient's
 * age. The checked names and positions are the adapter's own lists, so selections made on the rows
 * show up here without copying.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.adapters.SymptomsAdapter;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.HashMap;

import android.widget.ScrollView;

public class SymptomsFragment extends Fragment {

	TextView symptomsTitle;
	ListView symptomsList;
	Button nextButton;
	ViewGroup rootView;

	SymptomsAdapter symptomsAdapter;
	String[] symptomNames;
	public String symptomsNameKey;
	int savedAge, riskCount;
	String diabetesPregnancyAnswer, polycysticAnswer, hypertensiveAnswer,
			diabeticAnswer, diabeticTreatmentAnswer, recommendedAgeLabel,
			randomBgLabel, fastingBgLabel, hba1cLabel, plasmaLabel,familyDiagnosisIds;
 
	/**
	 * Raw lists that setupViews replaces with the adapter's selectedNames and selectedNumbers.
	 */
	public ArrayList checkedNames, checkedPositions;
	String[] familyDiagnosisArray;

	MedicalInfoDatabase symptomsDb;
	FamilyHistoryDao familyHistoryDb;
	DateHelper profileDb;

	String vitalsPrefsFile, symptomsPrefsFile, bmi, smokingStatus,
			sedentaryStatus, pulsePressure, currentDate;
	int prefsMode;
	
	/**
	 * Must run after rootView is inflated, because it looks up the views on it.
	 */
	private void setupViews() {
		symptomsDb = new MedicalInfoDatabase(getActivity());
		familyHistoryDb = new FamilyHistoryDao(getActivity());
		profileDb = new DateHelper(getActivity());
		riskCount = 0;

		vitalsPrefsFile = getResources().getString(R.string.prefevital_file);
		symptomsPrefsFile = getResources()
				.getString(R.string.prefesymptoms_file);
		// Private mode, used for both preference files that the Next listener reads and writes.
		prefsMode = Context.MODE_PRIVATE;

		symptomsTitle = (TextView) rootView
				.findViewById(R.id.tview_symptoms);
		nextButton = (Button) rootView.findViewById(R.id.btn_symptomsnext);
		symptomsList = (ListView) rootView.findViewById(R.id.lstview_Symptomsname);

		symptomsNameKey = getActivity()
				.getResources().getString(R.string.symptoms_name);

		symptomNames = getResources().getStringArray(R.array.symptomsname_array);

		// These empty lists are replaced a few lines below by the adapter's lists.
		checkedNames = new ArrayList();
		checkedPositions = new ArrayList();

		// Each row is a one-entry map from the symptoms name key to one symptom, so three names
		// give three maps, and the adapter reads each map by that key.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < symptomNames.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put(symptomsNameKey, symptomNames[i]);
			data.add(item);
		}

		symptomsAdapter = new SymptomsAdapter(
				SymptomsFragment.this, data);
		symptomsList.setAdapter(symptomsAdapter);

		// Shares the adapter's lists instead of copying them, so checks made later are visible to
		// the Next listener.
		checkedNames = symptomsAdapter.selectedNames;
		checkedPositions = symptomsAdapter.selectedNumbers;

		// Initializing the Vitals Label 
		randomBgLabel = getActivity().getResources().getString(R.string.testrandombg_str);
		fastingBgLabel = getActivity()
				.getResources().getString(R.string.testfastingbg_str);
		hba1cLabel = getActivity()
				.getResources().getString(R.string.testhba1cbg_str);
		plasmaLabel = getActivity()
				.getResources().getString(R.string.testplasma_str);

		recommendedAgeLabel = getActivity().getResources().getString(
				R.string.recomendedage_str);

		symptomsTitle.setTypeface(BaseActivity.robotoThinFont);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.symptoms_fragment,
				container, false);
		// Uses match-parent params because the layout is added to a ScrollView rather than to the
		// container.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		ScrollView scrollView = new ScrollView(getActivity());
		// The ScrollView, not the inflated layout, is returned as the fragment's view.
		scrollView.addView(rootView);

		setupViews();

		// Age comes from the static birth date on BaseActivity; setupViews must run first because
		// it creates profileDb.
		savedAge = profileDb.calculateAge(BaseActivity.patientBirthDate);

		symptomsList.setOnItemClickListener(
				new SymptomCheckboxClickListener(SymptomsFragment.this));

		nextButton.setOnClickListener(
				new SymptomsNextClickListener(SymptomsFragment.this));

		return scrollView;
	}

}
