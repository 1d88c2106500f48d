/*
 * Shows a patient's weight and BMI history as two line charts in a list. loadChart reads recent
 * height and weight records, and reloadChart reads the records between fromDateValue and
 * toDateValue. Both rebuild the shared entry, label and colour lists and hand a new
 * WeightChartAdapter two LineData items, weight first and BMI second. The date TextViews open
 * showDateDialog through separate listener classes, and WeightDateRangeConfirmListener writes the
 * chosen dates back into this fragment's fields before calling reloadChart. Both charts share one
 * list of date labels and one list of point colours derived from BMI.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.tutorial.TutDashboardActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class WeightDashboardFragment extends Fragment {
    ViewGroup rootView;
    /**
     * Holds the two LineData items, weight then BMI, given to WeightChartAdapter; cleared at the
     * start of each load.
     */
    ArrayList dataSets = new ArrayList();
    ArrayList<Entry> weightEntries = new ArrayList();
    ArrayList<Entry> bmiEntries = new ArrayList();
    /**
     * Display-formatted record dates, one per record; an entry's x index points into this list.
     */
    ArrayList<String> dateLabels = new ArrayList();
    /**
     * One colour per record, chosen from its BMI and used for the point circles in both charts.
     */
    ArrayList<Integer> colors = new ArrayList();
    TextView fromDateView;
    TextView toDateView;
    /**
     * Year-month-day text used for the range query, empty until a date is confirmed;
     * WeightToDateClickListener checks fromDateValue for emptiness.
     */
    String fromDateValue;
    String toDateValue;
    String toDateDisplay;
    String fromDateDisplay;
    /**
     * True while the dialog being shown is for the from-date.
     */
    boolean fromDateSelected;
    VitalSignsDatabase weightStore;
    DateHelper dateFormatter;
    com.fenvario.health.risk.HealthCalculator bmiCalculator;
    ListView chartListView;

    /**
     * Builds the database, BMI and date helpers and finds the views. Both range values start
     * empty, so the to-date listener refuses to open until a from-date is set.
     */
    private void initViews() {
        weightStore = new VitalSignsDatabase(getActivity());
        bmiCalculator = new com.fenvario.health.risk.HealthCalculator();
        dateFormatter = new DateHelper(getActivity());
        fromDateView = (TextView) rootView.findViewById(R.id.tview_fromdate);
        toDateView = (TextView) rootView.findViewById(R.id.tview_todate);
        chartListView = (ListView) rootView.findViewById(R.id.listgraph);
        fromDateValue = "";
        toDateValue = "";
    }

    @SuppressLint({"InflateParams"})
    final void showDateDialog(Boolean isFromDate) {
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.date_rang_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogLayout);
        final TextView captionLabel = (TextView) dialogLayout.findViewById(R.id.tview_dialogdatecaption);
        Button cancelButton = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) dialogLayout.findViewById(R.id.btn_ok);
        final DatePicker fromDatePicker = (DatePicker) dialogLayout.findViewById(R.id.dtpFromdate);
        final DatePicker toDatePicker = (DatePicker) dialogLayout.findViewById(R.id.dtpTodate);
        captionLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        if (isFromDate.booleanValue()) {
            captionLabel.setText(getResources().getString(R.string.fromdate_dtview));
            toDatePicker.setVisibility(View.GONE);
            fromDatePicker.setVisibility(View.VISIBLE);
        } else {
            captionLabel.setText(getResources().getString(R.string.todate_dtview));
            fromDatePicker.setVisibility(View.GONE);
            toDatePicker.setVisibility(View.VISIBLE);
        }
        // todayCalendar is both the starting date and the upper limit handed to each picker
        // listener.
        Calendar todayCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based.
        final int defaultYear = todayCalendar.get(Calendar.YEAR);
        final int defaultMonth = todayCalendar.get(Calendar.MONTH);
        final int defaultDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // FOCUS_BLOCK_DESCENDANTS keeps the pickers' inner text fields from taking focus.
        fromDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        toDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        fromDatePicker.init(defaultYear, defaultMonth, defaultDay, new FromPickerListener(this, todayCalendar, defaultYear, defaultMonth, defaultDay));
        toDatePicker.init(defaultYear, defaultMonth, defaultDay, new ToPickerListener(this, todayCalendar, defaultYear, defaultMonth, defaultDay));
        AlertDialog dateDialog = dialogBuilder.create();
        dateDialog.show();
        // The button listeners are attached after show(); the buttons come from the inflated
        // layout, so they already exist.
        confirmButton.setOnClickListener(new WeightDateRangeConfirmListener(this, isFromDate, fromDatePicker, toDatePicker, dateDialog));
        cancelButton.setOnClickListener(new WeightDateRangeCancelListener(this, dateDialog));
    }

    private void applyTypefaces() {
        fromDateView.setTypeface(BaseActivity.robotoRegularFont);
        toDateView.setTypeface(BaseActivity.robotoRegularFont);
    }

    private void setListeners() {
        // Also draws the initial chart through loadChart before attaching the date listeners.
        loadChart();
        fromDateView.setOnClickListener(new WeightFromDateClickListener(this));
        toDateView.setOnClickListener(new WeightToDateClickListener(this));
    }

    /**
     * Fills the charts with the patient's recent records from getRecentHeightWeight. patientId
     * must parse as an int, or parseInt throws NumberFormatException. Each record map gives a
     * date, a weight and a height under keys taken from string resources. With no records, both
     * data sets are built empty.
     */
    private void loadChart() {
        Entry score;
        dataSets.clear();
        dateLabels.clear();
        weightEntries.clear();
        bmiEntries.clear();
        colors.clear();
        ArrayList<HashMap<String, String>> chartDataList = new ArrayList();
        weightStore.open();
        chartDataList = weightStore.getRecentHeightWeight(Integer.parseInt(BaseActivity.patientId));
        weightStore.close();
        for (int recordIndex = 0; recordIndex < chartDataList.size(); recordIndex++) {
            // Labels, weight entries and BMI entries are added in the same loop step, so index i
            // in each list refers to the same record.
            dateLabels.add(dateFormatter.toDisplayDate(((String) ((HashMap) chartDataList.get(recordIndex)).get(getString(R.string.tag_recorddate))).toString()));
            score = new Entry(Float.parseFloat((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_weight))), recordIndex);
            weightEntries.add(score);
            // The height is divided by 100 before calculateBmi, so 175 becomes 1.75, and the
            // weight is passed as read. The result is formatted to two decimals under Locale.US so
            // the separator is always '.', which Float.parseFloat needs on devices whose locale
            // uses a comma; for example, 22.857 becomes 22.86.
            score = new Entry(Float.parseFloat(String.format(Locale.US, "%.02f", new Object[]{Double.valueOf(bmiCalculator.calculateBmi(Double.parseDouble((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_height))) / 100.0d, Double.parseDouble((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_weight)))))})), recordIndex);
            bmiEntries.add(score);
            // Colour each point by its BMI band
            if (((Entry) bmiEntries.get(recordIndex)).getVal() > 18.0f && ((Entry) bmiEntries.get(recordIndex)).getVal() < 25.0f) {
                // The bands are checked in order: above 18 and below 25 is green, 25 up to 30 is
                // gold, 30 or more is red, and 18 or less falls to lightgreen. So 18.0 itself is
                // lightgreen while 18.01 is green.
                colors.add(Integer.valueOf(getResources().getColor(R.color.green)));
            } else if (((Entry) bmiEntries.get(recordIndex)).getVal() >= 25.0f && ((Entry) bmiEntries.get(recordIndex)).getVal() < 30.0f) {
                colors.add(Integer.valueOf(getResources().getColor(R.color.gold)));
            } else if (((Entry) bmiEntries.get(recordIndex)).getVal() >= 30.0f) {
                colors.add(Integer.valueOf(getResources().getColor(R.color.red)));
            } else {
                colors.add(Integer.valueOf(getResources().getColor(R.color.lightgreen)));
            }
        }

        // The weight line is white with white circle holes. Its circle colours come from the
        // BMI-based list, so each weight point shows its record's BMI band. Values are not drawn
        // beside the points.
        LineDataSet weightLineSet = new LineDataSet(weightEntries, getString(R.string.weight_hint));
        weightLineSet.setAxisDependency(AxisDependency.LEFT);
        weightLineSet.setCircleColorHole(getResources().getColor(R.color.white));
        weightLineSet.setCircleColors(colors);
        weightLineSet.setColor(getResources().getColor(R.color.white));
        weightLineSet.setDrawValues(false);
        ArrayList weightDataSets = new ArrayList();
        weightDataSets.add(weightLineSet);
        // Both LineData objects share dateLabels, so the two charts show the same x labels.
        LineData weightData = new LineData(dateLabels, weightDataSets);
        dataSets.add(weightData);

        LineDataSet bmiLineSet = new LineDataSet(bmiEntries, getString(R.string.bmi_tview));
        bmiLineSet.setAxisDependency(AxisDependency.LEFT);
        bmiLineSet.setCircleColorHole(getResources().getColor(R.color.white));
        bmiLineSet.setCircleColors(colors);
        bmiLineSet.setColor(getResources().getColor(R.color.white));
        bmiLineSet.setDrawValues(false);
        ArrayList bmiDataSets = new ArrayList();
        bmiDataSets.add(bmiLineSet);
        LineData bmiData = new LineData(dateLabels, bmiDataSets);
        dataSets.add(bmiData);
        // A new adapter over dataSets replaces any previous one, so the list redraws both charts.
        chartListView.setAdapter(new WeightChartAdapter(this, getActivity(), dataSets));
    }

    /**
     * Does the same build as loadChart, but over getHeightWeightBetween with fromDateValue and
     * toDateValue; WeightDateRangeConfirmListener calls it. When no records fall in the range, an
     * alert is dispatched and the loop is skipped. The empty data sets are still built and set, so
     * both charts are cleared.
     */
    final void reloadChart() {
        Entry score;
        dataSets.clear();
        dateLabels.clear();
        weightEntries.clear();
        bmiEntries.clear();
        colors.clear();
        ArrayList<HashMap<String, String>> chartDataList = new ArrayList();
        weightStore.open();
        chartDataList = weightStore.getHeightWeightBetween(Integer.parseInt(BaseActivity.patientId), fromDateValue, toDateValue);
        weightStore.close();
        if (chartDataList.size() == 0) {
            LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.norecords_str));
        } else {
            for (int recordIndex = 0; recordIndex < chartDataList.size(); recordIndex++) {
                dateLabels.add(dateFormatter.toDisplayDate(((String) ((HashMap) chartDataList.get(recordIndex)).get(getString(R.string.tag_recorddate))).toString()));
                score = new Entry(Float.parseFloat((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_weight))), recordIndex);
                weightEntries.add(score);
                score = new Entry(Float.parseFloat(String.format(Locale.US, "%.02f", new Object[]{Double.valueOf(bmiCalculator.calculateBmi(Double.parseDouble((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_height))) / 100.0d, Double.parseDouble((String) ((HashMap) chartDataList.get(recordIndex)).get(getResources().getString(R.string.tag_weight)))))})), recordIndex);
                bmiEntries.add(score);
                // Colour each point by its BMI band
                if (((Entry) bmiEntries.get(recordIndex)).getVal() > 18.0f && ((Entry) bmiEntries.get(recordIndex)).getVal() < 25.0f) {
                    colors.add(Integer.valueOf(getResources().getColor(R.color.green)));
                } else if (((Entry) bmiEntries.get(recordIndex)).getVal() >= 25.0f && ((Entry) bmiEntries.get(recordIndex)).getVal() < 30.0f) {
                    colors.add(Integer.valueOf(getResources().getColor(R.color.gold)));
                } else if (((Entry) bmiEntries.get(recordIndex)).getVal() >= 30.0f) {
                    colors.add(Integer.valueOf(getResources().getColor(R.color.red)));
                } else {
                    colors.add(Integer.valueOf(getResources().getColor(R.color.lightgreen)));
                }
            }
        }

        LineDataSet weightLineSet = new LineDataSet(weightEntries, getString(R.string.weight_hint));
        weightLineSet.setAxisDependency(AxisDependency.LEFT);
        weightLineSet.setCircleColorHole(getResources().getColor(R.color.white));
        weightLineSet.setCircleColors(colors);
        weightLineSet.setColor(getResources().getColor(R.color.white));
        weightLineSet.setDrawValues(false);
        ArrayList weightDataSets = new ArrayList();
        weightDataSets.add(weightLineSet);
        LineData weightData = new LineData(dateLabels, weightDataSets);
        dataSets.add(weightData);

        LineDataSet bmiLineSet = new LineDataSet(bmiEntries, getString(R.string.bmi_tview));
        bmiLineSet.setAxisDependency(AxisDependency.LEFT);
        bmiLineSet.setCircleColorHole(getResources().getColor(R.color.white));
        bmiLineSet.setCircleColors(colors);
        bmiLineSet.setColor(getResources().getColor(R.color.white));
        bmiLineSet.setDrawValues(false);
        ArrayList bmiDataSets = new ArrayList();
        bmiDataSets.add(bmiLineSet);
        LineData bmiData = new LineData(dateLabels, bmiDataSets);
        dataSets.add(bmiData);
        chartListView.setAdapter(new WeightChartAdapter(this, getActivity(), dataSets));
    }

    /**
     * Builds the view in this order: find views, set fonts, attach listeners (which also loads the
     * chart), then run loadChart again. Each load clears the field lists first, so the repeat does
     * not duplicate points.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.dashboardweight_fragment, container, false);
        initViews();
        applyTypefaces();
        setListeners();
        loadChart();
        // A null savedInstanceState means a fresh creation rather than a restore, so the tutorial
        // activity opens only then.
        if (savedInstanceState == null) {
            startActivity(new Intent(getActivity(), TutDashboardActivity.class));
        }
        return rootView;
    }
}
