package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.chart.BarChartItem;
import com.fenvario.health.chart.LineChartItem;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * RenalChartFragment - This fragment containing the list of renal status
 * charts for GFR, Creatinine and Renal Stage.
 *
 */
public class RenalChartFragment extends Fragment{

    /**
     * rootView is the inflated layout, and initViews looks up every view through it, so it must be
     * set before initViews runs.
     */
    ViewGroup rootView;
    LaboratoryDatabase resultDb;
    VitalSignsDatabase recordDb;
    DateHelper dateFormatter;
    HealthCalculator gfrCalculator;
    TextView fromDateView, toDateView;
    ListView chartList;
    /**
     * This flag is set by the date field click listeners just before the dialog opens. The dialog
     * itself receives the same value as an argument.
     */
    boolean pickingFromDate;
    /**
     * fromDate and toDate hold picker dates as year-month-day text, and an empty string means that
     * end is not picked yet. The to date listener and the OK listener both test for that empty
     * value.
     */
    String fromDate, toDate, fromDateText, toDateText;
    int patientAge;

    /**
     * The adapter receives charts. Each load clears it and refills it with two or three chart
     * items.
     */
    ArrayList charts = new ArrayList();
    /**
     * creatinineEntries and creatinineDates grow together, one pair for each vital record with a
     * finite clearance.
     */
    ArrayList<Entry> creatinineEntries = new ArrayList();
    ArrayList creatinineDates = new ArrayList();
    /**
     * gfrEntries, gfrDates, stageEntries and stageColors each grow by exactly one per lab record,
     * so they always have the same length. The stage chart reuses gfrDates for its labels.
     */
    ArrayList<Entry> gfrEntries = new ArrayList();
    ArrayList gfrDates = new ArrayList();
    ArrayList<BarEntry> stageEntries = new ArrayList();
    ArrayList stageColors = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.dashboardkf_fragment, container, false);
        // initViews must run first, because applyFonts and setListeners use the views and
        // databases it creates.
        initViews();
        applyFonts();
        setListeners();
        return rootView;
    }

    /**
     * Initialising the containing views
     */
    private void initViews() {
        resultDb         = new LaboratoryDatabase(getActivity());
        recordDb         = new VitalSignsDatabase(getActivity());
        dateFormatter    = new DateHelper(getActivity());
        gfrCalculator    = new HealthCalculator();
        chartList        = (ListView) rootView.findViewById(R.id.listgraph);
        fromDateView     = (TextView) rootView.findViewById(R.id.tview_fromdate);
        toDateView       = (TextView) rootView.findViewById(R.id.tview_todate);
        fromDate         = "";
        toDate           = "";
        // Age is computed once per view creation and reused for every record, including range
        // reloads.
        patientAge       = dateFormatter.calculateAge(BaseActivity.patientBirthDate);
    }

    /**
     * Apply typefaces to the containing views
     */
    private void applyFonts() {
        fromDateView.setTypeface(BaseActivity.robotoRegularFont);
        toDateView.setTypeface(BaseActivity.robotoRegularFont);
    }

    /**
     * Onclick listeners for the date fields to pick the date ranges
     * Initiating the loadAllCharts method
     */
    private void setListeners() {
        // Charts are first loaded from the recent records, before any range is picked. Once both
        // range ends are set, loadChartsInRange replaces them.
        loadAllCharts();
        // From date listener
        fromDateView.setOnClickListener(new RenalFromDateClickListener(this));
        // To date listener
        toDateView.setOnClickListener(new RenalToDateClickListener(this));
    }

    /**
     * Dialog to pick the from date or the to date of the chart range
     */
     @SuppressLint("InflateParams")
    final void showDateDialog(Boolean isFromDate) {
        // Custom date range dialog
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.date_rang_dialog, null);
        // Both pickers are in the layout, and only the one for the requested end is shown.
        // isFromDate is unboxed, so a null argument throws.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        TextView captionView    = (TextView) dialogView.findViewById(R.id.tview_dialogdatecaption);
        Button cancelButton     = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button okButton         = (Button) dialogView.findViewById(R.id.btn_ok);
        final DatePicker fromDatePicker  = (DatePicker) dialogView.findViewById(R.id.dtpFromdate);
        final DatePicker toDatePicker    = (DatePicker) dialogView.findViewById(R.id.dtpTodate);
        captionView.setTypeface(BaseActivity.robotoLightItalicFont);

        if (isFromDate) {
            captionView.setText(getResources().getString(R.string.fromdate_dtview));
            toDatePicker.setVisibility(View.GONE);
            fromDatePicker.setVisibility(View.VISIBLE);
        }
        else {
            captionView.setText(getResources().getString(R.string.todate_dtview));
            fromDatePicker.setVisibility(View.GONE);
            toDatePicker.setVisibility(View.VISIBLE);
        }

        // Both pickers start on the current date. The same values become the limit that their
        // change listeners reset to.
        Calendar calendar = Calendar.getInstance();
        final int year  = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day   = calendar.get(Calendar.DAY_OF_MONTH);
        // Blocking descendant focus keeps the pickers' text fields from taking focus, so dates
        // change through the spinners and not by typing.
        fromDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        toDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        fromDatePicker.init(year, month, day, new FromDateChangedListener(this,
                calendar, year, month, day));
        toDatePicker.init(year, month, day, new ToDateChangedListener(this,
                calendar, year, month, day));
        final AlertDialog dialog = builder.create();
        dialog.show();
        // OK and cancel are plain buttons in the custom layout, so their listeners must dismiss
        // the dialog themselves.
        okButton.setOnClickListener(new DateDialogOkListener(this, isFromDate, fromDatePicker,
                toDatePicker, dialog));
        cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
    }

    /**
     * Listing the all the renal status charts in a list view
     */
     private void loadAllCharts() {
        // Clear chart and  datasets
        charts.clear();creatinineEntries.clear();creatinineDates.clear();
        // All seven lists are fields reused by every reload. They are emptied first so that points
        // from the previous load do not stay in the new charts.
        gfrEntries.clear(); gfrDates.clear(); stageEntries.clear(); stageColors.clear();
        ArrayList<HashMap<String, String>> labRecords = new ArrayList();
        ArrayList<HashMap<String, String>> vitalRecords = new ArrayList<>();

        // Get the creatinine field data from the vital records
        recordDb.open();
        // patientId is parsed on every load, and a non-numeric id throws NumberFormatException
        // here.
        vitalRecords = recordDb.getRecentCreatinine(Integer.parseInt(BaseActivity.patientId));
        recordDb.close();

        // Get the picked patient's creatinine field data from records stored
        // in laboratory table
        resultDb.open();
        labRecords = resultDb.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId),
                getResources().getString(R.string.tag_creatinine));
        resultDb.close();

        // Iterating the vital records data using a loop to add to respective ArrayList
        for (int i = 0; i < vitalRecords.size(); i++) {
            String recordDate = vitalRecords.get(i).get(getString(R.string.tag_recorddate)).toString();
            recordDate = dateFormatter.toDisplayDate(recordDate);

            // Getting the creatinine and weight of the patient
            double weight = Double.parseDouble(vitalRecords.get(i).get(getString(R.string.tag_weight)));
            // Weight is parsed before the creatinine check, so every vital record must carry a
            // weight. Records without creatinine add neither a point nor a date.
            if (vitalRecords.get(i).get(getString(R.string.tag_creatinine)) != null) {
                double creatinine = Double.parseDouble(vitalRecords.get(i).
                        get(getString(R.string.tag_creatinine)));
                // Creatinine clearance value
                String formattedCreatinine = String.format(Locale.US, "%.02f", gfrCalculator.calculateCreatinineClearance(patientAge, weight,
                        creatinine, BaseActivity.patientGender));
                // Formatting an infinite clearance gives the text "Infinity", so such results are
                // left out before Float.parseFloat. Each kept point uses its position among the
                // kept points as its x value.
                if (!"Infinity".equals(formattedCreatinine)) {
                    creatinineDates.add(recordDate);
                    Entry chartEntry = new Entry(Float.parseFloat(formattedCreatinine), creatinineEntries.size());
                    creatinineEntries.add(chartEntry);
                }
            }
        }
        // Iterating the lab records using a loop to add to respective ArrayList
        for (int i = 0; i < labRecords.size(); i++) {
            // Formatting the date and adding to respective ArrayList
            String recordDate = labRecords.get(i).get(getString(R.string.tag_recorddate)).toString();
            recordDate = dateFormatter.toDisplayDate(recordDate);
            // Every lab record adds a date, even when its GFR cannot be plotted, which keeps
            // gfrDates aligned with gfrEntries and stageEntries.
            gfrDates.add(recordDate);
            // Getting the GFR value from the calculator using parameters
            double gfr = gfrCalculator.calculateEgfr(Double.parseDouble(labRecords.get(i).
                    get(getResources().getString(R.string.tag_creatinine))), patientAge,
                    BaseActivity.patientGender, BaseActivity.patientRace, "");
            // Formatting the gfr value
            String formattedGfr = String.format(Locale.US, "%.02f", gfr);
              // Checking the GFR value and adding to GFR value array list
            if (!"Infinity".equals(formattedGfr)) {
                Entry chartEntryGfr = new Entry(Float.parseFloat(formattedGfr), i);
                gfrEntries.add(chartEntryGfr);
            } else {
                // An infinite GFR is plotted as 0, so the record still has a point at index i.
                Entry chartEntryGfr = new Entry(0.0f, i);
                gfrEntries.add(chartEntryGfr);
            }
            // calculating the renal stage using the gfr value
            String renalStage;
            // Stage bands by the raw gfr: 15 or below is 5, under 30 is 4, under 45 is 3.5, under
            // 60 is 3.0, under 90 is 2, and 90 or more is 1. For example, 29.99 gives 4 and 30
            // gives 3.5. Each band adds one colour in record order, so stageColors matches
            // stageEntries index for index.
            if (gfr <= 15) {
                renalStage = "5";
                stageColors.add(getResources().getColor(R.color.red));
            } else if (gfr < 30) {
                renalStage = "4";
                stageColors.add(getResources().getColor(R.color.red));
            } else if (gfr < 45) {
                renalStage = "3.5";
                stageColors.add(getResources().getColor(R.color.yellow));
            } else if (gfr < 60) {
                renalStage = "3.0";
                stageColors.add(getResources().getColor(R.color.yellow));
            } else if (gfr < 90) {
                renalStage = "2";
                stageColors.add(getResources().getColor(R.color.greenyellow));
            } else {
                renalStage = "1";
                stageColors.add(getResources().getColor(R.color.green));
            }
            // The stage text is parsed to a float for the bar value, so 3.5 and 3.0 plot as
            // different heights.
            BarEntry chartEntryRenalStage = new BarEntry(Float.parseFloat(renalStage), i);
            stageEntries.add(chartEntryRenalStage);
        }

        // Creatinine chart data set
        LineDataSet creatinineSet = new LineDataSet(creatinineEntries, getString(R.string.creatine_tview));
        creatinineSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        creatinineSet.setCircleColorHole(getResources().getColor(R.color.white));
        creatinineSet.setCircleColor(getResources().getColor(R.color.white));
        creatinineSet.setColor(getResources().getColor(R.color.white));
        creatinineSet.setDrawValues(false);
        ArrayList<LineDataSet> creatinineDataSets = new ArrayList();
        creatinineDataSets.add(creatinineSet);
        // Creatinine chart
        LineData creatinineData = new LineData(creatinineDates, creatinineDataSets);
        // Adding chart to the list
        charts.add(new LineChartItem(creatinineData, getActivity()));
        // GFR chart data set
        LineDataSet gfrSet = new LineDataSet(gfrEntries, getString(R.string.GFR_tview));
        gfrSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        gfrSet.setCircleColorHole(getResources().getColor(R.color.white));
        gfrSet.setCircleColors(stageColors);
        gfrSet.setColor(getResources().getColor(R.color.white));
        gfrSet.setDrawValues(false);
        ArrayList<LineDataSet> gfrDataSets = new ArrayList();
        gfrDataSets.add(gfrSet);
        // GFR chart
        LineData gfrData = new LineData(gfrDates, gfrDataSets);
        // Adding chart to the list
        charts.add(new LineChartItem(gfrData, getActivity()));
        // Renal stage chart data set
        BarDataSet stageSet = new BarDataSet(stageEntries, getString(R.string.renal_stage_tview));
        stageSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        stageSet.setBarSpacePercent(20f);
        stageSet.setColors(stageColors);
        stageSet.setHighLightAlpha(120);
        stageSet.setValueTextColor(Color.WHITE);
        stageSet.setValueTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        stageSet.setValueTypeface(BaseActivity.robotoLightItalicFont);
        stageSet.setDrawValues(false);
        ArrayList<BarDataSet> stageDataSets = new ArrayList<>();
        stageDataSets.add(stageSet);
        // Renal stage chart
        if ((stageEntries.size()) != 0) {
            // The bar labels come from gfrDates, which has one entry per stage bar.
            BarData stageData = new BarData(gfrDates, stageDataSets);
            // Adding chart to the list
            charts.add(new BarChartItem(stageData, getActivity()));
        }
        // Chart list setting data to the list view adapter
        ChartPagerAdapter pagerAdapter = new ChartPagerAdapter(this, getActivity(), charts);
        // Every load sets a new adapter over the refilled charts list.
        chartList.setAdapter(pagerAdapter);
    }

    /**
     * Listing the renal status charts in the range selected by the user
     */
     void loadChartsInRange() {
        // Clear chart and  datasets
        charts.clear();creatinineEntries.clear();creatinineDates.clear();
        // This runs the same steps as loadAllCharts, but both queries are limited to fromDate
        // through toDate. The OK listener calls it once both ends are set.
        gfrEntries.clear(); gfrDates.clear(); stageEntries.clear(); stageColors.clear();
        ArrayList<HashMap<String, String>> labRecords = new ArrayList();
        ArrayList<HashMap<String, String>> vitalRecords = new ArrayList<>();

        // Get the creatinine field data from the vital records
        recordDb.open();
        // fromDate and toDate are passed as the year-month-day text built from the pickers.
        vitalRecords = recordDb.getCreatinineBetween(Integer.parseInt(BaseActivity.patientId), fromDate, toDate);
        recordDb.close();

        // Get the picked patient's creatinine field data from records stored
        // in laboratory table
        resultDb.open();
        labRecords = resultDb.getFieldHistory(Integer.parseInt(BaseActivity.patientId),
                getResources().getString(R.string.tag_creatinine), fromDate, toDate);
        resultDb.close();

        // Iterating the vital records data using a loop to add to respective ArrayList
        for (int i = 0; i < vitalRecords.size(); i++) {
            String recordDate = vitalRecords.get(i).get(getString(R.string.tag_recorddate)).toString();
            recordDate = dateFormatter.toDisplayDate(recordDate);
            double weight = Double.parseDouble(vitalRecords.get(i).get(getString(R.string.tag_weight)));
            // Getting the creatinine and weight of the patient
            if (vitalRecords.get(i).get(getString(R.string.tag_creatinine)) != null) {
                double creatinine = Double.parseDouble(vitalRecords.get(i).
                        get(getString(R.string.tag_creatinine)));
                String formattedCreatinine = String.format(Locale.US, "%.02f", gfrCalculator.calculateCreatinineClearance(patientAge, weight,
                        creatinine, BaseActivity.patientGender));
                // The filtering, indexing and stage bands below must be kept in step with
                // loadAllCharts, so both views of the same records agree.
                if (!"Infinity".equals(formattedCreatinine)) {
                    creatinineDates.add(recordDate);
                    Entry chartEntry = new Entry(Float.parseFloat(formattedCreatinine), creatinineEntries.size());
                    creatinineEntries.add(chartEntry);
                }
            }
        }
        // Iterating the lab records using a loop to add to respective ArrayList
        for (int i = 0; i < labRecords.size(); i++) {
            // Formatting the date and adding to respective ArrayList
            String recordDate = labRecords.get(i).get(getString(R.string.tag_recorddate)).toString();
            recordDate = dateFormatter.toDisplayDate(recordDate);
            gfrDates.add(recordDate);
            // Getting the GFR value from the calculator using parameters
            double gfr = gfrCalculator.calculateEgfr(Double.parseDouble(labRecords.get(i).
                    get(getResources().getString(R.string.tag_creatinine))),
                    patientAge, BaseActivity.patientGender, BaseActivity.patientRace, "");
            // Formatting the gfr value
            String formattedGfr = String.format(Locale.US, "%.02f", gfr);
            // Checking the GFR value and adding to GFR value array list
            if (!"Infinity".equals(formattedGfr)) {
                Entry chartEntryGfr = new Entry(Float.parseFloat(formattedGfr), i);
                gfrEntries.add(chartEntryGfr);
            } else {
                Entry chartEntryGfr = new Entry(0.0f, i);
                gfrEntries.add(chartEntryGfr);
            }
            // calculating the renal stage using the gfr value
            String renalStage;
            if (gfr <= 15) {
                renalStage = "5";
                stageColors.add(getResources().getColor(R.color.red));
            } else if (gfr < 30) {
                renalStage = "4";
                stageColors.add(getResources().getColor(R.color.red));
            } else if (gfr < 45) {
                renalStage = "3.5";
                stageColors.add(getResources().getColor(R.color.yellow));
            } else if (gfr < 60) {
                renalStage = "3.0";
                stageColors.add(getResources().getColor(R.color.yellow));
            } else if (gfr < 90) {
                renalStage = "2";
                stageColors.add(getResources().getColor(R.color.greenyellow));
            } else {
                renalStage = "1";
                stageColors.add(getResources().getColor(R.color.green));
            }
            BarEntry chartEntryRenalStage = new BarEntry(Float.parseFloat(renalStage), i);
            stageEntries.add(chartEntryRenalStage);
        }
        // Creatinine chart data set
        LineDataSet creatinineSet = new LineDataSet(creatinineEntries, getString(R.string.creatine_tview));
        creatinineSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        creatinineSet.setCircleColorHole(getResources().getColor(R.color.white));
        creatinineSet.setCircleColor(getResources().getColor(R.color.white));
        creatinineSet.setColor(getResources().getColor(R.color.white));
        creatinineSet.setDrawValues(false);
        ArrayList<LineDataSet> creatinineDataSets = new ArrayList();
        creatinineDataSets.add(creatinineSet);
        // Creatinine chart
        LineData creatinineData = new LineData(creatinineDates, creatinineDataSets);
        // Adding chart to the list
        charts.add(new LineChartItem(creatinineData, getActivity()));
        // GFR chart data set
        LineDataSet gfrSet = new LineDataSet(gfrEntries, getString(R.string.GFR_tview));
        gfrSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        gfrSet.setCircleColorHole(getResources().getColor(R.color.white));
        gfrSet.setCircleColors(stageColors);
        gfrSet.setColor(getResources().getColor(R.color.white));
        gfrSet.setDrawValues(false);
        ArrayList<LineDataSet> gfrDataSets = new ArrayList();
        gfrDataSets.add(gfrSet);
        // GFR chart
        LineData gfrData = new LineData(gfrDates, gfrDataSets);
        // Adding chart to the list
        charts.add(new LineChartItem(gfrData, getActivity()));
        // Renal stage chart data set
        BarDataSet stageSet = new BarDataSet(stageEntries, getString(R.string.renal_stage_tview));
        stageSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        stageSet.setBarSpacePercent(20f);
        stageSet.setColors(stageColors);
        stageSet.setHighLightAlpha(120);
        stageSet.setValueTextColor(Color.WHITE);
        stageSet.setValueTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        stageSet.setValueTypeface(BaseActivity.robotoLightItalicFont);
        stageSet.setDrawValues(false);
        ArrayList<BarDataSet> stageDataSets = new ArrayList<>();
        stageDataSets.add(stageSet);
        // Renal stage chart
        if ((stageEntries.size()) != 0) {
            BarData stageData = new BarData(gfrDates, stageDataSets);
            // Adding chart to the list
            charts.add(new BarChartItem(stageData, getActivity()));
        }
        // Chart list setting data to the list view adapter
        ChartPagerAdapter pagerAdapter = new ChartPagerAdapter(this, getActivity(), charts);
        chartList.setAdapter(pagerAdapter);
    }
}
