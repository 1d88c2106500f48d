package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Class for rendering the view of a Dashboard Fragment. This displays line plots representing
 * Blood Pressure records for a particular patient
 */
public class BpDashboardFragment extends Fragment {

    ViewGroup rootView;
    TextView fromDateView, toDateView;
    LineChart chart;
    VitalSignsDatabase dataSource;
    DateHelper formatter;
    boolean pickingFromDate;
    /**
     * An empty fromDate or toDate means that end of the range has not been chosen. The click and
     * OK listeners test for this.
     */
    String fromDate, toDate, fromDateDisplay, toDateDisplay;

    // A dynamic list for holding systolic blood pressure records displayed on the y-axis
    ArrayList<Entry> sbpEntries = new ArrayList<>();

    // A dynamic list for holding diastolic blood pressure records displayed on the y-axis
    ArrayList<Entry> dbpEntries = new ArrayList<>();

    // A dynamic list of date labels to be displayed on the x-axis
    ArrayList<String> dateLabels = new ArrayList<>();

    // Point colors for the systolic and diastolic records
    ArrayList sbpColors = new ArrayList();
    /**
     * Each color list holds one color per reading, in the same order as its entry list.
     */
    ArrayList dbpColors = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //  Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.dashboardbp_fragment, container, false);

        // initViews must run first, since the font, listener and loading steps all use the views
        // and database it creates.
        initViews();
        applyFonts();
        bindClickListeners();

        // Show the latest records
        loadLatestRecords();

