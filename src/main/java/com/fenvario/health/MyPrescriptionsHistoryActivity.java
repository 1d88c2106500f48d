/*
 * Shows a patient's recorded medications as a table. Each field is one TextView column, and rows
 * are separated by blank lines. onCreate looks up the views, sets fonts and attaches the two
 * date-caption listeners. It then calls loadSession, which lists every medication for patientId;
 * loadTypefaces lists only those returned for the fromDate–toDate range. Both loaders read
 * MedicationStore between open and close, clear the columns on reloads, append each record and
 * resize the headers to match the columns. showDateRangeDialog shows one picker and hands both
 * pickers, the from flag and the dialog to DateSelectedListener.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * patientId and the font fields are not declared here, so they come from BaseActivity.
 */
public class MyPrescriptionsHistoryActivity extends BaseActivity {

	TextView titleView, fromDateView, toDateView, dateRecordedHeader,
			addedNameHeader, medicineHeader, dosageHeader, strengthHeader,
			quantityHeader, frequencyHeader, modeHeader, enddateHeader,
			dateRecordedContent, addedNameContent, medicineContent,
			dosageContent, strengthContent, quantityContent,
			frequencyContent, modeContent, endDateContent;

	/**
	 * Before any range is chosen, fromDate is the empty string and toDate is null.
	 * getMedicationsBetween receives them as they are.
	 */
	String fromDate = "", toDate;
	String selectedText, selectedDate;
	boolean filterEnabled;
	/**
	 * The loops overwrite these fields for every record, so after a load they hold the last
	 * record's values.
	 */
	String addedName, medicine, dosage, strength, quantity, frequency,
			mode, endDate;

	MedicationStore prescriptionDb;
	HealthCalculator historyHelper;

	/**
	 * Stays false until the first load finishes. Later loads check it to clear the columns,
	 * because rows are added with append.
	 */
	boolean hasLoaded;
	
	DateHelper dateHelper;
	/**
	 * Creates the store and helpers and binds all views. This must follow setContentView, or
	 * findViewById returns null.
	 */
	private void initViews() {

		prescriptionDb = new MedicationStore(this);

		historyHelper = new HealthCalculator();

		dateHelper = new DateHelper(this);
		
		// ini views

		fromDateView = (TextView) findViewById(R.id.tview_fromdate);
		titleView = (TextView) findViewById(R.id.tview_myprescriptions);
		toDateView = (TextView) findViewById(R.id.tview_todate);

		dateRecordedHeader = (TextView) findViewById(R.id.tview_daterecorded);
		addedNameHeader = (TextView) findViewById(R.id.tview_addednameh);
		medicineHeader = (TextView) findViewById(R.id.tview_medicineh);

		dosageHeader = (TextView) findViewById(R.id.tview_dosageh);
		strengthHeader = (TextView) findViewById(R.id.tview_strenthh);

		quantityHeader = (TextView) findViewById(R.id.tview_quantityh);
		frequencyHeader = (TextView) findViewById(R.id.tview_frequencyh);
		modeHeader = (TextView) findViewById(R.id.tview_modeh);
		enddateHeader = (TextView) findViewById(R.id.tview_enddateh);

		// content views
		dateRecordedContent = (TextView) findViewById(R.id.tview_daterecordedcontent);
		addedNameContent = (TextView) findViewById(R.id.tview_addednamecontent);

		medicineContent = (TextView) findViewById(R.id.tview_medicinecontent);
		dosageContent = (TextView) findViewById(R.id.tview_dosagecontent);
		strengthContent = (TextView) findViewById(R.id.tview_strenthcontent);

		quantityContent = (TextView) findViewById(R.id.tview_quantitycontent);
		frequencyContent = (TextView) findViewById(R.id.tview_frequencycontent);

		modeContent = (TextView) findViewById(R.id.tview_modecontent);
		endDateContent = (TextView) findViewById(R.id.tview_enddatecontent);

	}

