/*
 * Builds the dashboard screen as a scrolling list of line charts of glucose and HbA1c readings,
 * read from the laboratory database for the patient whose id is held in BaseActivity.patientId.
 * onCreateView inflates the layout and then calls initViews, which creates the database, date and
 * unit helpers and finds the widgets; applyTypefaces styles the widgets, and setupListeners loads
 * the unfiltered data and wires the click and unit listeners. loadAllData and loadFilteredData
 * clear and refill the same shared list fields, then collect one LineData per series into
 * chartDataSets for ChartListAdapter to render. The filtered variant passes the fromDate and
 * toDate strings to its query. Each reload reads the mmol and mg/dL radio buttons to choose the
 * plotted unit, while point colours are chosen from the stored value.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.UnitConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Displays the dashboard with HbA1c, FBS, pre-prandial, and post-prandial charts.
 * Handles date range filtering and multi-unit (mg/dL and mmol/L) display.
 */
public class DashboardFragment extends Fragment {

    // Heavy services
    LaboratoryDatabase db;
    /**
     * Turns the stored record-date strings into the labels shown under each chart point. It is
     * built in initViews with the host activity.
     */
    DateHelper dateHelper;
    /**
     * Used only in the mg/dL branches to convert each stored glucose value before it is plotted.
     * HbA1c values never pass through it.
     */
    UnitConverter unitConverter;

    // Form components
    ListView chartList;
    /**
     * Clicking the first opens the start-date dialog. Clicking the second opens the end-date
     * dialog only once fromDate is non-empty.
     */
    TextView fromDateView, toDateView;
    /**
     * Its checked-change listener rebuilds every chart in the newly chosen unit.
     */
    RadioGroup unitGroup;
    /**
     * Read on every reload. When mmol is checked, stored values are plotted as they are; when
     * mg/dL is checked, they are converted first.
     */
    RadioButton mmolButton, mgdlButton;

    // Constraint variables
    String fromDate, toDate,
            tempDate,
            pendingDate;
    /**
     * Holds the LineData objects handed to ChartListAdapter, in the order fasting, pre-prandial,
     * post-prandial, HbA1c. The two prandial charts are left out when they have no records, so the
     * list holds two to four charts.
     */
    ArrayList chartDataSets;
    /**
     * For each series, the Entries, Labels and Colors lists run in step. The label and colour at
     * position ix belong to the entry whose x index is ix.
     */
    ArrayList fastingEntries;
    ArrayList fastingLabels;
    ArrayList preprandialEntries;
    ArrayList preprandialLabels;
    ArrayList postprandialEntries;
    ArrayList postprandialLabels;
    ArrayList hba1cEntries;
    ArrayList hba1cLabels;
    /**
     * Point colours as resource colour ints, one per record: gold below 4.0, red above the series'
     * upper limit (7.0, or 12.0 for post-prandial), and green otherwise.
     */
    ArrayList fastingColors;
    ArrayList preprandialColors;
    ArrayList postprandialColors;
    ArrayList hba1cColors;

    // view inflated layout
    ViewGroup rootView;

    // Flag to indicate user pressed either from-date or to-date.
    boolean isFromDate;

    /**
     * Creates every list once, so that the reload methods can clear and refill the same objects
     * rather than replace them.
     */
    public DashboardFragment() {
        chartDataSets = new ArrayList();
        fastingEntries = new ArrayList();
        fastingLabels = new ArrayList();
        preprandialEntries = new ArrayList();
        preprandialLabels = new ArrayList();
        postprandialEntries = new ArrayList();
        postprandialLabels = new ArrayList();
        hba1cEntries = new ArrayList();
        hba1cLabels = new ArrayList();
        fastingColors = new ArrayList();
        preprandialColors = new ArrayList();
        postprandialColors = new ArrayList();
        hba1cColors = new ArrayList();
    }


    /**
     * Must run after rootView is inflated and before anything touches the database, the helpers or
     * the widgets, because every later method dereferences these fields.
     */
    private void initViews() {
        // start the database
        db = new LaboratoryDatabase(getActivity());
        // ---- INSTANTIATE SERVICES
        dateHelper = new DateHelper(getActivity());
        unitConverter = new UnitConverter();
        // Find views
        chartList = (ListView) rootView.findViewById(R.id.listgraph);
        fromDateView = (TextView) rootView.findViewById(R.id.tview_fromdate);
        toDateView = (TextView) rootView.findViewById(R.id.tview_todate);
        unitGroup = (RadioGroup) rootView.findViewById(R.id.rdogrp_units);
        mmolButton = (RadioButton) rootView.findViewById(R.id.rdobtn_mmol);
        mgdlButton = (RadioButton) rootView.findViewById(R.id.rdobtn_mgdl);

        // The empty string marks that no range has been chosen yet. ToDateClickListener and
        // UnitCheckedListener test for exactly this value.
        fromDate = "";
        toDate = "";
    }


