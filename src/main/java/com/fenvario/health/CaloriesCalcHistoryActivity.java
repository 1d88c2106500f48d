/*
 * Shows a calorie history table with one header row of labels and one content row. The content row
 * holds the date recorded, lifestyle, food time, and required versus consumed calories, fat,
 * protein and carbohydrate. onCreate finds the views and aligns the header columns to the content
 * cells, sets the fonts, then attaches click listeners to the from-date and to-date views.
 * showDateRangeDialog builds a dialog holding two date pickers, shows one of them, and hands both
 * pickers, the flag and the dialog to DateRangeOkListener. The date texts and flags are
 * package-visible fields; they start with isDataLoaded false and fromDateText empty.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CaloriesCalcHistoryActivity extends BaseActivity {
	/**
	 * Content cells of the single data row. alignHeaderColumns copies their measured widths onto
	 * the header labels.
	 */
	TextView dateRecordedView,activenessView,requiredCaloriesView,consumedCaloriesView,
			requiredFatView,consumedFatView,requiredProteinView,consumedProteinView,requiredCarbsView,
			consumedCarbsView,foodTimeLabel,foodTimeView;
	/**
	 * Header labels for each column, plus the from-date view, the to-date view and the screen
	 * title.
	 */
	TextView fromDateView, titleView, toDateView,dateRecordedLabel,activenessLabel,
	   requiredCaloriesLabel,consumedCaloriesLabel,requiredFatLabel,consumedFatLabel,
	   requiredProteinLabel,consumedProteinLabel,requiredCarbsLabel,consumedCarbsLabel;
	TableRow headerRow,contentsRow;
	DateHelper preferenceStore;
	NetworkChecker alertHelper;
	ArrayList<HashMap<String, String>> historyRecords;
	boolean isFiltering,isDataLoaded;
	String fromDateText, toDateText,lastQuery,currentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caloriescalchistory_activity);
		// loadTypefaces must run first, because it finds the views that loadSession and
		// setListeners use.
		loadTypefaces();
		loadSession();
		setListeners();
	}

	// opens a dialog to pick the from date or the to date
	@SuppressLint("InflateParams") void showDateRangeDialog(Boolean isFromOrTo) {
			// Inflated with no parent because the view goes into the AlertDialog through setView;
			// @SuppressLint silences the lint warning this raises.
			View mView = LayoutInflater.from(this).inflate(R.layout.date_rang_dialog, null);
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setView(mView);
			final TextView dateDialogtitle = (TextView) mView.findViewById(R.id.tview_dialogdatecaption);
			final Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
			final Button btnOk = (Button) mView.findViewById(R.id.btn_ok);
			final DatePicker fromDatePickerDialog = ((DatePicker) mView.findViewById(R.id.dtpFromdate));
			final DatePicker toDatePickerDialog = ((DatePicker) mView.findViewById(R.id.dtpTodate));
			dateDialogtitle.setTypeface(robotoLightItalicFont);
			// true shows only the from picker under the from-date caption; false shows only the to
			// picker under the to-date caption.
			if (isFromOrTo) {
				dateDialogtitle.setText(getResources().getString(R.string.fromdate_dtview));
				toDatePickerDialog.setVisibility(View.GONE);
				fromDatePickerDialog.setVisibility(View.VISIBLE);
			}
			else {
				dateDialogtitle.setText(getResources().getString(R.string.todate_dtview));
				fromDatePickerDialog.setVisibility(View.GONE);
				toDatePickerDialog.setVisibility(View.VISIBLE);
			}
			// Both pickers start at today's date, taken from one Calendar. That Calendar and the
			// same year, month and day values also go to each date-changed listener.
			// Calendar.MONTH is zero-based, which matches what DatePicker.init expects.
			final Calendar calendar = Calendar.getInstance();
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			// FOCUS_BLOCK_DESCENDANTS stops the picker's child fields from taking focus, so the
			// date cannot be typed into them.
			fromDatePickerDialog
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			toDatePickerDialog
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			fromDatePickerDialog.init(year, month, day,
					new FromDateChangedListener(CaloriesCalcHistoryActivity.this, calendar, year,
							month, day));
			toDatePickerDialog.init(year, month, day,
					new ToDateChangedListener(CaloriesCalcHistoryActivity.this, calendar, year, month,
							day));
			// The dialog is created and shown before the button listeners are attached, and both
			// listeners receive mDialog.
			final AlertDialog mDialog = mBuilder.create();
			mDialog.show();
			btnOk.setOnClickListener(new DateRangeOkListener(CaloriesCalcHistoryActivity.this,
					isFromOrTo, fromDatePickerDialog, toDatePickerDialog, mDialog));
			btnCancel.setOnClickListener(new CancelDialogListener(CaloriesCalcHistoryActivity.this, mDialog));
	}

	// creates the helpers and finds the views
	private void loadTypefaces() {
		preferenceStore = new DateHelper(this);
		alertHelper = new NetworkChecker(this);
		historyRecords = new ArrayList<>();
		fromDateView = (TextView) findViewById(R.id.tview_fromdate);
		titleView = (TextView) findViewById(R.id.tview_caloriescalchistory);
		toDateView = (TextView) findViewById(R.id.tview_todate);
		dateRecordedLabel = (TextView) findViewById(R.id.tview_daterecorded);
		activenessLabel = (TextView) findViewById(R.id.tview_activeness);
		requiredCaloriesLabel = (TextView) findViewById(R.id.tview_requiredcalories);
		consumedCaloriesLabel = (TextView) findViewById(R.id.tview_cosumedcalories);
		requiredFatLabel = (TextView) findViewById(R.id.tview_reqfat);
		consumedFatLabel = (TextView) findViewById(R.id.tview_consumedfat);
		requiredProteinLabel = (TextView) findViewById(R.id.tview_reqprotein);
		consumedProteinLabel = (TextView) findViewById(R.id.tview_consumedprotein);
		requiredCarbsLabel = (TextView) findViewById(R.id.tview_reqcarbo);
		consumedCarbsLabel = (TextView) findViewById(R.id.tview_consumedcarbo);
		dateRecordedView = (TextView) findViewById(R.id.tview_daterecordedcontent);
		activenessView = (TextView) findViewById(R.id.tview_activenesscontent);
		requiredCaloriesView = (TextView) findViewById(R.id.tview_requiredcaloriescontent);
		consumedCaloriesView = (TextView) findViewById(R.id.tview_cosumedcaloriescontent);
		requiredFatView = (TextView) findViewById(R.id.tview_reqfatcontent);
		consumedFatView = (TextView) findViewById(R.id.tview_consumedfatcontent);
		requiredProteinView = (TextView) findViewById(R.id.tview_reqproteincontent);
		consumedProteinView = (TextView) findViewById(R.id.tview_consumedproteincontent);
		requiredCarbsView = (TextView) findViewById(R.id.tview_reqcarbocontent);
		consumedCarbsView = (TextView) findViewById(R.id.tview_consumedcarbocontent);
		foodTimeLabel = (TextView) findViewById(R.id.tview_foodtime);
		foodTimeView = (TextView) findViewById(R.id.tview_foodtimecontent);
		headerRow = (TableRow) findViewById(R.id.tablerow_header);
		contentsRow = (TableRow) findViewById(R.id.tablerow_contents);
		alignHeaderColumns();
		isDataLoaded = false;
		fromDateText = "";
	}

	// applies the fonts to the views
	private void loadSession() {
		fromDateView.setTypeface(robotoLightItalicFont);
		titleView.setTypeface(robotoThinFont);
		toDateView.setTypeface(robotoLightItalicFont);
		dateRecordedLabel.setTypeface(robotoLightItalicFont);
		activenessLabel.setTypeface(robotoLightItalicFont);
		requiredCaloriesLabel.setTypeface(robotoLightItalicFont);
		consumedCaloriesLabel.setTypeface(robotoLightItalicFont);
		requiredFatLabel.setTypeface(robotoLightItalicFont);
		consumedFatLabel.setTypeface(robotoLightItalicFont);
		requiredProteinLabel.setTypeface(robotoLightItalicFont);
		consumedProteinLabel.setTypeface(robotoLightItalicFont);
		requiredCarbsLabel.setTypeface(robotoLightItalicFont);
		consumedCarbsLabel.setTypeface(robotoLightItalicFont);
		dateRecordedView.setTypeface(robotoLightItalicFont);
		activenessView.setTypeface(robotoLightItalicFont);
		requiredCaloriesView.setTypeface(robotoLightItalicFont);
		consumedCaloriesView.setTypeface(robotoLightItalicFont);
		requiredFatView.setTypeface(robotoLightItalicFont);
		consumedFatView.setTypeface(robotoLightItalicFont);
		requiredProteinView.setTypeface(robotoLightItalicFont);
		consumedProteinView.setTypeface(robotoLightItalicFont);
		requiredCarbsView.setTypeface(robotoLightItalicFont);
		consumedCarbsView.setTypeface(robotoLightItalicFont);
		foodTimeLabel.setTypeface(robotoLightItalicFont);
		foodTimeView.setTypeface(robotoLightItalicFont);
	}

	private void setListeners() {
		// Tapping fromDateView runs HistoryFilterClickListener, and tapping toDateView runs
		// FromDateFilterClickListener.
		fromDateView.setOnClickListener(new HistoryFilterClickListener(CaloriesCalcHistoryActivity.this));
		toDateView.setOnClickListener(new FromDateFilterClickListener(CaloriesCalcHistoryActivity.this));
	}

	// sizes the header columns to the widths of the content columns
	final void alignHeaderColumns() {
		// measure(0, 0) passes a size-0 UNSPECIFIED spec on both axes, so each view reports the
		// width its own content needs, with no limit from its parent.
		dateRecordedView.measure(0, 0);
		activenessView.measure(0, 0);
		foodTimeView.measure(0, 0);
		requiredCaloriesView.measure(0, 0);
		consumedCaloriesView.measure(0, 0);
		requiredFatView.measure(0, 0);
		consumedFatView.measure(0, 0);
		requiredProteinView.measure(0, 0);
		consumedProteinView.measure(0, 0);
		requiredCarbsView.measure(0, 0);
		consumedCarbsView.measure(0, 0);
		contentsRow.measure(0, 0);
		// This runs inside loadTypefaces, before loadSession sets the fonts. The widths therefore
		// reflect the text and typeface the cells have at that moment.
		int dateView = dateRecordedView.getMeasuredWidth();
		int activenssView = activenessView.getMeasuredWidth();
		int foodTiView = foodTimeView.getMeasuredWidth();
		int requiredCalsView = requiredCaloriesView.getMeasuredWidth();
		int consumedCalsView = consumedCaloriesView.getMeasuredWidth();
		int reqFatView = requiredFatView.getMeasuredWidth();
		int consumedFatsView = consumedFatView.getMeasuredWidth();
		int reqProtView = requiredProteinView.getMeasuredWidth();
		int consumedProtView = consumedProteinView.getMeasuredWidth();
		int reqCarbsView = requiredCarbsView.getMeasuredWidth();
		int consumerCarbsView = consumedCarbsView.getMeasuredWidth();
		int tableContentWidth = contentsRow.getMeasuredWidth();
		// Each header label gets the measured width of its matching content cell, such as
		// dateRecordedLabel with dateRecordedView, so the two rows line up column by column.
		ViewGroup.LayoutParams params = dateRecordedLabel.getLayoutParams();
		params.width = dateView;
		dateRecordedLabel.setLayoutParams(params);
		ViewGroup.LayoutParams params1 = activenessLabel.getLayoutParams();
		params1.width = activenssView;
		activenessLabel.setLayoutParams(params1);
		ViewGroup.LayoutParams params2 = foodTimeLabel.getLayoutParams();
		params2.width = foodTiView;
		foodTimeLabel.setLayoutParams(params2);
		ViewGroup.LayoutParams params3 = requiredCaloriesLabel.getLayoutParams();
		params3.width = requiredCalsView;
		requiredCaloriesLabel.setLayoutParams(params3);
		ViewGroup.LayoutParams params4 = consumedCaloriesLabel.getLayoutParams();
		params4.width = consumedCalsView;
		consumedCaloriesLabel.setLayoutParams(params4);
		ViewGroup.LayoutParams params5 = requiredFatLabel.getLayoutParams();
		params5.width = reqFatView;
		requiredFatLabel.setLayoutParams(params5);
		ViewGroup.LayoutParams params6 = consumedFatLabel.getLayoutParams();
		params6.width = consumedFatsView;
		consumedFatLabel.setLayoutParams(params6);
		ViewGroup.LayoutParams params7 = requiredProteinLabel.getLayoutParams();
		params7.width = reqProtView;
		requiredProteinLabel.setLayoutParams(params7);
		ViewGroup.LayoutParams params8 = consumedProteinLabel.getLayoutParams();
		params8.width = consumedProtView;
		consumedProteinLabel.setLayoutParams(params8);
		ViewGroup.LayoutParams params9 = requiredCarbsLabel.getLayoutParams();
		params9.width = reqCarbsView; 
		requiredCarbsLabel.setLayoutParams(params9);
		ViewGroup.LayoutParams params10 = consumedCarbsLabel.getLayoutParams();
		params10.width = consumerCarbsView;
		consumedCarbsLabel.setLayoutParams(params10);
		// The header row is given the full measured width of the contents row, so both rows span
		// the same width.
		ViewGroup.LayoutParams params11 = headerRow.getLayoutParams();
		params11.width = tableContentWidth;
		headerRow.setLayoutParams(params11);
	}
}
