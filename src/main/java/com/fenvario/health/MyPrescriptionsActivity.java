/*
 * Builds the screen where a patient enters prescriptions. onCreate binds the header, form, list
 * and button views, sets their fonts, attaches a listener object to each tappable field and
 * button, then backs the list view with a PrescriptionsAdapter over prescriptionList. Each
 * listener is constructed with this activity. The dialog helpers and saveMedicationCount are not
 * private, so those listener objects can reach them. saveMedicationCount keeps a running count in
 * a private SharedPreferences file.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.adapters.PrescriptionsAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.risk.DateHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The fonts robotoThinFont, robotoLightItalicFont and robotoRegularFont are not declared here, so
 * they come from BaseActivity and must be ready before loadSession uses them.
 */
public class MyPrescriptionsActivity extends BaseActivity {

	// define variables

	PrescriptionsAdapter prescriptionAdapter;
	/**
	 * Rows for the list view, each a map from field name to text. The list is created in
	 * loadSession and given to the adapter in onCreate.
	 */
	ArrayList<HashMap<String, String>> prescriptionList; 
	MedicationStore prescriptionDb;

	TextView titleView, addedHeader, medicineHeader, dosageHeader,
	strengthHeader, quantityHeader, frequencyHeader, modeHeader,
	enddateHeader;

	EditText medicineNameInput, dosageInput, strengthInput,
	strengthUnitInput, quantityInput, frequencyInput, modeInput,
	endDateInput;

	ListView medicationListView;

	Button historyButton, addButton, saveButton;

	/**
	 * Filled from a string-array resource when the views are set up.
	 */
	String[] strengthUnitShortNames;
	/**
	 * currentDate is formatted with the db_date pattern once, at creation, so it keeps that day's
	 * date for as long as the activity lives.
	 */
	String currentDate, selectedItem, selectedValue, formattedDate;
	HttpJsonClient utils;

	String selectedMode;
	int medicationCount ;
	String prefsName;
	NetworkChecker connectionDetector;
	DateHelper dateHelper;

	int savedCount;

	/** initialises helpers and views **/
	private void loadTypefaces() {

		// Creates the helpers and looks up every view. findViewById returns null before a layout
		// is set, so this must run after setContentView.
		dateHelper = new DateHelper(this);

		// get formatted date
		currentDate = new SimpleDateFormat(
				getResources().getString(R.string.db_date))
				.format(new Date());
		// fetch array of shot units
		strengthUnitShortNames = getResources().getStringArray(
				R.array.strengthunitsshot_array);
		prescriptionDb = new MedicationStore(this);

		// Starts at zero on every creation, and saveMedicationCount adds the stored count to it.
		medicationCount = 0;
		// Name of the SharedPreferences file that saveMedicationCount reads and writes.
		prefsName = getResources()
				.getString(R.string.prefemedicationcountoffrec);

		connectionDetector = new NetworkChecker(this);

		utils = new HttpJsonClient();

		savedCount = 0;

		titleView = (TextView) findViewById(R.id.tview_myprescriptions);
		addedHeader = (TextView) findViewById(R.id.tview_addedh);
		medicineHeader = (TextView) findViewById(R.id.tview_medicineh);

		dosageHeader = (TextView) findViewById(R.id.tview_dosageh);
		strengthHeader = (TextView) findViewById(R.id.tview_strenthh);

		quantityHeader = (TextView) findViewById(R.id.tview_qtyh);
		frequencyHeader = (TextView) findViewById(R.id.tview_frequencyh);

		modeHeader = (TextView) findViewById(R.id.tview_modeh);
		enddateHeader = (TextView) findViewById(R.id.tview_enddateh);

		medicationListView = (ListView) findViewById(R.id.listview_meditation);

		/** EditText views **/

		medicineNameInput = (EditText) findViewById(R.id.edtxt_medicinename);
		dosageInput = (EditText) findViewById(R.id.edtxt_dosage);
		strengthInput = (EditText) findViewById(R.id.edtxt_strenth);
		strengthUnitInput = (EditText) findViewById(R.id.edtxt_strenthunit);
		quantityInput = (EditText) findViewById(R.id.edtxt_qty);
		frequencyInput = (EditText) findViewById(R.id.edtxt_frequency);
		modeInput = (EditText) findViewById(R.id.edtxt_mode);
		endDateInput = (EditText) findViewById(R.id.edtxt_enddate);

		/** Button views **/

		historyButton = (Button) findViewById(R.id.btn_history);
		addButton = (Button) findViewById(R.id.btn_add);
		saveButton = (Button) findViewById(R.id.btn_save);

	}
	/** it populates their typefaces **/
	private void loadSession() {
		prescriptionList = new ArrayList<>();
		titleView.setTypeface(robotoThinFont);
		addedHeader.setTypeface(robotoLightItalicFont);
		medicineHeader.setTypeface(robotoLightItalicFont);
		dosageHeader.setTypeface(robotoLightItalicFont);
		strengthHeader.setTypeface(robotoLightItalicFont);
		quantityHeader.setTypeface(robotoLightItalicFont);

		frequencyHeader.setTypeface(robotoLightItalicFont);
		modeHeader.setTypeface(robotoLightItalicFont);
		enddateHeader.setTypeface(robotoLightItalicFont);

		/** EditText views typefaces **/

		medicineNameInput.setTypeface(robotoLightItalicFont);
		dosageInput.setTypeface(robotoLightItalicFont);
		strengthInput.setTypeface(robotoLightItalicFont);
		strengthUnitInput.setTypeface(robotoLightItalicFont);
		quantityInput.setTypeface(robotoLightItalicFont);
		frequencyInput.setTypeface(robotoLightItalicFont);
		modeInput.setTypeface(robotoLightItalicFont);
		endDateInput.setTypeface(robotoLightItalicFont);

		/** Button views typefaces **/

		historyButton.setTypeface(robotoRegularFont);
		addButton.setTypeface(robotoRegularFont);
		saveButton.setTypeface(robotoRegularFont);

	}