    // Method used to display the date range dialog
    @SuppressLint("InflateParams")
    final void showDateDialog(Boolean isFrom) {
            /* Inflate date picker view from XML */
        LayoutInflater dtInflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because it becomes the dialog's content. The SuppressLint on
        // the method silences the lint warning for this call.
        View dtRangePicker = dtInflater.inflate(R.layout.date_rang_dialog, null);

            /* Initialise the AlertDialogBuilder and set dtRangePicker as the view */
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            /* Assign the created date picker widget to a dialog object */
        dialogBuilder.setView(dtRangePicker);

            /* Find components in the date picker layout view */
        TextView tv_header = (TextView) dtRangePicker.findViewById(R.id.tview_dialogdatecaption);
        Button btn_cancel = (Button) dtRangePicker.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dtRangePicker.findViewById(R.id.btn_ok);
        // The layout carries both pickers, and each dialog shows only one of them, chosen by
        // isFrom.
        DatePicker dtPick_from = (DatePicker) dtRangePicker.findViewById(R.id.dtpFromdate);
        DatePicker dtPick_to = (DatePicker) dtRangePicker.findViewById(R.id.dtpTodate);

        tv_header.setTypeface(BaseActivity.robotoLightItalicFont);

        // When isFrom is true, the start picker is shown under the from-date caption; when false,
        // the end picker is shown. Both pickers are still initialised below, so the hidden one
        // also starts at today.
        if (isFrom) {
            tv_header.setText(getResources().getString(R.string.fromdate_dtview));
            dtPick_to.setVisibility(View.GONE);
            dtPick_from.setVisibility(View.VISIBLE);
        } else {
            tv_header.setText(getResources().getString(R.string.todate_dtview));
            dtPick_from.setVisibility(View.GONE);
            dtPick_to.setVisibility(View.VISIBLE);
        }
            /* Get Current date */
        final Calendar calendar = Calendar.getInstance();
        // Today's date is captured once. It is the starting selection of both pickers and the
        // limit the from-date listener resets to. MONTH is zero-based, which is also what
        // DatePicker.init expects, so the values pass straight through.
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH);
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

            /*
             * Prevent keyboard pop up on calendar view as this picker is a text based control.
             */
        dtPick_from.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dtPick_to.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // The from picker gets DatePickerChangedListener, which moves a future choice back to the
        // captured date. The to picker gets MaxDateGuard, built from the same calendar and the
        // same date.
        dtPick_from.init(todayYear, todayMonth, todayDay,
                new DatePickerChangedListener(this, calendar, todayYear, todayMonth, todayDay));
        dtPick_to.init(todayYear, todayMonth, todayDay,
                new MaxDateGuard(this, calendar, todayYear, todayMonth, todayDay));


            /* Assign the constructed AlertDialog to a new AlertDialog dialog */
        final AlertDialog alertDateDialog = dialogBuilder.create();
        // The dialog is shown before the OK and Cancel listeners are attached. The OK listener is
        // given isFrom and both pickers, so a single handler serves both the start and the end
        // dialog.
        alertDateDialog.show();

            /* Configure the functionality of the accept and cancel buttons in the date picker dialog */
        btn_ok.setOnClickListener(new DateRangeConfirmListener(this, isFrom, dtPick_from, dtPick_to, alertDateDialog));

