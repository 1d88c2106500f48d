/*
 * Drives My Health pages 2 and 3 through Robolectric as a patient would, then checks what each
 * save leaves behind: rows in the local SQLite tables, rows the server returns for the patient,
 * values staged in shared preferences, and the screen started afterwards. Most tests begin with
 * vitalsAndSymptoms, which fills and passes the vital signs page and ticks two symptoms before
 * handing back the lab page. localRows and serverRows read both stores, keyed by the patient id
 * the session holds. A save counts as finished once the "Lab Scheduler" question shows, so tests
 * that check a completed save call labSchedulerQuestion first.
 */
package com.fenvario.health.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.LabSchedulerActivity;
import com.fenvario.health.MyHealthFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.TestSupport;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Health pages 2 and 3: symptoms, lab results, and the saving and upload of the whole record. */
@RunWith(RobolectricTestRunner.class)
public class MyHealthTestRecord extends MyHealthTestBase {

    /** Ticks (or unticks) a symptom row as the patient taps it. */
    static void tap(SymptomsFragment symptoms, int position) {
        // Runs pending main-looper work so the list has laid out its rows before getChildAt is
        // used below.
        idle();
        // getChildAt takes an index among the rows on screen, so the adapter position is offset by
        // the first visible position; with nothing scrolled, position 2 gives child 2. The same
        // number is passed as both position and id.
        symptoms.symptomsList.performItemClick(
                symptoms.symptomsList.getChildAt(position - symptoms.symptomsList.getFirstVisiblePosition()),
                position, position);
    }

    /** Saves the vital signs of fillVitals, ticks symptoms 1 and 3 and moves to the lab page. */
    static LaboratoryFragment vitalsAndSymptoms(MyHealthFragmentActivity activity) {
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        vitals.nextButton.performClick();
        SymptomsFragment symptoms = page(activity, 1);
        // Positions are zero-based: tapping 0 and 2 ticks the first and third symptoms, which the
        // saved record lists as [1, 3].
        tap(symptoms, 0);
        tap(symptoms, 2);
        symptoms.nextButton.performClick();
        // Asserting the page here makes every caller fail at once if the vitals or symptoms page
        // refused to move on, instead of failing later on a null lab page.
        assertEquals(2, currentPage(activity));
        return page(activity, 2);
    }

    /** The rows of a local table for the signed-in patient, each as column name -> text. */
    static List<Map<String, String>> localRows(int tableId) {
        Context c = context();
        // Opens the app's database file by its resource name, without the app's DAO classes, so
        // the test sees the rows as they were written.
        SQLiteDatabase db = c.openOrCreateDatabase(c.getString(R.string.db_watifhealthdb), Context.MODE_PRIVATE, null);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Table and column names come from string resources and are joined into the SQL; only the
        // patient id is bound as a parameter.
        Cursor cursor = db.rawQuery("SELECT * FROM " + c.getString(tableId) + " WHERE "
                + c.getString(R.string.tag_patientid) + "=?", new String[] {String.valueOf(patientId())});
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every column is read with getString, so numbers come back in their SQLite text
                // form; number() parses them back when a numeric check is needed.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        // Cursor and database are closed before returning; the rows have already been copied into
        // maps.
        cursor.close();
        db.close();
        return rows;
    }

    /**
     * Fails the test unless exactly one row exists for the patient, so both a duplicated save and
     * a missing one are caught here.
     */
    static Map<String, String> onlyLocalRow(int tableId) {
        List<Map<String, String>> rows = localRows(tableId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * The server-side counterpart of onlyLocalRow: exactly one row must come back from the fetch
     * call.
     */
    static JSONObject onlyServerRow(int fetchUrlId) throws Exception {
        JSONArray rows = serverRows(fetchUrlId);
        assertEquals(1, rows.length());
        return rows.getJSONObject(0);
    }

    /**
     * Double.parseDouble throws on a null value, so a missing column fails the test with an
     * exception rather than a wrong number.
     */
    static double number(Map<String, String> row, int columnId) {
        return Double.parseDouble(row.get(context().getString(columnId)));
    }

    static String text(Map<String, String> row, int columnId) {
        return row.get(context().getString(columnId));
    }

    /**
     * Unlike the map version, which returns null for a missing column, JSONObject.getString throws
     * when the key is absent.
     */
    static String text(JSONObject row, int columnId) throws Exception {
        return row.getString(context().getString(columnId));
    }

    /** Waits for the "Lab Scheduler" question that ends a save, and returns it. */
    static Dialog labSchedulerQuestion() throws Exception {
        // Only a dialog that is still showing and whose header reads "Lab Scheduler" ends the
        // wait; other dialogs shown on the way are passed over.
        assertTrue(TestSupport.waitFor(() -> {
            Dialog d = latestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tview_header) != null
                    && "Lab Scheduler".equals(((TextView) d.findViewById(R.id.tview_header)).getText().toString());
        }));
        // Returns the latest dialog again, which is the matched question as long as nothing new
        // was shown after it.
        return latestDialog();
    }

    static String today() {
        // Uses the app's own database date pattern from resources, so the result compares directly
        // with the stored record date.
        return new SimpleDateFormat(context().getString(R.string.db_date)).format(new Date());
    }

    @Test
    public void symptomsTickedAreStagedForTheLabPage() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        vitals.nextButton.performClick();
        SymptomsFragment symptoms = page(activity, 1);
        String[] names = activity.getResources().getStringArray(R.array.symptomsname_array);

        tap(symptoms, 0);
        tap(symptoms, 2);
        tap(symptoms, 4);
        // The second tap on position 0 unticks it, leaving positions 2 and 4 ticked.
        tap(symptoms, 0);
        symptoms.nextButton.performClick();
        idle();

        // Staged positions are one-based, so positions 2 and 4 are saved as [3, 5], while the
        // names are looked up at array indexes 2 and 4.
        assertEquals("[3, 5]", prefs(R.string.prefesymptoms_file).getString("CheckedPositions", null));
        assertEquals("[" + names[2] + ", " + names[4] + "]",
                prefs(R.string.prefesymptoms_file).getString("CheckedNames", null));
        assertEquals(2, currentPage(activity));
    }