	/** attaches the click listeners **/
	private void setListeners() {

		// Dosage, strength unit, frequency, mode and end date are EditTexts that get click
		// handlers. Each handler is its own class and receives this activity.
		frequencyInput.setOnClickListener(new FrequencyOptionClickListener(this));
		modeInput.setOnClickListener(new ModeOptionClickListener(this));

		dosageInput.setOnClickListener(new TypeOptionClickListener(this));
		strengthUnitInput.setOnClickListener(new StrengthUnitOptionClickListener(this));

		addButton.setOnClickListener(new AddPrescriptionClickListener(this));

		medicationListView.setOnItemClickListener(new PrescriptionItemClickListener(this));

		saveButton.setOnClickListener(new SavePrescriptionsClickListener(this));

		historyButton.setOnClickListener(new OpenPrescriptionHistoryClickListener(this));

		endDateInput.setOnClickListener(new RefreshPrescriptionsClickListener(this));
		
	}

	/**
	 * Asks the user to confirm removal of the row at deleteItemIndex. The index and the dialog go
	 * to RemovePrescriptionClickListener for Yes, and the dialog goes to DialogCloseClickListener
	 * for No.
	 */
	void showDeleteDialog(final int deleteItemIndex) {

		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the custom layout visible, without the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);

		TextView header, description;

		Button yButton, noButton;

		header = (TextView) dialog.findViewById(R.id.tview_header);
		description = (TextView) dialog.findViewById(R.id.tview_description);

		yButton = (Button) dialog.findViewById(R.id.btn_yes);
		noButton = (Button) dialog.findViewById(R.id.btn_no);

		// Setting texts to dialog
		header.setText(getResources().getString(R.string.deleteheader_str));
		// With cancelable off, the back key and outside taps do not close the dialog, so it ends
		// through its Yes and No handlers.
		dialog.setCancelable(false);

		description.setText(getResources().getString(R.string.deletedescription_str));
		
		// show dialog
		dialog.show();

		// applying typefaces
		header.setTypeface(robotoLightItalicFont);

		description.setTypeface(robotoLightItalicFont);

		yButton.setTypeface(robotoLightItalicFont);
		noButton.setTypeface(robotoLightItalicFont);