	private void applyTypefaces() {
		fromDateView.setTypeface(robotoLightItalicFont);
		titleView.setTypeface(robotoThinFont);
		toDateView.setTypeface(robotoLightItalicFont);

		dateRecordedHeader.setTypeface(robotoLightItalicFont);
		addedNameHeader.setTypeface(robotoLightItalicFont);
		medicineHeader.setTypeface(robotoLightItalicFont);

		dosageHeader.setTypeface(robotoLightItalicFont);
		strengthHeader.setTypeface(robotoLightItalicFont);

		quantityHeader.setTypeface(robotoLightItalicFont);
		frequencyHeader.setTypeface(robotoLightItalicFont);
		modeHeader.setTypeface(robotoLightItalicFont);

		enddateHeader.setTypeface(robotoLightItalicFont);

		// content views
		dateRecordedContent.setTypeface(robotoLightItalicFont);
		addedNameContent.setTypeface(robotoLightItalicFont);
		medicineContent.setTypeface(robotoLightItalicFont);

		dosageContent.setTypeface(robotoLightItalicFont);
		strengthContent.setTypeface(robotoLightItalicFont);

		quantityContent.setTypeface(robotoLightItalicFont);
		frequencyContent.setTypeface(robotoLightItalicFont);

		modeContent.setTypeface(robotoLightItalicFont);

		endDateContent.setTypeface(robotoLightItalicFont);

	}
	
	/**
	 * Only the two date captions take taps; the table columns have no listeners.
	 */
	private void setListeners(){
		
		fromDateView.setOnClickListener(new ShowAllClickListener(this));
		
		toDateView.setOnClickListener(new ToDateClickListener(this));
		
	}
	