    @Test
    public void labResultsCompleteTheRecordLocallyAndOnTheServer() throws Exception {
        // Starts from a patient whose medical info and family history rows are already stored.
        MyHealthFragmentActivity activity = openMyHealthAfterPersonalDetails();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);
        lab.fastingGlucoseInput.setText("6.0");
        lab.hba1cInput.setText("6.0");
        lab.totalCholesterolInput.setText("5.5");
        lab.hdlcInput.setText("1.2");
        lab.ldlcInput.setText("3.5");
        lab.triglyceridesInput.setText("2.0");
        lab.creatinineInput.setText("80");

        lab.saveButton.performClick();
        // The checks below rely on the save having finished by the time this question is shown.
        Dialog question = labSchedulerQuestion();

        Map<String, String> vitalSigns = onlyLocalRow(R.string.table_vitalsigns);
        // The vital signs row's id links the local tables: the results, symptoms, laboratory and
        // overall results rows must all carry it.
        String recordId = text(vitalSigns, R.string.tag_vitalsignsid);
        assertEquals("170", text(vitalSigns, R.string.tag_height));
        assertEquals("150", text(vitalSigns, R.string.tag_SBP));
        assertEquals("95", text(vitalSigns, R.string.tag_DBP));
        assertEquals(today(), text(vitalSigns, R.string.tag_recorddate));
        Map<String, String> vitalResults = onlyLocalRow(R.string.table_vitalresults);
        assertEquals(recordId, text(vitalResults, R.string.tag_vitalsignsid));
        // 70 / 1.70^2 = 24.22, stored rounded to two places and compared exactly.
        assertEquals(24.22, number(vitalResults, R.string.tag_BMI), 0);
        assertEquals("Grade 1 Hypertension", text(vitalResults, R.string.tag_hypertensiongradevs));
        Map<String, String> symptoms = onlyLocalRow(R.string.table_symptoms);
        assertEquals(recordId, text(symptoms, R.string.tag_vitalsignsid));
        assertEquals("[1, 3]", text(symptoms, R.string.tag_symptomsnameid));
        Map<String, String> laboratory = onlyLocalRow(R.string.table_laboratory);
        assertEquals(recordId, text(laboratory, R.string.tag_vitalsignsid));
        assertEquals(6.0, number(laboratory, R.string.tag_fastingblood), 0);
        assertEquals(80, number(laboratory, R.string.tag_creatinine), 0);
        // Random glucose was left blank and is stored as 0.
        assertEquals(0, number(laboratory, R.string.tag_randomblood), 0);
        Map<String, String> results = onlyLocalRow(R.string.table_myhealthresults);
        assertEquals(recordId, text(results, R.string.tag_vitalsignsid));
        // HbA1c 6.0 lies between 5.5 and 6.5: pre-diabetes, stored as 3
        assertEquals("Pre-Diabetes", text(results, R.string.tag_diabetesstate));
        assertEquals("3", text(results, R.string.tag_diabetesnumber));
        // female, born 1970-05-20: 32788 x 80^-1.154 x age^-0.203 x 0.742, 68.4 at 56: stage 2 (60 to 90)
        int age = Period.between(LocalDate.of(1970, 5, 20), LocalDate.now()).getYears();
        // The expected GFR is recomputed with the age as of today, because the patient's age, and
        // with it the result, changes with the run date; the tolerance covers only floating-point
        // noise.
        assertEquals(32788 * Math.pow(80, -1.154) * Math.pow(age, -0.203) * 0.742, number(results, R.string.tag_gfr), 1e-6);
        assertEquals("Stage 2 CKD", text(results, R.string.tag_ckdstage));