		yButton.setOnClickListener(new RemovePrescriptionClickListener(this, deleteItemIndex, dialog));
		noButton.setOnClickListener(new DialogCloseClickListener(this, dialog));

	}

	/**
	 * Shows a titled list of choices chosen by optionVal. The key is compared, ignoring case, with
	 * Frequency, Mode, type and StrenthUnit. For example, "frequency" loads
	 * R.array.frequency_array under "Select Frequency". optionVal must be non-null, because
	 * equalsIgnoreCase is called on it. It must also match one of the four keys, or listViewItems
	 * stays null.
	 */
	final void showChoiceDialog(String optionVal) {

		final ListView myListView;

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView viewTitle;

		viewTitle = (TextView) dialog.findViewById(R.id.tview_header);

		myListView = (ListView) dialog.findViewById(R.id.lstview_country);

		String[] listViewItems = null;

		if (optionVal.equalsIgnoreCase("Frequency")) {

			viewTitle.setText("Select Frequency");
			listViewItems = getResources().getStringArray(
					R.array.frequency_array);

		} else if (optionVal.equalsIgnoreCase("Mode")) {

			viewTitle.setText("Select Mode");
			listViewItems = getResources().getStringArray(R.array.mode_array);

		} else if (optionVal.equalsIgnoreCase("type")) {

			viewTitle.setText("Select Type");
			listViewItems = getResources().getStringArray(R.array.type_array);

		} else if (optionVal.equalsIgnoreCase("StrenthUnit")) {

			viewTitle.setText("Select Strength Unit");
			listViewItems = getResources().getStringArray(
					R.array.strengthunits_array);

		}

		ArrayAdapter arrayAdapter = new ArrayAdapter(this,
				R.layout.listview_text, listViewItems);

		myListView.setAdapter(arrayAdapter);

		// The handler gets the same key and the dialog along with this activity.
		myListView
		.setOnItemClickListener(new OptionPickedListener(this,
				optionVal, dialog));

		dialog.show();

	}

	/**
	 * Shows one DatePicker inside an AlertDialog built from a custom layout. The layout's own OK
	 * and Cancel buttons carry the handlers; the builder's buttons are not used.
	 * PrescriptionDatePickedListener receives the picker itself and the dialog.
	 */
	@SuppressLint("InflateParams")
	final void showDatePicker() {
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflating with a null root is normal for a dialog view, which has no parent yet. The
		// SuppressLint above silences the lint warning for it.
		View alertDialogView = inflater.inflate(R.layout.custom_datepicker,
				null);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(alertDialogView);

		TextView dobCaption;
		DatePicker dob;
		Button cancel, ok;

		dobCaption = (TextView) alertDialogView
				.findViewById(R.id.tview_dialogdobcaption);
		dob = (DatePicker) alertDialogView.findViewById(R.id.dtpdob);
		cancel = (Button) alertDialogView.findViewById(R.id.btn_cancel);
		ok = (Button) alertDialogView.findViewById(R.id.btn_ok);

		// applying values
		dobCaption.setText(getString(R.string.select_date));

		// setting fonts
		dobCaption.setTypeface(robotoLightItalicFont);

		// Blocking focus for the picker's child fields keeps their text boxes from taking focus,
		// so the date changes through the picker controls rather than typing.
		dob.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		AlertDialog dialog = alertDialog.create();
		dialog.show();

		ok.setOnClickListener(new PrescriptionDatePickedListener(this, dob, dialog));

		cancel.setOnClickListener(new DialogCancelClickListener(this, dialog));

	}
	/**
	 * Adds medicationCount to the count stored under countMediactionoffrecords and writes the sum
	 * back, but only when the file named by str_SPMedicationPath exists. Otherwise it stores
	 * medicationCount alone. Example: a stored 3 and a medicationCount of 2 give 5, and
	 * medicationCount itself also becomes 5.
	 */
	final void saveMedicationCount(){

		// Only the existence of this path is checked. The count itself lives in the prefsName
		// preferences.
		File medicationFile = new File(getResources().getString(R.string.str_SPMedicationPath));

		if(medicationFile.exists()){
			SharedPreferences sp =getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			int count ;
			// getInt returns the default 0 when the key has never been written.
			count=sp.getInt("countMediactionoffrecords", 0);
			medicationCount = medicationCount+count;
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("countMediactionoffrecords", medicationCount);

			Toast.makeText(MyPrescriptionsActivity.this, "counts: "
					+ medicationCount, Toast.LENGTH_LONG).show();
			// The toast above shows the value before it is written. commit writes synchronously on
			// the calling thread, unlike apply.
			edit.commit();

		}else{
			// Without the file, the stored count is overwritten with medicationCount, which starts
			// at 0 on each creation.
			SharedPreferences sp=getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("countMediactionoffrecords", medicationCount);
			Toast.makeText(MyPrescriptionsActivity.this, "counts: "
					+ medicationCount, Toast.LENGTH_LONG).show();
			edit.commit();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprescriptions_activity);

		// The order matters. loadTypefaces fills the view fields, loadSession sets their fonts and
		// creates the list, and setListeners attaches listeners to those views. Any other order
		// reaches null fields.
		loadTypefaces();

		loadSession();

		setListeners();

		// set adapters for prescription list
		prescriptionAdapter = new PrescriptionsAdapter(this, prescriptionList);
		// The adapter is built after the listeners are attached. The list view starts with an
		// empty list.
		medicationListView.setAdapter(prescriptionAdapter);

	}

}
