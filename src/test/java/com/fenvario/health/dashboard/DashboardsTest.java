/*
 * Tests the six tabs of the clinical dashboard: weight and BMI, blood pressure, glucose,
 * cholesterol, renal, and a summary table. Each test signs in a 45-year-old female patient with
 * HealthProfileTest.signIn, saves Rec readings, opens one tab and finds its fragment. It then
 * reads the data handed to each chart through reflection, or reads the text of the summary views.
 * The first group checks values, order, colours and unit conversions for the default listing. The
 * second group drives the from and to date fields with pickDate and checks the alerts, the range
 * filtering and how long a picked range lasts. All helpers are static and keep no state between
 * tests.
 */
package com.fenvario.health.dashboard;

import static com.fenvario.health.dashboard.HealthProfileTest.fragment;
import static com.fenvario.health.dashboard.HealthProfileTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.ClinicalDashboardFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.dashboard.HealthProfileTest.Rec;
import com.fenvario.health.tutorial.TutDashboardActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Clinical dashboard (grid 2 / menu 2): charts and the summary table of the readings in the local
 * database. The charts are stand-ins; what is checked is the data each screen hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    /**
     * Tab indexes 0 to 5 match the order of the six tests in the first group: weight, blood
     * pressure, glucose, cholesterol, renal and summary.
     */
    static ClinicalDashboardFragmentActivity openTab(int tab) {
        return HealthProfileTest.openTab(ClinicalDashboardFragmentActivity.class, tab);
    }

    static View view(Fragment f, int id) {
        // getView() is null until the fragment has created its view, so call this only after the
        // tab has been opened.
        return f.getView().findViewById(id);
    }

    /** The data the chart view was given (the stand-in keeps it in Chart.data). */
    static ChartData<?> dataOf(View chart) throws Exception {
        // The lookup names the private field "data" declared on Chart itself; if that field is
        // renamed, getDeclaredField throws and every chart test fails.
        Field data = Chart.class.getDeclaredField("data");
        data.setAccessible(true);
        return (ChartData<?>) data.get(chart);
    }

    /** The chart of row i of the list, as the list builds it from its adapter. */
    static ChartData<?> rowChart(ListView list, int i) throws Exception {
        // A null convertView makes the adapter build a new row on every call. Each call therefore
        // reflects the adapter's current item, not a recycled row.
        View row = list.getAdapter().getView(i, null, list);
        return dataOf(row.findViewById(R.id.chart));
    }

    static List<Float> values(ChartData<?> data, int set) {
        List<Float> values = new ArrayList<Float>();
        // Set 0 is the only line on single-value charts. On the blood pressure chart set 0 is
        // systolic and set 1 is diastolic.
        for (Entry e : data.getDataSets().get(set).getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    /** The point colours of a line, or the bar colours of a bar set. */
    static List<Integer> colors(DataSet<?> set, int count) {
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            // A line set keeps a colour for each point's circle, while a bar set keeps a colour
            // for each bar, so the two kinds are read differently.
            colors.add(set instanceof LineDataSet ? ((LineDataSet) set).getCircleColor(i) : set.getColor(i));
        }
        return colors;
    }

    static int color(Context c, int id) {
        // Resolves the colour resource to the int that the data sets hold, so the two can be
        // compared directly.
        return c.getResources().getColor(id);
    }

    /** Taps a date field and confirms the picker set to the given day (month 1 to 12). */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker from = (DatePicker) dialog.findViewById(R.id.dtpFromdate);
        // Both pickers sit in one dialog and only one is visible. The visible one shows whether
        // the tap opened the start or the end date.
        DatePicker picker = from.getVisibility() == View.VISIBLE ? from : (DatePicker) dialog.findViewById(R.id.dtpTodate);
        // DatePicker months are zero-based, which is why callers pass 1 to 12 and this subtracts
        // 1.
        picker.updateDate(year, month - 1, day);
        // Any alert raised by confirming becomes the latest dialog, and alertText then reads it.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    static String alertText() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been dismissed, so a stale alert is never read as
        // a new one.
        assertTrue(alert.isShowing());
        return ((TextView) alert.findViewById(R.id.tview_description)).getText().toString();
    }

    static Rec rec(String date, String weight) {
        // Each Rec starts with only a date and a weight. Tests set any other readings as strings
        // before calling save().
        Rec rec = new Rec().on(date);
        rec.weight = weight;
        return rec;
    }

    // ------------------------------------------------------------------ the six jobs

    @Test
    public void weightChartsShowRecentWeightsAndBmiColouredByBand() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        rec("2024-01-10", "70").save();
        rec("2024-03-15", "80").save();

        ClinicalDashboardFragmentActivity a = openTab(0);
        WeightDashboardFragment f = fragment(a, WeightDashboardFragment.class);
        ListView list = (ListView) view(f, R.id.listgraph);
        // Two rows: row 0 is weight and row 1 is BMI.
        assertEquals(2, list.getAdapter().getCount());
        ChartData<?> weight = rowChart(list, 0);
        // The adapter's item 0 is the very ChartData object that row 0 charts.
        assertSame(list.getAdapter().getItem(0), weight);
        // newest first
        assertEquals(Arrays.asList("15-03-2024", "10-01-2024"), weight.getXVals());
        assertEquals(Arrays.asList(80f, 70f), values(weight, 0));
        assertEquals(c.getString(R.string.weight_hint), weight.getDataSets().get(0).getLabel());
        // 80 / 1.6^2 = 31.25 (obese: red); 70 / 1.6^2 = 27.34 (overweight: gold)
        ChartData<?> bmi = rowChart(list, 1);
        assertEquals(Arrays.asList(31.25f, 27.34f), values(bmi, 0));
        assertEquals(Arrays.asList(color(c, R.color.red), color(c, R.color.gold)), colors(bmi.getDataSets().get(0), 2));
        // the dashboard tutorial opens with the weight charts
        Intent tutorial = shadowOf(a).getNextStartedActivity();
        assertEquals(TutDashboardActivity.class.getName(), tutorial.getComponent().getClassName());
    }

    @Test
    public void bloodPressureChartShowsSystolicAndDiastolicReadings() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec high = rec("2024-01-10", "60");
        high.sbp = "150";
        high.dbp = "95";
        high.save();
        // This February record has no blood pressure, so it must not appear among the chart's
        // dates.
        rec("2024-02-10", "60").save();
        Rec low = rec("2024-03-15", "60");
        low.sbp = "118";
        low.dbp = "76";
        low.save();

        ClinicalDashboardFragmentActivity a = openTab(1);
        ChartData<?> data = dataOf(view(fragment(a, BpDashboardFragment.class), R.id.chart));
        // the record without a reading is left out; newest first
        assertEquals(Arrays.asList("15-03-2024", "10-01-2024"), data.getXVals());
        assertEquals(c.getString(R.string.sbp_hint), data.getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList(118f, 150f), values(data, 0));
        assertEquals(Arrays.asList(76f, 95f), values(data, 1));
        // systolic 110 to 140 green, else red; diastolic 80 to 89 green, else red
        assertEquals(Arrays.asList(color(c, R.color.green), color(c, R.color.red)), colors(data.getDataSets().get(0), 2));
        // Diastolic 76 and 95 both fall outside 80 to 89, so both points are red.
        assertEquals(Arrays.asList(color(c, R.color.red), color(c, R.color.red)), colors(data.getDataSets().get(1), 2));
    }

    @Test
    public void glucoseChartsShowFastingPrandialAndHbA1cInEitherUnit() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.fasting = "6.2";
        first.hba1c = "6.0";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.fasting = "8.0";
        second.pre = "5.5";
        second.save();

        ClinicalDashboardFragmentActivity a = openTab(2);
        DashboardFragment f = fragment(a, DashboardFragment.class);
        ListView list = (ListView) view(f, R.id.listgraph);
        // fasting, pre-prandial, HbA1c (no post-prandial reading: no chart)
        assertEquals(3, list.getAdapter().getCount());
        ChartData<?> fasting = rowChart(list, 0);
        assertEquals(Arrays.asList("15-03-2024", "10-01-2024"), fasting.getXVals());
        assertEquals(Arrays.asList(8.0f, 6.2f), values(fasting, 0));
        // above 7.0 red, 4.0 to 7.0 green
        assertEquals(Arrays.asList(color(c, R.color.red), color(c, R.color.green)), colors(fasting.getDataSets().get(0), 2));
        assertEquals(c.getString(R.string.pre_prandial_hint), rowChart(list, 1).getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList(5.5f), values(rowChart(list, 1), 0));
        // Only January has an HbA1c value, so that chart has a single date.
        assertEquals(Arrays.asList("10-01-2024"), rowChart(list, 2).getXVals());
        assertEquals(Arrays.asList(6.0f), values(rowChart(list, 2), 0));

        // mg/dL: x 18.018018, HbA1c unchanged
        view(f, R.id.rdobtn_mgdl).performClick();
        // Switching units rebuilds the list, so the view is looked up again before its rows are
        // read.
        list = (ListView) view(f, R.id.listgraph);
        // 8.0 × 18.018018 = 144.144, 6.2 × 18.018018 = 111.712, and the pre-prandial 5.5 gives
        // 99.099.
        assertEquals(Arrays.asList(144.144f, 111.712f), values(rowChart(list, 0), 0));
        assertEquals(Arrays.asList(99.099f), values(rowChart(list, 1), 0));
        assertEquals(Arrays.asList(6.0f), values(rowChart(list, 2), 0));
    }

    @Test
    public void cholesterolChartsShowTheFourLipidsInEitherUnit() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.hdl = "1.2";
        first.ldl = "3.0";
        first.total = "5.0";
        first.trig = "1.5";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.hdl = "0.9";
        second.total = "5.5";
        second.save();

        ClinicalDashboardFragmentActivity a = openTab(3);
        CholesterolDashboardFragment f = fragment(a, CholesterolDashboardFragment.class);
        ListView list = (ListView) view(f, R.id.listgraph);
        // Rows are HDL, LDL, total cholesterol and triglycerides, in that order.
        assertEquals(4, list.getAdapter().getCount());
        ChartData<?> hdl = rowChart(list, 0);
        assertEquals(c.getString(R.string.hdlc_hint), hdl.getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList("15-03-2024", "10-01-2024"), hdl.getXVals());
        assertEquals(Arrays.asList(0.9f, 1.2f), values(hdl, 0));
        // HDL below 1.03 red, 1.03 to 1.55 gold
        assertEquals(Arrays.asList(color(c, R.color.red), color(c, R.color.gold)), colors(hdl.getDataSets().get(0), 2));
        // LDL and triglycerides exist only in January, so their charts have one point each. Total
        // cholesterol has both records, newest first.
        assertEquals(Arrays.asList(3.0f), values(rowChart(list, 1), 0));
        assertEquals(Arrays.asList(5.5f, 5.0f), values(rowChart(list, 2), 0));
        assertEquals(Arrays.asList(1.5f), values(rowChart(list, 3), 0));

        // mg/dL: x 38.610039; triglycerides x 88.495575, as the lab page converts them
        view(f, R.id.rdobtn_mgdl).performClick();
        list = (ListView) view(f, R.id.listgraph);
        // 0.9 × 38.610039 = 34.749 and 1.2 × 38.610039 = 46.332. LDL 3.0 gives 115.83, total 5.5
        // and 5.0 give 212.355 and 193.05, and triglycerides 1.5 × 88.495575 = 132.743.
        assertEquals(Arrays.asList(34.749f, 46.332f), values(rowChart(list, 0), 0));
        assertEquals(Arrays.asList(115.83f), values(rowChart(list, 1), 0));
        assertEquals(Arrays.asList(212.355f, 193.05f), values(rowChart(list, 2), 0));
        assertEquals(Arrays.asList(132.743f), values(rowChart(list, 3), 0));
    }

    @Test
    public void renalChartsShowCreatinineClearanceEgfrAndCkdStage() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.creatinine = "100";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.creatinine = "150";
        second.save();

        ClinicalDashboardFragmentActivity a = openTab(4);
        ListView list = (ListView) view(fragment(a, RenalChartFragment.class), R.id.listgraph);
        // Rows are clearance, eGFR and CKD stage.
        assertEquals(3, list.getAdapter().getCount());
        // clearance 1.04 x (140 - 45) x 60 / creatinine: 39.52 and 59.28
        ChartData<?> clearance = rowChart(list, 0);
        assertEquals(Arrays.asList("15-03-2024", "10-01-2024"), clearance.getXVals());
        // 1.04 × 95 × 60 = 5928. Divided by 150 this is 39.52, and divided by 100 it is 59.28,
        // newest first.
        assertEquals(Arrays.asList(39.52f, 59.28f), values(clearance, 0));
        // eGFR 32788 x creatinine^-1.154 x 45^-0.203 x 0.742: 34.62 and 55.27
        assertEquals(Arrays.asList(34.62f, 55.27f), values(rowChart(list, 1), 0));
        // 30 to 45: stage 3.5, 45 to 60: stage 3.0, both yellow
        ChartData<?> stage = rowChart(list, 2);
        assertEquals(c.getString(R.string.renal_stage_tview), stage.getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList(3.5f, 3.0f), values(stage, 0));
        assertEquals(Arrays.asList(color(c, R.color.yellow), color(c, R.color.yellow)), colors(stage.getDataSets().get(0), 2));
    }

    @Test
    public void summaryTableListsEveryReadingOfEachRecordInOneRow() {
        signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "70");
        first.sbp = "150";
        first.dbp = "95";
        first.fasting = "6.2";
        first.pre = "5.1";
        first.post = "7.1";
        first.hba1c = "6.1";
        first.hdl = "1.2";
        first.ldl = "3.1";
        first.total = "5.1";
        first.trig = "1.5";
        first.creatinine = "100";
        first.save();
        Rec second = rec("2024-03-15", "80");
        second.sbp = "130";
        second.dbp = "85";
        second.smoking = "Yes";
        second.sedentary = "No";
        second.fasting = "8.1";
        second.pre = "6.1";
        second.post = "9.1";
        second.hba1c = "6.8";
        second.hdl = "1.1";
        second.ldl = "3.5";
        second.total = "5.5";
        second.trig = "2.1";
        second.save();

        ClinicalDashboardFragmentActivity a = openTab(5);
        AllRecordsDashboardFragment f = fragment(a, AllRecordsDashboardFragment.class);
        // Each pair gives the March value then the January value, in the same order as the view
        // ids below.
        String[][] columns = {
                {"15-03-2024", "10-01-2024"}, {"31.25", "27.34"}, {"80", "70"}, {"130", "150"}, {"85", "95"},
                {"Yes", "No"}, {"No", "Yes"}, {"8.1", "6.2"}, {"6.1", "5.1"}, {"9.1", "7.1"},
                // averages of this and the older records: (6.1 + 5.1) / 2, 5.1; (9.1 + 7.1) / 2, 7.1
                {"5.60", "5.10"}, {"8.10", "7.10"},
                {"6.8", "6.1"}, {"1.1", "1.2"}, {"3.5", "3.1"}, {"5.5", "5.1"}, {"2.1", "1.5"},
                // no creatinine in March; 1.04 x (140 - 45) x 70 / 100 = 69.16; eGFR 55.27
                {"0", "69.16"}, {"0", "55.27"}, {"UnKnown ", "Stage 3A CKD"}};
        int[] ids = {R.id.tview_daterecordedcontent, R.id.tview_bmicontent, R.id.tview_weightcontent,
                R.id.tview_systolicbpcontent, R.id.tview_diastolicbpcontent, R.id.tview_smokingcontent,
                R.id.tview_physicalactivitycontent, R.id.tview_fastingbgcontent, R.id.tview_premealcontent,
                R.id.tview_postmealcontent, R.id.tview_premealavgcontent, R.id.tview_postmealavgcontent,
                R.id.tview_hba1ccontent, R.id.tview_hdlccontent, R.id.tview_ldlccontent,
                R.id.tview_total_cholesterolcontent, R.id.tview_triglyperidecontent, R.id.tview_creatinecontent,
                R.id.tview_GFRcontent, R.id.tview_ckd_stagecontent};
        // The assertion message is the view's resource name, so a failure names the column. Each
        // column is expected to hold both values, each followed by a blank line.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(a.getResources().getResourceEntryName(ids[i]),
                    columns[i][0] + "\n\n" + columns[i][1] + "\n\n", ((TextView) view(f, ids[i])).getText().toString());
        }
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void weightChartsNarrowToAPickedDateRangeAndRefuseAnEndBeforeTheStart() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        rec("2024-01-10", "70").save();
        rec("2024-03-15", "80").save();
        rec("2024-06-10", "75").save();
        ClinicalDashboardFragmentActivity a = openTab(0);
        WeightDashboardFragment f = fragment(a, WeightDashboardFragment.class);
        TextView from = (TextView) view(f, R.id.tview_fromdate);
        TextView to = (TextView) view(f, R.id.tview_todate);
        ListView list = (ListView) view(f, R.id.listgraph);

        // Kept so the test can show that a refused end date leaves the field's label unchanged.
        String toLabel = to.getText().toString();
        to.performClick();
        // Tapping the end field before any start date raises this alert instead of a picker.
        assertEquals(c.getString(R.string.fromdatefirst_str), alertText());
        pickDate(from, 2024, 2, 1);
        assertEquals("01-02-2024", from.getText().toString());
        // a start date alone keeps the recent records
        assertEquals(3, rowChart(list, 0).getXVals().size());
        pickDate(to, 2024, 1, 15);
        // 15 January is before the 1 February start, so the end date is refused, and neither the
        // label nor the chart changes.
        assertEquals(c.getString(R.string.todategreater_str), alertText());
        assertEquals(toLabel, to.getText().toString());
        assertEquals(3, rowChart(list, 0).getXVals().size());

        pickDate(to, 2024, 12, 31);
        assertEquals("31-12-2024", to.getText().toString());
        // Confirming a valid range rebuilds the list, so the view is fetched again.
        list = (ListView) view(f, R.id.listgraph);
        // the range lists oldest first
        ChartData<?> weight = rowChart(list, 0);
        // The default listing is newest first, but a picked range lists the records oldest first.
        // January falls outside the range.
        assertEquals(Arrays.asList("15-03-2024", "10-06-2024"), weight.getXVals());
        assertEquals(Arrays.asList(80f, 75f), values(weight, 0));
        // 75 / 2.56 = 29.30
        assertEquals(Arrays.asList(31.25f, 29.3f), values(rowChart(list, 1), 0));
    }

    @Test
    public void bloodPressureRangeWithoutReadingsAlertsAndEmptiesTheChart() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec rec = rec("2024-03-15", "60");
        rec.sbp = "150";
        rec.dbp = "95";
        rec.save();
        ClinicalDashboardFragmentActivity a = openTab(1);
        BpDashboardFragment f = fragment(a, BpDashboardFragment.class);
        // Before a range is picked, the single March reading is charted.
        assertEquals(1, dataOf(view(f, R.id.chart)).getXVals().size());

        pickDate(view(f, R.id.tview_fromdate), 2023, 1, 1);
        pickDate(view(f, R.id.tview_todate), 2023, 12, 31);
        // The 2023 range holds no reading, so the tab raises this alert.
        assertEquals(c.getString(R.string.norecords_str), alertText());
        ChartData<?> data = dataOf(view(f, R.id.chart));
        // The chart is not left showing March; it is emptied, with no dates and no points.
        assertEquals(0, data.getXVals().size());
        assertEquals(0, values(data, 0).size());
    }

    @Test
    public void glucoseChartsKeepThePickedRangeWhenTheUnitChanges() throws Exception {
        signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.fasting = "6.2";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.fasting = "8.0";
        second.save();
        ClinicalDashboardFragmentActivity a = openTab(2);
        DashboardFragment f = fragment(a, DashboardFragment.class);

        pickDate(view(f, R.id.tview_fromdate), 2024, 2, 1);
        pickDate(view(f, R.id.tview_todate), 2024, 12, 31);
        ListView list = (ListView) view(f, R.id.listgraph);
        // From 1 February to 31 December only the March reading remains.
        assertEquals(Arrays.asList("15-03-2024"), rowChart(list, 0).getXVals());
        assertEquals(Arrays.asList(8.0f), values(rowChart(list, 0), 0));

        view(f, R.id.rdobtn_mgdl).performClick();
        list = (ListView) view(f, R.id.listgraph);
        assertEquals(Arrays.asList("15-03-2024"), rowChart(list, 0).getXVals());
        // The range survives the unit switch: the only point is still March, now 8.0 × 18.018018 =
        // 144.144.
        assertEquals(Arrays.asList(144.144f), values(rowChart(list, 0), 0));
    }

    @Test
    public void cholesterolChartsShowThePickedRangeAndRefuseAnEndBeforeTheStart() throws Exception {
        Context c = signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.hdl = "1.2";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.hdl = "0.9";
        // 2.373 is the value the lab page stores when 210 mg/dL is entered.
        second.trig = "2.373";
        second.save();
        ClinicalDashboardFragmentActivity a = openTab(3);
        CholesterolDashboardFragment f = fragment(a, CholesterolDashboardFragment.class);
        TextView from = (TextView) view(f, R.id.tview_fromdate);
        TextView to = (TextView) view(f, R.id.tview_todate);

        pickDate(from, 2024, 2, 1);
        assertEquals("01-02-2024", from.getText().toString());
        pickDate(to, 2024, 1, 15);
        assertEquals(c.getString(R.string.todategreater_str), alertText());
        pickDate(to, 2024, 12, 31);
        assertEquals("31-12-2024", to.getText().toString());
        ChartData<?> hdl = rowChart((ListView) view(f, R.id.listgraph), 0);
        assertEquals(Arrays.asList("15-03-2024"), hdl.getXVals());
        assertEquals(Arrays.asList(0.9f), values(hdl, 0));
        // 210 mg/dL on the lab page is stored as 2.373 mmol/L and charted as 210 mg/dL again
        view(f, R.id.rdobtn_mgdl).performClick();
        // Row 3 is triglycerides. 2.373 × 88.495575 comes to 210.0 once rounded.
        assertEquals(Arrays.asList(210.0f), values(rowChart((ListView) view(f, R.id.listgraph), 3), 0));
    }

    @Test
    public void renalChartsShowThePickedRange() throws Exception {
        signIn(45, "Female", "Chinese");
        Rec first = rec("2024-01-10", "60");
        first.creatinine = "100";
        first.save();
        Rec second = rec("2024-03-15", "60");
        second.creatinine = "150";
        second.save();
        ClinicalDashboardFragmentActivity a = openTab(4);
        RenalChartFragment f = fragment(a, RenalChartFragment.class);

        pickDate(view(f, R.id.tview_fromdate), 2024, 2, 1);
        pickDate(view(f, R.id.tview_todate), 2024, 12, 31);
        ListView list = (ListView) view(f, R.id.listgraph);
        assertEquals(Arrays.asList("15-03-2024"), rowChart(list, 0).getXVals());
        // Only March is left: clearance 39.52, eGFR 34.62 and stage 3.5, the same figures as in
        // the unfiltered test.
        assertEquals(Arrays.asList(39.52f), values(rowChart(list, 0), 0));
        assertEquals(Arrays.asList(34.62f), values(rowChart(list, 1), 0));
        assertEquals(Arrays.asList(3.5f), values(rowChart(list, 2), 0));
    }

    @Test
    public void renalChartsShowTheSameClearanceUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, so rerunning the range test here checks
        // that the renal figures do not change with the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            renalChartsShowThePickedRange();
        } finally {
            // Restored in finally so that a failure cannot leave the comma locale in place for
            // later tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void summaryTableShowsOnlyTheRecordsOfThePickedRange() {
        Context c = signIn(45, "Female", "Chinese");
        rec("2024-01-10", "70").save();
        rec("2024-03-15", "80").save();
        ClinicalDashboardFragmentActivity a = openTab(5);
        AllRecordsDashboardFragment f = fragment(a, AllRecordsDashboardFragment.class);
        TextView from = (TextView) view(f, R.id.tview_fromdate);
        TextView to = (TextView) view(f, R.id.tview_todate);
        TextView dates = (TextView) view(f, R.id.tview_daterecordedcontent);
        TextView weights = (TextView) view(f, R.id.tview_weightcontent);
        // Before any range is picked, the table lists both records, newest first.
        assertEquals("15-03-2024\n\n10-01-2024\n\n", dates.getText().toString());

        pickDate(to, 2024, 12, 31);
        // The summary tab uses its own prompt when the end date is picked first.
        assertEquals(c.getString(R.string.pickstartdate_str), alertText());
        pickDate(from, 2024, 2, 1);
        // After a start date is picked, this tab immediately asks for the end date and repeats the
        // chosen start date in the prompt.
        assertEquals(c.getString(R.string.pickenddate_str) + " 01-02-2024", alertText());
        assertEquals("01-02-2024", from.getText().toString());
        pickDate(to, 2024, 12, 31);
        assertEquals("31-12-2024", to.getText().toString());
        // the earlier rows are cleared, not added to
        assertEquals("15-03-2024\n\n", dates.getText().toString());
        // The weight column is cut down to March's 80 in the same way.
        assertEquals("80\n\n", weights.getText().toString());
    }
}