        JSONObject sentVitals = onlyServerRow(R.string.fetchvitalsigns_url);
        // Server rows are linked to each other by the id the server returns; it is not compared
        // with the local recordId.
        String serverId = text(sentVitals, R.string.tag_vitalsignsid);
        assertEquals("170", text(sentVitals, R.string.tag_height));
        // Some fields are read by literal JSON keys such as "DBP", others through the tag
        // resources.
        assertEquals("95", sentVitals.getString("DBP"));
        assertEquals(serverId, text(onlyServerRow(R.string.fetchvitalresults_url), R.string.tag_vitalsignsid));
        assertEquals("24.22", onlyServerRow(R.string.fetchvitalresults_url).getString("BMI"));
        assertEquals("[1, 3]", onlyServerRow(R.string.fetchsymptoms_url).getString("symptoms_name_id"));
        JSONObject sentLab = onlyServerRow(R.string.fetchlaboratory_url);
        assertEquals(serverId, text(sentLab, R.string.tag_vitalsignsid));
        assertEquals("6.0", sentLab.getString("fasting_blood"));
        assertEquals("80", sentLab.getString("creatinine"));
        JSONObject sentResults = onlyServerRow(R.string.fetchmyhealthresults_url);
        assertEquals(serverId, text(sentResults, R.string.tag_vitalsignsid));
        assertEquals("Pre-Diabetes", sentResults.getString("diabetes_state"));
        assertEquals("Stage 2 CKD", sentResults.getString("ckd_stage"));