	/**
	 * Sets each header's width to the natural width of its content column so headers line up with
	 * the data. measure(0, 0) passes a MeasureSpec of 0, which is UNSPECIFIED mode with size 0, so
	 * each TextView measures to the width its text wants. Example: a medicine column whose widest
	 * line measures 180 px gets a 180 px header.
	 */
	private void resizeColumns(){
		// measure the content columns unconstrained

				int dataWidhIndex = 0;

				
				dateRecordedContent.measure(dataWidhIndex, dataWidhIndex);
				addedNameContent.measure(dataWidhIndex, dataWidhIndex);

				medicineContent.measure(dataWidhIndex, dataWidhIndex);
				dosageContent.measure(dataWidhIndex, dataWidhIndex);
				strengthContent.measure(dataWidhIndex, dataWidhIndex);

				quantityContent.measure(dataWidhIndex, dataWidhIndex);
				frequencyContent.measure(dataWidhIndex, dataWidhIndex);

				modeContent.measure(dataWidhIndex, dataWidhIndex);
				endDateContent.measure(dataWidhIndex, dataWidhIndex);

				// readjust the width of header
				int dateRecordedWidth, addedNameWidth,medicineWidth,dosageWidth,strengthWidth, quantityWidth, frequencyWidth,modeWidth, endDateWidth;
				
				dateRecordedWidth = dateRecordedContent.getMeasuredWidth();
				addedNameWidth = addedNameContent.getMeasuredWidth();
				
				medicineWidth = medicineContent.getMeasuredWidth();
				dosageWidth = dosageContent.getMeasuredWidth();
				strengthWidth = strengthContent.getMeasuredWidth();
				
				quantityWidth = quantityContent.getMeasuredWidth();
				frequencyWidth = frequencyContent.getMeasuredWidth();
				
				modeWidth = modeContent.getMeasuredWidth();
				endDateWidth = endDateContent.getMeasuredWidth();
				
				
				// Writing the width back through setLayoutParams makes the header lay out again at
				// the new size.
				ViewGroup.LayoutParams params0 = dateRecordedHeader.getLayoutParams();
				params0.width = dateRecordedWidth;
				dateRecordedHeader.setLayoutParams(params0);
				
				ViewGroup.LayoutParams params1 = addedNameHeader.getLayoutParams();
				params1.width = addedNameWidth;
				addedNameHeader.setLayoutParams(params1);

				ViewGroup.LayoutParams params2 = medicineHeader.getLayoutParams();
				params2.width = medicineWidth;
				medicineHeader.setLayoutParams(params2);
				
				ViewGroup.LayoutParams params3 = dosageHeader.getLayoutParams();
				params3.width = dosageWidth;
				dosageHeader.setLayoutParams(params3);

				ViewGroup.LayoutParams params4 = strengthHeader.getLayoutParams();
				params4.width = strengthWidth;
				strengthHeader.setLayoutParams(params4);
				
				ViewGroup.LayoutParams params5 = quantityHeader.getLayoutParams();
				params5.width = quantityWidth;
				quantityHeader.setLayoutParams(params5);
				
				ViewGroup.LayoutParams params6 = frequencyHeader.getLayoutParams();
				params6.width = frequencyWidth;
				frequencyHeader.setLayoutParams(params6);
				
				ViewGroup.LayoutParams params7 = modeHeader.getLayoutParams();
				params7.width = modeWidth;
				modeHeader.setLayoutParams(params7);
				
				ViewGroup.LayoutParams params8 = enddateHeader.getLayoutParams();
				params8.width = endDateWidth;
				enddateHeader.setLayoutParams(params8);
	
				
		
	}
	/**
	 * When from is true, only the start-date picker is visible; when it is false, only the
	 * end-date picker is. Both pickers are still created and passed on. from is a boxed Boolean
	 * that is unboxed at the if, so a null argument throws NullPointerException.
	 */
	@SuppressLint("InflateParams")
	public void showDateRangeDialog(Boolean from) {

		LayoutInflater inflater = LayoutInflater.from(this);

		View alertDialogView = inflater.inflate(R.layout.date_rang_dialog, null);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(alertDialogView);
		TextView dateCaption;
		
		Button cancel, ok;

		final DatePicker fromDate, toDate;
		
		dateCaption = (TextView) alertDialogView
				.findViewById(R.id.tview_dialogdatecaption);
		cancel = (Button) alertDialogView.findViewById(R.id.btn_cancel);
		ok = (Button) alertDialogView.findViewById(R.id.btn_ok);

		fromDate = (DatePicker) alertDialogView
				.findViewById(R.id.dtpFromdate);
		toDate = (DatePicker) alertDialogView
				.findViewById(R.id.dtpTodate);

		// applying values

		dateCaption.setTypeface(robotoLightItalicFont);

		if (from) {
			dateCaption.setText(getResources().getString(
					R.string.fromdate_dtview));
			
			toDate.setVisibility(View.GONE);
			fromDate.setVisibility(View.VISIBLE);
			
		} else {
			dateCaption.setText(getResources().getString(R.string.todate_dtview));
			
			fromDate.setVisibility(View.GONE);
			
			toDate.setVisibility(View.VISIBLE);
		}

		// setup date data
				Calendar calObj = Calendar.getInstance();

				int year = calObj.get(Calendar.YEAR);
				int month = calObj.get(Calendar.MONTH);
				int day = calObj.get(Calendar.DAY_OF_MONTH);
				
				// Blocking descendant focus keeps the pickers' inner text fields from taking focus
				// and opening the keyboard.
				fromDate.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				
				toDate.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				

				// init sets the shown date and a change listener in one call. Each listener
				// receives the calendar and today's year, month and day.
				fromDate.init(year, month, day, new MaxDateGuardListener(this,calObj, year, month, day));

				toDate.init(year, month, day, new ToDateMaxGuardListener(this,calObj, year, month, day));

		final AlertDialog dialog = alertDialog.create();
		dialog.show();

		ok.setOnClickListener(new DateSelectedListener(this,from,fromDate,toDate, dialog));
		cancel.setOnClickListener(new PrescriptionHistoryDateCancelListener(this, dialog));

	}