        btn_cancel.setOnClickListener(new DialogDismissListener(this, alertDateDialog));
    }


    /**
     * Needs initViews to have found the views first. The fonts are static fields on BaseActivity.
     */
    private void applyTypefaces() {
        fromDateView.setTypeface(BaseActivity.robotoRegularFont);
        toDateView.setTypeface(BaseActivity.robotoRegularFont);
        mmolButton.setTypeface(BaseActivity.robotoLightItalicFont);
        mgdlButton.setTypeface(BaseActivity.robotoLightItalicFont);
    }


    /**
     * Builds the first, unfiltered set of charts and attaches the adapter before any listener
     * exists, so the screen opens with recent records in whichever unit the layout checks. Must
     * run after initViews, since loadAllData uses db, dateHelper and the radio buttons.
     */
    private void setupListeners() {
        loadAllData();
        ChartListAdapter chartListAdapter = new ChartListAdapter(this, getActivity(), chartDataSets);
        chartList.setAdapter(chartListAdapter);

        fromDateView.setOnClickListener(new FromDateClickListener(this));

        toDateView.setOnClickListener(new ToDateClickListener(this));

        // A unit change reloads the data and replaces the adapter; see UnitCheckedListener.
        unitGroup.setOnCheckedChangeListener(new UnitCheckedListener(this));
    }


    /**
     * Rebuilds chartDataSets from the recent records of each series and ignores fromDate and
     * toDate. It attaches no adapter, so callers must do that. Every shared list is cleared first
     * because the loops below only append; without the clear, old and new points would be plotted
     * together and their x indexes would no longer match the labels.
     */
    final void loadAllData() {
        chartDataSets.clear();
        fastingEntries.clear();
        fastingLabels.clear();
        preprandialEntries.clear();
        preprandialLabels.clear();
        postprandialEntries.clear();
        postprandialLabels.clear();
        hba1cEntries.clear();
        hba1cLabels.clear();
        fastingColors.clear();
        preprandialColors.clear();
        postprandialColors.clear();
        hba1cColors.clear();
        // scratch lists that are created but never used
        new ArrayList();
        new ArrayList();
        new ArrayList();
        new ArrayList();

        // The database is open only for the four queries, and all parsing below works on the
        // returned lists. Each query parses BaseActivity.patientId, so a non-numeric id throws
        // NumberFormatException before any chart is built.
        db.open();
        // if no filter is applied, load all recent records
        ArrayList fastingData = db.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_fastingblood));
        ArrayList preprandialData = db.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_preprandial));
        ArrayList postprandialData = db.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_postprandial));
        // Each result is a list of HashMaps. The code reads the record-date key and the key named
        // by the series' own tag.
        ArrayList hba1cData = db.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_HBA1C));
        db.close();

        // Each record yields a label, an entry and a colour at the same position ix. ix is also
        // the entry's x index, which ties each point to its label.
        for (int ix = 0; ix < fastingData.size(); ix++) {
            // A missing key makes get return null and toString throw, so every record must carry
            // both a date and a value.
            String entryDate = dateHelper.toDisplayDate(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_recorddate)).toString());

            fastingLabels.add(entryDate);

            // In the mmol branch the stored number is plotted as it is. In the mg/dL branch it
            // goes through glucoseMmolToMgdl, so stored glucose values are treated as mmol/L.
            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry barEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()), ix);
                fastingEntries.add(barEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()));
                // The double reaches Float.parseFloat through its decimal string form, because
                // that method takes a String.
                com.github.mikephil.charting.data.Entry barEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                fastingEntries.add(barEntry);
            }
            // The colour test uses the stored value, not the converted one, so a reading keeps its
            // colour in either unit. Example: 3.5 is below 4.0 and turns gold, 7.5 exceeds 7.0 and
            // turns red, and 5.0, like exactly 4.0 or 7.0, stays green.
            if (Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()) < 4.0) {
                fastingColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()) > 7.0) {
                fastingColors.add(getResources().getColor(R.color.red));
            } else {
                fastingColors.add(getResources().getColor(R.color.green));
            }
        }
        // The fasting chart is added even when there are no records, so chartDataSets starts with
        // it.
        com.github.mikephil.charting.data.LineDataSet fastingChartSet = new com.github.mikephil.charting.data.LineDataSet(fastingEntries, getString(R.string.fastingbloodglucose_hint));
        fastingChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        // The line is drawn in white. Each circle has a white hole and takes the colour at the
        // matching index of fastingColors.
        fastingChartSet.setCircleColorHole(getResources().getColor(R.color.white));
        fastingChartSet.setCircleColors(fastingColors);
        fastingChartSet.setColor(getResources().getColor(R.color.white));
        fastingChartSet.setDrawValues(false);
        ArrayList bcds = new ArrayList();
        bcds.add(fastingChartSet);
        // The x labels come from fastingLabels, which is why labels and entries must share
        // indexes.
        com.github.mikephil.charting.data.LineData fbsChartDataSet = new com.github.mikephil.charting.data.LineData(fastingLabels, bcds);
        chartDataSets.add(fbsChartDataSet);


        // Same steps as the fasting loop, using the pre-prandial value key and the same 4.0 and
        // 7.0 colour limits.
        for (int ix = 0; ix < preprandialData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            preprandialLabels.add(entryDate);

            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry prEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()), ix);

                preprandialEntries.add(prEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()));
                com.github.mikephil.charting.data.Entry prEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                preprandialEntries.add(prEntry);
            }

            if (Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()) < 4.0) {
                preprandialColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()) > 7.0) {
                preprandialColors.add(getResources().getColor(R.color.red));
            } else {
                preprandialColors.add(getResources().getColor(R.color.green));
            }
        }
        // Unlike the fasting and HbA1c charts, this one is left out when there are no records, so
        // every later chart moves up one place in chartDataSets.
        if (preprandialData.size() > 0) {
            com.github.mikephil.charting.data.LineDataSet prandialChartSet = new com.github.mikephil.charting.data.LineDataSet(preprandialEntries, getString(R.string.pre_prandial_hint));
            prandialChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
            prandialChartSet.setCircleColorHole(getResources().getColor(R.color.white));
            prandialChartSet.setCircleColors(preprandialColors);
            prandialChartSet.setColor(getResources().getColor(R.color.white));
            prandialChartSet.setDrawValues(false);

            ArrayList bcds2 = new ArrayList();
            bcds2.add(prandialChartSet);
            com.github.mikephil.charting.data.LineData prandialChartDataSet = new com.github.mikephil.charting.data.LineData(preprandialLabels, bcds2);
            chartDataSets.add(prandialChartDataSet);
        }


        // Same steps again for post-prandial readings.
        for (int ix = 0; ix < postprandialData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            postprandialLabels.add(entryDate);

            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry popEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()), ix);
                postprandialEntries.add(popEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()));
                com.github.mikephil.charting.data.Entry popEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                postprandialEntries.add(popEntry);
            }

            // Post-prandial readings use a higher upper limit: 9.0 stays green here, although it
            // would be red for fasting, and only values above 12.0 turn red.
            if (Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()) < 4.0) {
                postprandialColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()) > 12.0) {
                postprandialColors.add(getResources().getColor(R.color.red));
            } else {
                postprandialColors.add(getResources().getColor(R.color.green));
            }
        }
        // Also left out when there are no records.
        if (postprandialData.size() > 0) {
            com.github.mikephil.charting.data.LineDataSet postprandialChartSet = new com.github.mikephil.charting.data.LineDataSet(postprandialEntries, getString(R.string.post_prandial_hint));
            postprandialChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
            postprandialChartSet.setCircleColorHole(getResources().getColor(R.color.white));
            postprandialChartSet.setCircleColors(postprandialColors);
            postprandialChartSet.setColor(getResources().getColor(R.color.white));
            postprandialChartSet.setDrawValues(false);
            ArrayList bcds3 = new ArrayList();
            bcds3.add(postprandialChartSet);
            com.github.mikephil.charting.data.LineData postprandialChartDataSet = new com.github.mikephil.charting.data.LineData(postprandialLabels, bcds3);
            chartDataSets.add(postprandialChartDataSet);
        }

        // HbA1c values are plotted as stored in both units; the radio buttons are not consulted
        // here.
        for (int ix = 0; ix < hba1cData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            hba1cLabels.add(entryDate);
            com.github.mikephil.charting.data.Entry preEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()), ix);
            hba1cEntries.add(preEntry);

            // The same 4.0 and 7.0 limits as fasting decide the colour, so 6.5 is green and 7.2 is
            // red.
            if (Double.parseDouble(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()) < 4.0) {
                hba1cColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()) > 7.0) {
                hba1cColors.add(getResources().getColor(R.color.red));
            } else {
                hba1cColors.add(getResources().getColor(R.color.green));
            }
        }

        // Added even when empty, so HbA1c is the last chart, at index 1, 2 or 3 depending on how
        // many prandial charts were added.
        com.github.mikephil.charting.data.LineDataSet a1cChartSet = new com.github.mikephil.charting.data.LineDataSet(hba1cEntries, getString(R.string.hba1c_hint));
        a1cChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        a1cChartSet.setCircleColorHole(getResources().getColor(R.color.white));
        a1cChartSet.setCircleColors(hba1cColors);
        a1cChartSet.setColor(getResources().getColor(R.color.white));
        a1cChartSet.setDrawValues(false);
        ArrayList bcds4 = new ArrayList();
        bcds4.add(a1cChartSet);
        com.github.mikephil.charting.data.LineData a1cChartDataSet = new com.github.mikephil.charting.data.LineData(hba1cLabels, bcds4);
        chartDataSets.add(a1cChartDataSet);
    }


    /**
     * Uses the same construction as loadAllData, but queries getFieldHistory with the current
     * fromDate and toDate strings and ends by attaching a fresh ChartListAdapter itself.
     * UnitCheckedListener calls it right after loadAllData when both dates are set, so its result
     * replaces the unfiltered charts.
     */
    final void loadFilteredData() {
        // reset old data
        chartDataSets.clear();
        // Cleared here as well, since loadAllData may have just filled these lists and appending
        // would double every series.
        fastingEntries.clear();
        fastingLabels.clear();
        preprandialEntries.clear();
        preprandialLabels.clear();
        postprandialEntries.clear();
        postprandialLabels.clear();
        hba1cEntries.clear();
        hba1cLabels.clear();
        fastingColors.clear();
        preprandialColors.clear();
        postprandialColors.clear();
        hba1cColors.clear();
        // scratch lists that are created but never used
        new ArrayList();
        new ArrayList();
        new ArrayList();
        new ArrayList();

        // The range strings go to the query unchanged. UnitCheckedListener checks that both are
        // non-empty before calling.
        db.open();
        // load filtered data
        ArrayList fastingData = db.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_fastingblood), fromDate, toDate);
        ArrayList preprandialData = db.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_preprandial), fromDate, toDate);
        ArrayList postprandialData = db.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_postprandial), fromDate, toDate);
        ArrayList hba1cData = db.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_HBA1C), fromDate, toDate);
        db.close();

        // From here to the adapter, the series are built exactly as in loadAllData. A change to
        // units, colours or limits must be made in both methods to keep filtered and unfiltered
        // charts alike.
        for (int ix = 0; ix < fastingData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            fastingLabels.add(entryDate);

            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry barEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()), ix);
                fastingEntries.add(barEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()));
                com.github.mikephil.charting.data.Entry barEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                fastingEntries.add(barEntry);
            }
            // The colour again comes from the stored value, with the fasting limits 4.0 and 7.0.
            if (Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()) < 4.0) {
                fastingColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) fastingData.get(ix)).get(getString(R.string.tag_fastingblood)).toString()) > 7.0) {
                fastingColors.add(getResources().getColor(R.color.red));
            } else {
                fastingColors.add(getResources().getColor(R.color.green));
            }
        }
        // Added even when the range holds no fasting records.
        com.github.mikephil.charting.data.LineDataSet fastingChartSet = new com.github.mikephil.charting.data.LineDataSet(fastingEntries, getString(R.string.fastingbloodglucose_hint));
        fastingChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        fastingChartSet.setCircleColorHole(getResources().getColor(R.color.white));
        fastingChartSet.setCircleColors(fastingColors);
        fastingChartSet.setColor(getResources().getColor(R.color.white));
        fastingChartSet.setDrawValues(false);
        ArrayList bcds = new ArrayList();
        bcds.add(fastingChartSet);
        com.github.mikephil.charting.data.LineData fbsChartDataSet = new com.github.mikephil.charting.data.LineData(fastingLabels, bcds);
        // The FBS chart data

        chartDataSets.add(fbsChartDataSet);

        for (int ix = 0; ix < preprandialData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            preprandialLabels.add(entryDate);

            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry prEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()), ix);
                preprandialEntries.add(prEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()));
                com.github.mikephil.charting.data.Entry prEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                preprandialEntries.add(prEntry);
            }

            if (Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()) < 4.0) {
                preprandialColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) preprandialData.get(ix)).get(getString(R.string.tag_preprandial)).toString()) > 7.0) {
                preprandialColors.add(getResources().getColor(R.color.red));
            } else {
                preprandialColors.add(getResources().getColor(R.color.green));
            }
        }
        // Left out when the range holds no pre-prandial records, which moves the later charts up
        // one place.
        if (preprandialData.size() > 0) {
            com.github.mikephil.charting.data.LineDataSet prandialChartSet = new com.github.mikephil.charting.data.LineDataSet(preprandialEntries, getString(R.string.pre_prandial_hint));
            prandialChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
            prandialChartSet.setCircleColorHole(getResources().getColor(R.color.white));
            prandialChartSet.setCircleColors(preprandialColors);
            prandialChartSet.setColor(getResources().getColor(R.color.white));
            prandialChartSet.setDrawValues(false);

            ArrayList bcds2 = new ArrayList();
            bcds2.add(prandialChartSet);
            com.github.mikephil.charting.data.LineData prandialChartDataSet = new com.github.mikephil.charting.data.LineData(preprandialLabels, bcds2);
            chartDataSets.add(prandialChartDataSet);
        }

        for (int ix = 0; ix < postprandialData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            postprandialLabels.add(entryDate);

            if (mmolButton.isChecked()) {
                com.github.mikephil.charting.data.Entry popEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()), ix);
                postprandialEntries.add(popEntry);
            } else if (mgdlButton.isChecked()) {
                double newValue = unitConverter.glucoseMmolToMgdl(Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()));
                com.github.mikephil.charting.data.Entry popEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(newValue + ""), ix);
                postprandialEntries.add(popEntry);
            }

            // The post-prandial upper limit is 12.0 here too.
            if (Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()) < 4.0) {
                postprandialColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) postprandialData.get(ix)).get(getString(R.string.tag_postprandial)).toString()) > 12.0) {
                postprandialColors.add(getResources().getColor(R.color.red));
            } else {
                postprandialColors.add(getResources().getColor(R.color.green));
            }
        }
        if (postprandialData.size() > 0) {
            com.github.mikephil.charting.data.LineDataSet postprandialChartSet = new com.github.mikephil.charting.data.LineDataSet(postprandialEntries, getString(R.string.post_prandial_hint));
            postprandialChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
            postprandialChartSet.setCircleColorHole(getResources().getColor(R.color.white));
            postprandialChartSet.setCircleColors(postprandialColors);
            postprandialChartSet.setColor(getResources().getColor(R.color.white));
            postprandialChartSet.setDrawValues(false);
            ArrayList bcds3 = new ArrayList();
            bcds3.add(postprandialChartSet);
            com.github.mikephil.charting.data.LineData postprandialChartDataSet = new com.github.mikephil.charting.data.LineData(postprandialLabels, bcds3);
            chartDataSets.add(postprandialChartDataSet);
        }

        // HbA1c is again plotted unconverted.
        for (int ix = 0; ix < hba1cData.size(); ix++) {
            String entryDate = dateHelper.toDisplayDate(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_recorddate)).toString());
            hba1cLabels.add(entryDate);
            com.github.mikephil.charting.data.Entry preEntry = new com.github.mikephil.charting.data.Entry(Float.parseFloat(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()), ix);
            hba1cEntries.add(preEntry);

            if (Double.parseDouble(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()) < 4.0) {
                hba1cColors.add(getResources().getColor(R.color.gold));
            } else if (Double.parseDouble(((HashMap) hba1cData.get(ix)).get(getString(R.string.tag_HBA1C)).toString()) > 7.0) {
                hba1cColors.add(getResources().getColor(R.color.red));
            } else {
                hba1cColors.add(getResources().getColor(R.color.green));
            }
        }

        // Always the last chart in chartDataSets.
        com.github.mikephil.charting.data.LineDataSet a1cChartSet = new com.github.mikephil.charting.data.LineDataSet(hba1cEntries, getString(R.string.hba1c_hint));
        a1cChartSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        a1cChartSet.setCircleColorHole(getResources().getColor(R.color.white));
        a1cChartSet.setCircleColors(hba1cColors);
        a1cChartSet.setColor(getResources().getColor(R.color.white));
        a1cChartSet.setDrawValues(false);
        ArrayList bcds4 = new ArrayList();
        bcds4.add(a1cChartSet);
        com.github.mikephil.charting.data.LineData a1cChartDataSet = new com.github.mikephil.charting.data.LineData(hba1cLabels, bcds4);
        chartDataSets.add(a1cChartDataSet);

        // A new adapter replaces the old one, so the list redraws from the rebuilt chartDataSets.
        ChartListAdapter chartListAdapter = new ChartListAdapter(this, getActivity(), chartDataSets);
        chartList.setAdapter(chartListAdapter);
    }


    /**
     * Creates the fragment's user interface components.
     */
    @Override
    public View onCreateView(LayoutInflater compInflater, final ViewGroup rootContainer, Bundle state) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // rootContainer itself.
        rootView = (ViewGroup) compInflater.inflate(R.layout.dashboardbg_fragment, rootContainer, false);
        // The order matters: initViews needs rootView, applyTypefaces needs the views it found,
        // and setupListeners needs both those views and the database and helpers it created.
        initViews();
        applyTypefaces();
        setupListeners();
        return rootView;
    }
}