        return rootView;
    }

    /**
     * Initializes the view objects and fields
     */
    private void initViews() {
        dataSource = new VitalSignsDatabase(getActivity());
        formatter = new DateHelper(getActivity());

        fromDateView = (TextView) rootView.findViewById(R.id.tview_fromdate);
        toDateView = (TextView) rootView.findViewById(R.id.tview_todate);
        fromDate = "";
        toDate = "";
    }

    /**
     * Shows a date picker dialog
     */
    @SuppressLint("InflateParams")
    final void showDatePickerDialog(Boolean fromMode) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.date_rang_dialog, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);

        TextView tViewCaption = (TextView) mView.findViewById(R.id.tview_dialogdatecaption);
        Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) mView.findViewById(R.id.btn_ok);

        final DatePicker dtpFromDate = (DatePicker) mView.findViewById(R.id.dtpFromdate);
        final DatePicker dtpToDate = (DatePicker) mView.findViewById(R.id.dtpTodate);

        tViewCaption.setTypeface(BaseActivity.robotoLightItalicFont);

        // Only one picker is shown. The OK listener reads the picker that matches fromMode.
        if (fromMode.booleanValue()) {
            tViewCaption.setText(getResources().getString(R.string.fromdate_dtview));
            dtpToDate.setVisibility(View.GONE);
            dtpFromDate.setVisibility(View.VISIBLE);
        } else {
            tViewCaption.setText(getResources().getString(R.string.todate_dtview));
            dtpFromDate.setVisibility(View.GONE);
            dtpToDate.setVisibility(View.VISIBLE);
        }

        // Start the date pickers at today's date
        Calendar calendar = Calendar.getInstance();
        // Today is both the starting value and the cap. The same Calendar instant goes to both
        // picker listeners.
        final int startYear = calendar.get(calendar.YEAR);
        final int startMonth = calendar.get(calendar.MONTH);
        final int startDay = calendar.get(calendar.DAY_OF_MONTH);

        // Keeps the pickers' inner fields from taking focus, so the keyboard cannot type into
        // them.
        dtpFromDate.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dtpToDate.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        dtpFromDate.init(startYear, startMonth, startDay, new FromDatePickerListener(this, calendar, startYear, startMonth, startDay));

        dtpToDate.init(startYear, startMonth, startDay, new ToDatePickerListener(this, calendar, startYear, startMonth, startDay));

        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

        // fromMode becomes the OK listener's toMode flag; true still means the 'from' date is
        // being set.
        btnOk.setOnClickListener(new DateRangeDialogOkListener(this, fromMode, dtpFromDate, dtpToDate, alertDialogAndroid));

        btnCancel.setOnClickListener(new DateRangeCancelListener(this, alertDialogAndroid));

    }

    /**
     * Applies the custom typefaces for the view objects
     */
    private void applyFonts() {
        fromDateView.setTypeface(BaseActivity.robotoRegularFont);
        toDateView.setTypeface(BaseActivity.robotoRegularFont);
    }

    /**
     * Binds event listeners to respective view objects
     */
    private void bindClickListeners() {

        fromDateView.setOnClickListener(new BpFromDateClickListener(this));

        toDateView.setOnClickListener(new BpToDateClickListener(this));
    }

    /**
     * Configures all aspects of the chart including its legends, axes, data et.c
     */
    private void setupChart() {
        chart = (LineChart) rootView.findViewById(R.id.chart);

        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setDescription("");
        chart.setDescriptionColor(Color.WHITE);

        chart.setDescriptionTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        // Style the chart's text paint
        Paint p = chart.getPaint(7);
        p.setTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        p.setColor(Color.WHITE);
        p.setTypeface(BaseActivity.robotoRegularFont);

        // create data sets for representing y values of graphs
        LineDataSet dSet1 = new LineDataSet(sbpEntries, getString(R.string.sbp_hint));
        // Both series use the left axis, so systolic and diastolic share one scale.
        dSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dSet1.setCircleColorHole(getResources().getColor(R.color.white));
        // Colors are matched to points by index, so this list must stay the same length as
        // sbpEntries.
        dSet1.setCircleColors(sbpColors);
        dSet1.setColor(getResources().getColor(R.color.magenta));

        LineDataSet dSet2 = new LineDataSet(dbpEntries, getString(R.string.dbp_hint));
        dSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dSet2.setCircleColorHole(getResources().getColor(R.color.white));
        dSet2.setCircleColors(dbpColors);
        dSet2.setColor(getResources().getColor(R.color.greenyellow));

        ArrayList dataSets = new ArrayList();
        dataSets.add(dSet1);
        dataSets.add(dSet2);

        // create the line data with the date labels as x values of graphs
        LineData chartData = new LineData(dateLabels, dataSets);
        chartData.setValueTextColor(Color.WHITE);
        chartData.setValueTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        chartData.setDrawValues(false);

        chart.setData(chartData);
        chart.invalidate();

        // Set the legend
        Legend l = chart.getLegend();
        l.setTextColor(Color.WHITE);
        l.setTypeface(BaseActivity.robotoRegularFont);
        l.setTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));

        // Set the x-axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setTypeface(BaseActivity.robotoRegularFont);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));

        // Set the left y-axis
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(BaseActivity.robotoRegularFont);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftAxis.setGridColor(Color.WHITE);

        // Set the right y-axis
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        rightAxis.setTypeface(BaseActivity.robotoRegularFont);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTextSize(getResources().getDimension(R.dimen.aqimagefields_textsize));

        rightAxis.setGridColor(Color.WHITE);

        // Animate chart
        chart.animateX(700, Easing.EasingOption.EaseInCubic);

        // set a custom chart marker view
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view);

        chart.setMarkerView(mv);
    }

    /**
     * Fetches and loads the latest records for the patient whose {@code patientId} is currently
     * active. Renders these records in a line chart
     */
    private void loadLatestRecords() {
        // All five lists feed setupChart and are shared with the range loader. Clearing them first
        // stops a reload from appending to old points.
        dateLabels.clear();
        sbpEntries.clear();
        dbpEntries.clear();
        sbpColors.clear();
        dbpColors.clear();

        ArrayList<HashMap<String, String>> readings = new ArrayList<HashMap<String, String>>();

        // The database is opened only for this one query and closed before any parsing.
        dataSource.open();
        // patientId must be numeric. parseInt throws otherwise, and nothing here catches it.
        readings = dataSource.getRecentBloodPressure(Integer.parseInt(BaseActivity.patientId));
        dataSource.close();

        // An empty result is not reported here, so setupChart draws an empty chart.
        for (int i = 0; i < readings.size(); i++) {
            String displayDate = formatter.toDisplayDate(readings.get(i).get(getString(R.string.tag_recorddate)).toString());
            dateLabels.add(displayDate);

            // The x index i ties this point to dateLabels.get(i). A missing or non-numeric value
            // throws here.
            Entry entry1 = new Entry((Float.parseFloat(readings.get(i).get(getResources().getString(R.string.tag_SBP)))), i);
            sbpEntries.add(entry1);

            // Filter for appropriate colors to represent systole range
            // @less than 110: red, @110 to 140: green, @above 140: red
            if (sbpEntries.get(i).getVal() < 110) {
                sbpColors.add(getResources().getColor(R.color.red));
            } else if (sbpEntries.get(i).getVal() > 140) {
                sbpColors.add(getResources().getColor(R.color.red));
            } else {
                sbpColors.add(getResources().getColor(R.color.green));
            }

            Entry entry2 = new Entry((Float.parseFloat(readings.get(i).get(getResources().getString(R.string.tag_DBP)))), i);
            dbpEntries.add(entry2);

            // Filter for appropriate colors to represent diastole range
            // @less than 80: red, @80 to below 90: green, @90 and above: red
            if (dbpEntries.get(i).getVal() < 80) {
                dbpColors.add(getResources().getColor(R.color.red));
            } else if (dbpEntries.get(i).getVal() >= 90) {
                dbpColors.add(getResources().getColor(R.color.red));
            } else {
                dbpColors.add(getResources().getColor(R.color.green));
            }

        }
        setupChart();
    }

    /**
     * Fetches and loads the records of the patient whose {@code patientId} is currently active,
     * recorded between the date range selected by the user. Renders these records in a line chart
     */
    final void loadRangeRecords() {
        dateLabels.clear();
        sbpEntries.clear();
        dbpEntries.clear();
        sbpColors.clear();
        dbpColors.clear();

        ArrayList<HashMap<String, String>> readings = new ArrayList<HashMap<String, String>>();

        dataSource.open();
        // fromDate and toDate are passed in the form the OK listener builds from the pickers.
        readings = dataSource.getBloodPressureBetween(Integer.parseInt(BaseActivity.patientId), fromDate, toDate);
        dataSource.close();

        // With no rows the lists stay cleared, so setupChart below blanks the chart after the
        // alert.
        if (readings.size() == 0)
            LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.norecords_str));
        else {
            for (int i = 0; i < readings.size(); i++) {
                String displayDate = formatter.toDisplayDate(readings.get(i).get(getString(R.string.tag_recorddate)).toString());
                dateLabels.add(displayDate);

                Entry entry1 = new Entry((Float.parseFloat(readings.get(i).get(getResources().getString(R.string.tag_SBP)))), i);
                sbpEntries.add(entry1);

                // Filter for appropriate colors to represent systole range
                // @less than 110: gold, @110 to 140: green, @above 140: red
                if (sbpEntries.get(i).getVal() < 110) {
                    sbpColors.add(getResources().getColor(R.color.gold));
                } else if (sbpEntries.get(i).getVal() > 140) {
                    sbpColors.add(getResources().getColor(R.color.red));
                } else {
                    sbpColors.add(getResources().getColor(R.color.green));
                }

                Entry entry2 = new Entry((Float.parseFloat(readings.get(i).get(getResources().getString(R.string.tag_DBP)))), i);
                dbpEntries.add(entry2);

                // Filter for appropriate colors to represent diastole range
                // @less than 80: gold, @80 to below 90: green, @90 and above: red
                if (dbpEntries.get(i).getVal() < 80) {
                    dbpColors.add(getResources().getColor(R.color.gold));
                } else if (dbpEntries.get(i).getVal() >= 90) {
                    dbpColors.add(getResources().getColor(R.color.red));
                } else {
                    dbpColors.add(getResources().getColor(R.color.green));
                }
            }
        }
        setupChart();
    }
}