	/**
	 * Refills the table with the records getMedicationsBetween returns for patientId, fromDate and
	 * toDate. Apart from that query, the steps match loadSession.
	 */
	@SuppressLint("DefaultLocale")
	public void loadTypefaces() {

		ArrayList records = new ArrayList();

		// fetch records from database
		prescriptionDb.open();
		// patientId must parse as an int, or Integer.parseInt throws NumberFormatException. The
		// returned list replaces the empty one created above.
		records = prescriptionDb.getMedicationsBetween(
				Integer.parseInt(patientId),fromDate, toDate);

		// The store is closed before any view work, since the records are already held in the
		// list.
		prescriptionDb.close();

		// refresh contents of text views
		if(hasLoaded){
			
			dateRecordedContent.setText("");
			addedNameContent.setText("");
			medicineContent.setText("");
			dosageContent.setText("");
			strengthContent.setText("");
			quantityContent.setText("");
			frequencyContent.setText("");
			modeContent.setText("");
			endDateContent.setText("");
			
		}
		// With no records, the no-records message is dispatched and the loop does not run.
		// resizeColumns is then skipped, so the headers keep their previous widths.
		if(records.size()==0){
			LogDispatcher.dispatch(this,getResources().getString( R.string.alertheader_str),getResources().getString(R.string.norecords_str));
		}

		// append results to their separate columns
		for (int i = 0; i < records.size(); i++) {
			
			// The medication date must be present in every record, because toString is called on
			// it before toDisplayDate converts it for display.
			String dateRecorded = dateHelper.toDisplayDate(((HashMap<String, String>) records
					.get(i)).get(getString(R.string.tag_medicationdate))
					.toString());

			// Each value is followed by a blank line. Rows line up across the columns only while
			// every value fits on one line.
			dateRecordedContent.append(dateRecorded + "\n\n");

			addedName = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_addedname));

			medicine = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_medicine));

			dosage = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_dosage));

			strength = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_strenth));

			quantity = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_quantity));

			frequency = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_frequency));

			mode = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_mode));

			endDate = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_enddate));

			// A missing field appends the text "null", since Java string concatenation turns a
			// null reference into that word.
			addedNameContent.append(addedName + "\n\n");
			medicineContent.append(medicine + "\n\n");
			dosageContent.append(dosage + "\n\n");

			strengthContent.append(strength + "\n\n");
			quantityContent.append(quantity + "\n\n");
			frequencyContent.append(frequency + "\n\n");
			modeContent.append(mode + "\n\n");
			// The end date is converted like the recorded date, but it is passed without toString,
			// so a missing end date goes to toDisplayDate as null.
			endDateContent.append(dateHelper.toDisplayDate(endDate) + "\n\n");
			
			// This runs after each record, so with 3 records it runs 3 times. The call after the
			// last row sets the final header widths.
			resizeColumns();
			
		}
		hasLoaded = true;
	}

	/**
	 * Lists every medication stored for patientId through getMedications, with no date filter. The
	 * clearing, appending and resizing work as in loadTypefaces.
	 */
	public void loadSession() {

		ArrayList records = new ArrayList();

		// fetch records from database
		prescriptionDb.open();
		records = prescriptionDb.getMedications(Integer.parseInt(patientId));
		prescriptionDb.close();

		// refresh contents of text views
		if(hasLoaded){
			
			dateRecordedContent.setText("");
			addedNameContent.setText("");
			medicineContent.setText("");
			dosageContent.setText("");
			strengthContent.setText("");
			quantityContent.setText("");
			frequencyContent.setText("");
			modeContent.setText("");
			endDateContent.setText("");
			
		}
		if(records.size()==0){
			LogDispatcher.dispatch(this,getResources().getString( R.string.alertheader_str),getResources().getString(R.string.norecords_str));
		}

		// append results to their separate columns
		for (int i = 0; i < records.size(); i++) {
			
			String dateRecorded = dateHelper.toDisplayDate(((HashMap<String, String>) records
					.get(i)).get(getString(R.string.tag_medicationdate))
					.toString());

			dateRecordedContent.append(dateRecorded + "\n\n");

			addedName = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_addedname));

			medicine = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_medicine));

			dosage = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_dosage));

			strength = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_strenth));

			quantity = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_quantity));

			frequency = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_frequency));

			mode = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_mode));

			endDate = ((HashMap<String, String>) records.get(i)).get(
					getString(R.string.tag_enddate));

			addedNameContent.append(addedName + "\n\n");
			medicineContent.append(medicine + "\n\n");
			dosageContent.append(dosage + "\n\n");

			strengthContent.append(strength + "\n\n");
			quantityContent.append(quantity + "\n\n");
			frequencyContent.append(frequency + "\n\n");
			modeContent.append(mode + "\n\n");
			endDateContent.append(dateHelper.toDisplayDate(endDate) + "\n\n");
			
			resizeColumns();
			
		}
		hasLoaded = true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprescriptionhistory_activity);

		initViews();

		applyTypefaces();

		setListeners();
		
		// The first view of the screen is the unfiltered history. fromDate and toDate are not used
		// until loadTypefaces runs.
		loadSession();

	}
}