        // Answering no to the scheduler starts the health profile screen and finishes My Health.
        question.findViewById(R.id.btn_no).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthProfileFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skippingTheLabSavesTheRecordWithoutResults() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);
        // A fasting glucose is typed, but skipping discards it: every lab result checked below is
        // stored as 0.
        lab.fastingGlucoseInput.setText("6.0");

        lab.skipButton.performClick();
        Dialog question = labSchedulerQuestion();

        Map<String, String> laboratory = onlyLocalRow(R.string.table_laboratory);
        assertEquals(0, number(laboratory, R.string.tag_fastingblood), 0);
        assertEquals(0, number(laboratory, R.string.tag_HBA1C), 0);
        assertEquals(0, number(laboratory, R.string.tag_creatinine), 0);
        Map<String, String> results = onlyLocalRow(R.string.table_myhealthresults);
        // With no results, the diabetes state is Normoglycemia with number 0, and the CKD stage is
        // left empty.
        assertEquals("Normoglycemia", text(results, R.string.tag_diabetesstate));
        assertEquals("0", text(results, R.string.tag_diabetesnumber));
        assertEquals("", text(results, R.string.tag_ckdstage));
        assertEquals("170", text(onlyLocalRow(R.string.table_vitalsigns), R.string.tag_height));
        assertEquals("[1, 3]", text(onlyLocalRow(R.string.table_symptoms), R.string.tag_symptomsnameid));

        assertEquals("170", text(onlyServerRow(R.string.fetchvitalsigns_url), R.string.tag_height));
        assertEquals("0", onlyServerRow(R.string.fetchlaboratory_url).getString("fasting_blood"));
        assertEquals("Normoglycemia", onlyServerRow(R.string.fetchmyhealthresults_url).getString("diabetes_state"));

        // Yes opens LabSchedulerActivity for a result; handing RESULT_OK back makes My Health go
        // on to the health profile and finish.
        question.findViewById(R.id.btn_yes).performClick();
        Intent scheduler = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(LabSchedulerActivity.class.getName(), scheduler.getComponent().getClassName());
        shadowOf(activity).receiveResult(scheduler, android.app.Activity.RESULT_OK, new Intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthProfileFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void labSaveNeedsAResultAndValuesInRange() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);

        // With every lab field empty, saving is refused with the message asking for a lab test or
        // a skip.
        lab.saveButton.performClick();
        assertEquals(activity.getString(R.string.labtest_or_skip_str), alertMessage());

        lab.fastingGlucoseInput.setText("45");
        lab.creatinineInput.setText("80");
        // A fasting value of 45 is refused as out of range, even though a creatinine value is also
        // given.
        lab.saveButton.performClick();
        assertEquals(activity.getString(R.string.fasting_outrange_str), alertMessage());

        // Neither refusal stored or sent anything, and the lab page is still the current one.
        assertTrue(localRows(R.string.table_vitalsigns).isEmpty());
        assertTrue(localRows(R.string.table_laboratory).isEmpty());
        assertEquals(0, serverRows(R.string.fetchvitalsigns_url).length());
        assertEquals(2, currentPage(activity));
    }

    @Test
    public void resultsInOtherUnitsAreConvertedAndStoredInMmol() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);
        lab.fastingGlucoseInput.setText("6.0");
        lab.totalCholesterolInput.setText("5.5");
        lab.creatinineInput.setText("80");

        // Each unit radio converts the value already typed in the field, in place.
        lab.bloodGlucoseMgdlRadio.performClick();
        lab.cholesterolMgdlRadio.performClick();
        lab.creatinineMgdlRadio.performClick();
        // 6.0 x 18.018 = 108.1; 5.5 x 38.61 = 212.4; 80 / 88.4 = 0.905
        assertEquals("108", lab.fastingGlucoseInput.getText().toString());
        assertEquals("212", lab.totalCholesterolInput.getText().toString());
        assertEquals("0.905", lab.creatinineInput.getText().toString());

        // Saving converts the displayed values back to mmol. Because the display was rounded
        // first, the stored values differ slightly from what was typed.
        lab.saveButton.performClick();
        labSchedulerQuestion();
        Map<String, String> laboratory = onlyLocalRow(R.string.table_laboratory);
        // 108 / 18.018 = 5.994; 212 / 38.61 = 5.491; 0.905 x 88.4 = 80.002
        assertEquals(5.994, number(laboratory, R.string.tag_fastingblood), 0);
        assertEquals(5.491, number(laboratory, R.string.tag_totalcholesterol), 0);
        assertEquals(80.002, number(laboratory, R.string.tag_creatinine), 0);
        assertEquals("5.994", onlyServerRow(R.string.fetchlaboratory_url).getString("fasting_blood"));
    }

    @Test
    public void aRecordSavedOfflineIsCountedForLaterUpload() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);
        lab.hba1cInput.setText("6.0");
        // Going offline before the save means the record is kept only locally and counted for
        // later upload.
        TestSupport.setOnline(false);

        lab.saveButton.performClick();
        labSchedulerQuestion();

        // The getInt default of 0 makes a counter that was never written fail the check.
        assertEquals(1, prefs(R.string.prefecountoffrec).getInt("countoffrecords", 0));
        assertEquals(6.0, number(onlyLocalRow(R.string.table_laboratory), R.string.tag_HBA1C), 0);
        // HbA1c 6.0 on its own still yields Pre-Diabetes.
        assertEquals("Pre-Diabetes", text(onlyLocalRow(R.string.table_myhealthresults), R.string.tag_diabetesstate));
        assertEquals(0, serverRows(R.string.fetchvitalsigns_url).length());
    }

    @Test
    public void aHighRandomGlucoseWithSymptomsSuggestsDiabetes() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);
        lab.randomGlucoseInput.setText("12");
        // Offline, so only the local results row is checked.
        TestSupport.setOnline(false);

        lab.saveButton.performClick();
        labSchedulerQuestion();

        // random glucose alone above 11.0, with two of the symptoms 1 to 3 ticked (1 and 3)
        Map<String, String> results = onlyLocalRow(R.string.table_myhealthresults);
        assertEquals("Diabetes, consider HBA1c or fasting glucose to confirm diagnosis.",
                text(results, R.string.tag_diabetesstate));
        assertEquals("1", text(results, R.string.tag_diabetesnumber));
    }

    @Test
    public void labFieldsExplainAndOfferTheirValues() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        LaboratoryFragment lab = vitalsAndSymptoms(activity);

        // The first click on a lab field shows an explanation dialog; after OK, the field holds
        // focus.
        lab.fastingGlucoseInput.performClick();
        Dialog info = latestDialog();
        assertEquals("Fasting glucose", ((TextView) info.findViewById(R.id.tview_header)).getText().toString());
        info.findViewById(R.id.btn_ok).performClick();
        assertTrue(lab.fastingGlucoseInput.hasFocus());
        lab.fastingGlucoseInput.performClick();
        // A second click shows no new dialog: the latest one is still the dismissed explanation.
        assertSame(info, latestDialog());
        assertFalse(info.isShowing());

        // The protein urine field offers a list of choices instead; picking item 3 writes
        // urineprotein_array[3] into the field.
        lab.proteinUrineInput.performClick();
        ListView choices = (ListView) latestDialog().findViewById(R.id.lstview_country);
        choices.performItemClick(null, 3, 3);
        assertEquals(activity.getResources().getStringArray(R.array.urineprotein_array)[3],
                lab.proteinUrineInput.getText().toString());
    }

    @Test
    public void backStepsThroughThePagesThenCloses() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        // Jumps straight to the lab page without animation.
        activity.setCurrentPage(2, false);
        idle();

        // Each back press moves one page back; only on page 0 does back finish the activity.
        activity.onBackPressed();
        assertEquals(1, currentPage(activity));
        activity.onBackPressed();
        assertEquals(0, currentPage(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
