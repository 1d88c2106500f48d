/*
 * Builds and shows four line charts of a patient's laboratory history (HDL-C, LDL-C, total
 * cholesterol and triglycerides, as the record tags name them) in one ListView. onCreateView finds
 * the views, sets fonts, then setupListeners loads the recent history for each series and attaches
 * the adapter and the click and unit listeners. The date labels open showDateDialog through small
 * listener classes. Its OK handler fills fdate and tdate, and once both are set loadChartsInRange
 * rebuilds the charts for that range. The fragment's fields are shared state for every load: the
 * chosen dates (empty string means unset), the charts list the adapter reads, and per-series lists
 * of points, x labels and point colours that each load clears and refills.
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

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.UnitConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment whose package-private members are read and called by the listener classes in this
 * package, so those members act as its working interface.
 */
public class CholesterolDashboardFragment extends Fragment {

    /**
     * Inflated layout; every findViewById in initViews goes through it, so it must be set before
     * initViews runs.
     */
    ViewGroup rootView;
    DateHelper dateformater;
    /**
     * Opened and closed around each batch of four history queries, not held open between loads.
     */
    LaboratoryDatabase dbHelper;
    UnitConverter unitConverter;
    ListView chartlist;
    TextView fromdate, todate;
    /**
     * One LineData per series, always added in the order HDL-C, LDL-C, total cholesterol,
     * triglycerides. The same list object is handed to every adapter, so an adapter shows whatever
     * the most recent load left in it.
     */
    ArrayList charts = new ArrayList();
    /**
     * For each series, index i of the entries, dates and colours lists describes the same record:
     * the point's x value is i, the date is the x label at i and the colour is the circle colour
     * at i.
     */
    ArrayList hdlcentries = new ArrayList();
    ArrayList hdlcdates = new ArrayList();
    ArrayList ldlcentries = new ArrayList();
    ArrayList ldlcdates = new ArrayList();
    ArrayList totalcholesterolentries = new ArrayList();
    ArrayList totalcholesteroldates = new ArrayList();
    ArrayList triglyceridesentries = new ArrayList();
    ArrayList triglyceridesdates = new ArrayList();
    /**
     * Circle colour per point, chosen from the value as stored, whatever unit is being shown.
     */
    ArrayList hdlccolors = new ArrayList();
    ArrayList ldlccolors = new ArrayList();
    ArrayList totalcholesterolcolors = new ArrayList();
    ArrayList triglyceridescolors = new ArrayList();

    /**
     * Set by the two date-label listeners just before they call showDateDialog: true for the start
     * date, false for the end date.
     */
    boolean frompick;
    /**
     * fdate and tdate hold the chosen range and are passed unchanged to getFieldHistory. An empty
     * string means not chosen yet. The to-date listener and the unit listener both test for it.
     * seldate and sqldate are written by the picker change listeners.
     */
    String fdate, tdate, seldate, sqldate;
    /**
     * The checked button is read again on every load, so a load always plots in the unit selected
     * at that moment.
     */
    RadioGroup units;
    RadioButton mmol, mgdl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(
                R.layout.dashboardcholesterol_fragment, container, false);

        // Order matters: applyTypefaces and setupListeners use views that initViews looks up, and
        // setupListeners already reads the mmol button during its first chart load.
        initViews();
        applyTypefaces();
        setupListeners();
        return rootView;
    }

    private void initViews() {

        // Each view creation makes new helper objects; none are shared with other fragments.
        dbHelper = new LaboratoryDatabase(getActivity());
        dateformater = new DateHelper(getActivity());
        unitConverter = new UnitConverter();
        chartlist = (ListView) rootView.findViewById(R.id.listgraph);

        fromdate = (TextView) rootView.findViewById(R.id.tview_fromdate);
        todate = (TextView) rootView.findViewById(R.id.tview_todate);


        units = (RadioGroup) rootView.findViewById(R.id.rdogrp_units);
        mmol = (RadioButton) rootView.findViewById(R.id.rdobtn_mmol);
        mgdl = (RadioButton) rootView.findViewById(R.id.rdobtn_mgdl);

        // Both start empty, so the range stays unset until the date dialog's OK handler stores a
        // value.
        fdate = "";
        tdate = "";

    }

    /**
     * Shows one DatePicker: the start-date picker when isFromDate is true, the end-date picker otherwise.
     * The layout is inflated with a null root because the dialog view has no parent until the
     * builder attaches it.
     */
    @SuppressLint("InflateParams")
    final void showDateDialog(Boolean isFromDate) {

        // In this method the local DatePicker named frompick hides the boolean field of the same
        // name; the flag is passed in as isFromDate instead.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View promptsView = inflater.inflate(R.layout.date_rang_dialog, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        // Set date_rang_dialog.xml to alertdialog.builder
        alertDialogBuilder.setView(promptsView);

        // Get the UI properties
        TextView header = (TextView) promptsView.findViewById(R.id.tview_dialogdatecaption);
        Button cancel = (Button) promptsView.findViewById(R.id.btn_cancel);
        Button okay = (Button) promptsView.findViewById(R.id.btn_ok);
        final DatePicker frompick = (DatePicker) promptsView.findViewById(R.id.dtpFromdate);
        final DatePicker topick = (DatePicker) promptsView.findViewById(R.id.dtpTodate);

        header.setTypeface(BaseActivity.robotoLightItalicFont);

        // Exactly one picker is visible. The OK handler gets the same flag to decide whether the
        // choice goes to fdate or tdate.
        if (isFromDate) {
            header.setText(getResources().getString(R.string.fromdate_dtview));
            topick.setVisibility(View.GONE);
            frompick.setVisibility(View.VISIBLE);

        } else {
            header.setText(getResources().getString(R.string.todate_dtview));
            frompick.setVisibility(View.GONE);
            topick.setVisibility(View.VISIBLE);
        }

        // Both pickers start at today's date each time the dialog opens. An earlier choice is not
        // restored.
        Calendar today = Calendar.getInstance();

        final int year = today.get(Calendar.YEAR);
        final int month = today.get(Calendar.MONTH);
        final int day = today.get(Calendar.DAY_OF_MONTH);

        // Blocking focus for the pickers' child views keeps their inner fields from taking focus
        // inside the dialog.
        frompick.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        topick.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // The listener's month is zero-based, as Calendar.MONTH is, so it is passed straight to
        // cal.set. The time of day stays that of the moment the Calendar was created.
        frompick.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                // sqldate is written only when a picker's date changes. OK does not read it:
                // FirstDateConfirmListener takes the date from the visible picker.
                seldate = dateformater.getDisplayDate(cal.getTime());
                sqldate = dateformater.getSqlDate(cal.getTime());
            }
        });

        topick.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                seldate = dateformater.getDisplayDate(cal.getTime());
                sqldate = dateformater.getSqlDate(cal.getTime());
            }
        });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // MAKING OKAY BUTTON WORKING
        // OK stores the date of the visible picker and shows it in its label; an end date before
        // the start is refused, and the charts load once both ends are set.
        okay.setOnClickListener(new FirstDateConfirmListener(this, isFromDate, frompick, topick, alertDialog));

        // MAKING CANCEL BUTTON WORKING
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; fdate, tdate and the charts are left as they
                // were.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The fonts are static fields on BaseActivity, shared with the rest of the app rather than
     * loaded here.
     */
    private void applyTypefaces() {

        fromdate.setTypeface(BaseActivity.robotoRegularFont);
        todate.setTypeface(BaseActivity.robotoRegularFont);

        mmol.setTypeface(BaseActivity.robotoLightItalicFont);
        mgdl.setTypeface(BaseActivity.robotoLightItalicFont);
    }

    private void setupListeners() {

        // Loads the full recent history before the adapter exists, so the list shows four charts
        // from the start even when no range has been chosen.
        loadAllCharts();
        // The adapter gets the fragment itself as well as the charts list it will render.
        CholesterolChartAdapter adapter = new CholesterolChartAdapter(this, getActivity(), charts);
        chartlist.setAdapter(adapter);

        // Each listener keeps a reference to this fragment and works through its package-private
        // fields and methods.
        fromdate.setOnClickListener(new CholesterolFromDateClickListener(this));

        todate.setOnClickListener(new CholesterolToDateClickListener(this));

        // Switching units rebuilds all charts; see CholesterolUnitCheckedListener.
        units.setOnCheckedChangeListener(new CholesterolUnitCheckedListener(this));
    }

    /**
     * Rebuilds all four charts from getRecentFieldHistory, with no date limits. It only refills
     * charts and does not touch the adapter, so callers must attach an adapter afterwards for the
     * ListView to show the result.
     */
    final void loadAllCharts() {

        // Every shared list is cleared first. Otherwise points, labels and colours from an earlier
        // load or an earlier unit would pile up after the new ones and shift the index pairing
        // between them.
        charts.clear();

        hdlcentries.clear();
        hdlcdates.clear();

        ldlcentries.clear();
        ldlcdates.clear();

        totalcholesterolentries.clear();
        totalcholesteroldates.clear();

        triglyceridesentries.clear();
        triglyceridesdates.clear();

        hdlccolors.clear();
        ldlccolors.clear();

        totalcholesterolcolors.clear();;
        triglyceridescolors.clear();

        ArrayList<String> xhdlc = new ArrayList<String>();
        ArrayList<String> xlvalues = new ArrayList<String>();
        ArrayList<String> xfvalues = new ArrayList<String>();
        ArrayList<String> xhdlvalues = new ArrayList<String>();

        // The four queries run on one open connection, which is closed before any record is
        // parsed.
        dbHelper.open();
        // patientId is held as a string and parsed on each query; a value that is not an integer
        // throws NumberFormatException, which nothing here catches.
        ArrayList hdlcrecords = dbHelper.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_HDLC));
        ArrayList ldlcrecords = dbHelper.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_LDLC));
        ArrayList totalcholesterolrecords = dbHelper.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_totalcholesterol));
        ArrayList triglyceridesrecords = dbHelper.getRecentFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_triglycerides));

        dbHelper.close();

        // Each record yields one x label, one point and one colour, always in that order, so the
        // three lists stay the same length.
        for (int i = 0; i < hdlcrecords.size(); i++) {
            // Records are HashMaps keyed by the same tag strings used for the query. The stored
            // record date goes through DateHelper.toDisplayDate to become the x label.
            String hdlcdate = dateformater.toDisplayDate(((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            hdlcdates.add(hdlcdate);
            // With mmol checked the stored string is plotted as is. The x value is the record
            // index, so points are evenly spaced by record order, not by the time between records.
            if (mmol.isChecked()){
                Entry hdlcentry = new Entry(Float.parseFloat((String) ((HashMap) hdlcrecords.get(i)).get(getResources().getString(R.string.tag_HDLC))), i);
                hdlcentries.add(hdlcentry);
            }else {
                // For HDL-C every case other than mmol converts, since this branch is a plain
                // else. The double result goes through its string form into a float for the Entry.
                double mgdl = unitConverter.cholesterolMmolToMgdl(Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getResources().getString(R.string.tag_HDLC))));
                Entry hdlcentry = new Entry(Float.parseFloat(""+mgdl), i);
                hdlcentries.add(hdlcentry);
            }


            // Colours are picked from the stored value, not the converted one. For example, 1.20
            // is neither above 1.55 nor below 1.03, so it is gold; 1.60 is green; 1.00 is red.
            // Exactly 1.55 or 1.03 falls through to gold.
            if (Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_HDLC))) > 1.55) {
                hdlccolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_HDLC))) < 1.03) {
                hdlccolors.add(getResources().getColor(R.color.red));
            } else {
                hdlccolors.add(getResources().getColor(R.color.gold));
            }
        }

        // The circle colours list runs in step with the entries list by index. Values are not
        // drawn as text, and each series is plotted against the left axis.
        LineDataSet hdlcdataset = new LineDataSet(hdlcentries, getString(R.string.hdlc_hint));
        hdlcdataset.setAxisDependency(AxisDependency.LEFT);
        hdlcdataset.setCircleColorHole(getResources().getColor(R.color.white));
        hdlcdataset.setCircleColors(hdlccolors);
        hdlcdataset.setColor(getResources().getColor(R.color.white));
        hdlcdataset.setDrawValues(false);

        ArrayList<LineDataSet> chartdataset = new ArrayList<LineDataSet>();
        chartdataset.add(hdlcdataset);

        // The date list becomes the chart's x labels, one per entry index.
        LineData hdlcline = new LineData(hdlcdates, chartdataset);
        // Index 0 in charts is always the HDL-C chart, even when it has no records and so an empty
        // dataset.
        charts.add(hdlcline);

        for (int i = 0; i < ldlcrecords.size(); i++) {
            String ldlcdate = dateformater.toDisplayDate(((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            ldlcdates.add(ldlcdate);

            // Unlike HDL-C, each branch here tests its own button; a record is plotted only when
            // one of the two is checked.
            if (mmol.isChecked()){
                Entry ldlentry = new Entry(Float.parseFloat((String) ((HashMap) ldlcrecords.get(i)).get(getResources().getString(R.string.tag_LDLC))), i);
                ldlcentries.add(ldlentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.ldlMmolToMgdl(Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getResources().getString(R.string.tag_LDLC))));
                Entry ldlentry = new Entry(Float.parseFloat(""+mgdl), i);
                ldlcentries.add(ldlentry);
            }

            // For LDL-C low is good: 3.00 is green, 3.50 is gold, 4.20 is red, and exactly 3.36 or
            // 4.11 falls through to gold.
            if (Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_LDLC))) < 3.36) {
                ldlccolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_LDLC))) > 4.11) {
                ldlccolors.add(getResources().getColor(R.color.red));
            } else {
                ldlccolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet ldlcdataset = new LineDataSet(ldlcentries, getString(R.string.ldlc_hint));
        ldlcdataset.setAxisDependency(AxisDependency.LEFT);
        ldlcdataset.setCircleColorHole(getResources().getColor(R.color.white));
        ldlcdataset.setCircleColors(ldlccolors);
        ldlcdataset.setColor(getResources().getColor(R.color.white));
        ldlcdataset.setDrawValues(false);

        ArrayList<LineDataSet> ldclchartdataset = new ArrayList<LineDataSet>();
        ldclchartdataset.add(ldlcdataset);

        LineData ldlcline = new LineData(ldlcdates, ldclchartdataset);
        // Index 1 in charts.
        charts.add(ldlcline);

        for (int i = 0; i < totalcholesterolrecords.size(); i++) {
            String totalcholesteroldate = dateformater.toDisplayDate(((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            totalcholesteroldates.add(totalcholesteroldate);

            if (mmol.isChecked()){
                Entry totalcholesterolentry = new Entry(Float.parseFloat((String) ((HashMap) totalcholesterolrecords.get(i)).get(getResources().getString(R.string.tag_totalcholesterol))), i);
                totalcholesterolentries.add(totalcholesterolentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.ldlMmolToMgdl(Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getResources().getString(R.string.tag_totalcholesterol))));
                Entry totalcholesterolentry = new Entry(Float.parseFloat(""+mgdl), i);
                totalcholesterolentries.add(totalcholesterolentry);
            }

            // Total cholesterol uses low-is-good limits: 5.00 is green, 5.20 exactly is gold, 6.50
            // is red.
            if (Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_totalcholesterol))) < 5.2) {
                totalcholesterolcolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_totalcholesterol))) > 6.2) {
                totalcholesterolcolors.add(getResources().getColor(R.color.red));
            } else {
                totalcholesterolcolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet totalcholesterol = new LineDataSet(totalcholesterolentries, getString(R.string.totalcholesterol_hint));
        totalcholesterol.setAxisDependency(AxisDependency.LEFT);
        totalcholesterol.setCircleColorHole(getResources().getColor(R.color.white));
        totalcholesterol.setCircleColors(totalcholesterolcolors);
        totalcholesterol.setColor(getResources().getColor(R.color.white));
        totalcholesterol.setDrawValues(false);

        ArrayList<LineDataSet> totalcholesterolchartdataset = new ArrayList<LineDataSet>();
        totalcholesterolchartdataset.add(totalcholesterol);

        LineData totalcholesterolline = new LineData(totalcholesteroldates, totalcholesterolchartdataset);
        // Index 2 in charts.
        charts.add(totalcholesterolline);


        for (int i = 0; i < triglyceridesrecords.size(); i++) {
            String triglyceridesdate = dateformater.toDisplayDate(((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            triglyceridesdates.add(triglyceridesdate);

            if (mmol.isChecked()){
                Entry triglyceridesentry = new Entry(Float.parseFloat((String) ((HashMap) triglyceridesrecords.get(i)).get(getResources().getString(R.string.tag_triglycerides))), i);
                triglyceridesentries.add(triglyceridesentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.creatinineMgdlToMicromol(Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getResources().getString(R.string.tag_triglycerides))));
                Entry triglyceridesentry = new Entry(Float.parseFloat(""+mgdl), i);
                triglyceridesentries.add(triglyceridesentry);
            }

            // Triglycerides use low-is-good limits: 1.50 is green, 2.00 is gold, 2.30 is red;
            // exactly 1.69 or 2.25 falls through to gold.
            if (Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_triglycerides))) < 1.69) {
                triglyceridescolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_triglycerides))) > 2.25) {
                triglyceridescolors.add(getResources().getColor(R.color.red));
            } else {
                triglyceridescolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet triglycerides = new LineDataSet(triglyceridesentries, getString(R.string.triglycerides_hint));
        triglycerides.setAxisDependency(AxisDependency.LEFT);
        triglycerides.setCircleColorHole(getResources().getColor(R.color.white));
        triglycerides.setCircleColors(triglyceridescolors);
        triglycerides.setColor(getResources().getColor(R.color.white));
        triglycerides.setDrawValues(false);

        ArrayList<LineDataSet> triglycerideschartdataset = new ArrayList<LineDataSet>();
        triglycerideschartdataset.add(triglycerides);

        LineData triglyceridesline = new LineData(triglyceridesdates, triglycerideschartdataset);
        // After any load, charts holds exactly four LineData objects, one per series, whether or
        // not any records were found.
        charts.add(triglyceridesline);

    }

    /**
     * Uses the same per-series steps and colour limits as loadAllCharts, but queries with
     * getFieldHistory limited to fdate and tdate. It also attaches a new adapter itself. Callers
     * should call it only when both dates are non-empty, as the unit listener checks.
     */
    final void loadChartsInRange() {

        // Clears the same shared lists, so a range load replaces the full-history charts instead
        // of adding to them.
        charts.clear();

        hdlcentries.clear();
        hdlcdates.clear();

        ldlcentries.clear();
        ldlcdates.clear();

        totalcholesterolentries.clear();
        totalcholesteroldates.clear();

        triglyceridesentries.clear();
        triglyceridesdates.clear();

        hdlccolors.clear();
        ldlccolors.clear();

        totalcholesterolcolors.clear();;
        triglyceridescolors.clear();

        ArrayList<String> xhdlc = new ArrayList<String>();
        ArrayList<String> xlvalues = new ArrayList<String>();
        ArrayList<String> xfvalues = new ArrayList<String>();
        ArrayList<String> xhdlvalues = new ArrayList<String>();

        dbHelper.open();
        // fdate and tdate are passed as stored by the date dialog's OK handler; their format is
        // whatever that handler writes.
        ArrayList hdlcrecords = dbHelper.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_HDLC), fdate, tdate);
        ArrayList ldlcrecords = dbHelper.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_LDLC), fdate, tdate);
        ArrayList totalcholesterolrecords = dbHelper.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_totalcholesterol), fdate, tdate);
        ArrayList triglyceridesrecords = dbHelper.getFieldHistory(Integer.parseInt(BaseActivity.patientId), getResources().getString(R.string.tag_triglycerides), fdate, tdate);
        dbHelper.close();

        // Same per-record rule as the full-history load: one label, one point and one colour per
        // record, kept in step by index.
        for (int i = 0; i < hdlcrecords.size(); i++) {
            String hdlcdate = dateformater.toDisplayDate(((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            hdlcdates.add(hdlcdate);

            if (mmol.isChecked()){
                Entry hdlcentry = new Entry(Float.parseFloat((String) ((HashMap) hdlcrecords.get(i)).get(getResources().getString(R.string.tag_HDLC))), i);
                hdlcentries.add(hdlcentry);
            }else {
                // Here too HDL-C converts in every case except mmol being checked.
                double mgdl = unitConverter.cholesterolMmolToMgdl(Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getResources().getString(R.string.tag_HDLC))));
                Entry hdlcentry = new Entry(Float.parseFloat(""+mgdl), i);
                hdlcentries.add(hdlcentry);
            }

            // Colour limits are the same as in loadAllCharts and again use the stored value.
            if (Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_HDLC))) > 1.55) {
                hdlccolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) hdlcrecords.get(i)).get(getString(R.string.tag_HDLC))) < 1.03) {
                hdlccolors.add(getResources().getColor(R.color.red));
            } else {
                hdlccolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet hdlcdataset = new LineDataSet(hdlcentries, getString(R.string.hdlc_hint));
        hdlcdataset.setAxisDependency(AxisDependency.LEFT);
        hdlcdataset.setCircleColorHole(getResources().getColor(R.color.white));
        hdlcdataset.setCircleColors(hdlccolors);
        hdlcdataset.setColor(getResources().getColor(R.color.white));
        hdlcdataset.setDrawValues(false);

        ArrayList<LineDataSet> chartdataset = new ArrayList<LineDataSet>();
        chartdataset.add(hdlcdataset);

        LineData hdlcline = new LineData(hdlcdates, chartdataset);
        charts.add(hdlcline);

        for (int i = 0; i < ldlcrecords.size(); i++) {
            String ldlcdate = dateformater.toDisplayDate(((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            ldlcdates.add(ldlcdate);

            if (mmol.isChecked()){
                Entry ldlentry = new Entry(Float.parseFloat((String) ((HashMap) ldlcrecords.get(i)).get(getResources().getString(R.string.tag_LDLC))), i);
                ldlcentries.add(ldlentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.ldlMmolToMgdl(Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getResources().getString(R.string.tag_LDLC))));
                Entry ldlentry = new Entry(Float.parseFloat(""+mgdl), i);
                ldlcentries.add(ldlentry);
            }

            if (Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_LDLC))) < 3.36) {
                ldlccolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) ldlcrecords.get(i)).get(getString(R.string.tag_LDLC))) > 4.11) {
                ldlccolors.add(getResources().getColor(R.color.red));
            } else {
                ldlccolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet ldlcdataset = new LineDataSet(ldlcentries, getString(R.string.ldlc_hint));
        ldlcdataset.setAxisDependency(AxisDependency.LEFT);
        ldlcdataset.setCircleColorHole(getResources().getColor(R.color.white));
        ldlcdataset.setCircleColors(ldlccolors);
        ldlcdataset.setColor(getResources().getColor(R.color.white));
        ldlcdataset.setDrawValues(false);

        ArrayList<LineDataSet> ldclchartdataset = new ArrayList<LineDataSet>();
        ldclchartdataset.add(ldlcdataset);

        LineData ldlcline = new LineData(ldlcdates, ldclchartdataset);
        charts.add(ldlcline);

        for (int i = 0; i < totalcholesterolrecords.size(); i++) {
            String totalcholesteroldate = dateformater.toDisplayDate(((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            totalcholesteroldates.add(totalcholesteroldate);

            if (mmol.isChecked()){
                Entry totalcholesterolentry = new Entry(Float.parseFloat((String) ((HashMap) totalcholesterolrecords.get(i)).get(getResources().getString(R.string.tag_totalcholesterol))), i);
                totalcholesterolentries.add(totalcholesterolentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.ldlMmolToMgdl(Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getResources().getString(R.string.tag_totalcholesterol))));
                Entry totalcholesterolentry = new Entry(Float.parseFloat(""+mgdl), i);
                totalcholesterolentries.add(totalcholesterolentry);
            }

            if (Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_totalcholesterol))) < 5.2) {
                totalcholesterolcolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) totalcholesterolrecords.get(i)).get(getString(R.string.tag_totalcholesterol))) > 6.2) {
                totalcholesterolcolors.add(getResources().getColor(R.color.red));
            } else {
                totalcholesterolcolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet totalcholesterol = new LineDataSet(totalcholesterolentries, getString(R.string.totalcholesterol_hint));
        totalcholesterol.setAxisDependency(AxisDependency.LEFT);
        totalcholesterol.setCircleColorHole(getResources().getColor(R.color.white));
        totalcholesterol.setCircleColors(totalcholesterolcolors);
        totalcholesterol.setColor(getResources().getColor(R.color.white));
        totalcholesterol.setDrawValues(false);

        ArrayList<LineDataSet> totalcholesterolchartdataset = new ArrayList<LineDataSet>();
        totalcholesterolchartdataset.add(totalcholesterol);

        LineData totalcholesterolline = new LineData(totalcholesteroldates, totalcholesterolchartdataset);
        charts.add(totalcholesterolline);


        for (int i = 0; i < triglyceridesrecords.size(); i++) {
            String triglyceridesdate = dateformater.toDisplayDate(((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_recorddate))).toString());
            triglyceridesdates.add(triglyceridesdate);

            if (mmol.isChecked()){
                Entry triglyceridesentry = new Entry(Float.parseFloat((String) ((HashMap) triglyceridesrecords.get(i)).get(getResources().getString(R.string.tag_triglycerides))), i);
                triglyceridesentries.add(triglyceridesentry);
            }else if (mgdl.isChecked()){
                double mgdl = unitConverter.creatinineMgdlToMicromol(Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getResources().getString(R.string.tag_triglycerides))));
                Entry triglyceridesentry = new Entry(Float.parseFloat(""+mgdl), i);
                triglyceridesentries.add(triglyceridesentry);
            }

            if (Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_triglycerides))) < 1.69) {
                triglyceridescolors.add(getResources().getColor(R.color.green));
            } else if (Double.parseDouble((String) ((HashMap) triglyceridesrecords.get(i)).get(getString(R.string.tag_triglycerides))) > 2.25) {
                triglyceridescolors.add(getResources().getColor(R.color.red));
            } else {
                triglyceridescolors.add(getResources().getColor(R.color.gold));
            }
        }

        LineDataSet triglycerides = new LineDataSet(triglyceridesentries, getString(R.string.triglycerides_hint));
        triglycerides.setAxisDependency(AxisDependency.LEFT);
        triglycerides.setCircleColorHole(getResources().getColor(R.color.white));
        triglycerides.setCircleColors(triglyceridescolors);
        triglycerides.setColor(getResources().getColor(R.color.white));
        triglycerides.setDrawValues(false);

        ArrayList<LineDataSet> triglycerideschartdataset = new ArrayList<LineDataSet>();
        triglycerideschartdataset.add(triglycerides);

        LineData triglyceridesline = new LineData(triglyceridesdates, triglycerideschartdataset);
        charts.add(triglyceridesline);

        // A new adapter is set so the ListView redraws from the rebuilt charts list.
        CholesterolChartAdapter adapter = new CholesterolChartAdapter(CholesterolDashboardFragment.this, getActivity(), charts);
        chartlist.setAdapter(adapter);
    }
}
