/*
 * Checks the SQLite stores round-trip through Robolectric's database: the vital-result, symptom,
 * laboratory, insulin and medication stores. Each test opens one store, inserts rows for patient 7
 * plus a distractor row for another patient, and reads them back through the store's query
 * methods. Results come back as maps keyed by resource strings, so the helper s turns tag ids into
 * those keys. The store must be created before open and is closed at the end of each test.
 */
package com.fenvario.health.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvario.health.R;
import com.fenvario.health.TestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local stores: rows written are read back, the latest-row and highest-before lookups of the
 * vital results and symptoms, and the date-range queries of the laboratory, insulin and
 * medication tables.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private Context c;

    @Before
    public void createStores() {
        // The application context is the one every store and the s helper use.
        c = RuntimeEnvironment.getApplication();
        // LoginActivity builds every store before the first open, and so does this.
        TestSupport.createEveryStore();
    }

    /**
     * Row maps are keyed by these resource strings, not by literal column names.
     */
    private String s(int id) {
        return c.getString(id);
    }

    @Test
    public void vitalResultsLatestAndHighestBeforeIt() {
        // open() returns the store itself, so construction and opening chain.
        ObesityDb db = new ObesityDb(c).open();
        // ids 1..3 for patient 7, id 4 for patient 8
        db.insertVitalResult(24.5, 40, "Low", "Normal", "Low", "Normal weight", 2, "Optimal blood pressure", 1, "2024-01-10", 7, 11);
        db.insertVitalResult(31.2, 55, "High", "Central Obesity", "High", "Obesity class I", 4, "Grade 2 hypertension", 3, "2024-02-10", 7, 12);
        db.insertVitalResult(27.5, 45, "Raised", "Pre Obesity", "Raised", "Pre-obese", 3, "High normal", 2, "2024-03-10", 7, 13);
        db.insertVitalResult(40.0, 70, "Very high", "Central Obesity", "High", "Obesity class III", 9, "Grade 3 hypertension", 5, "2024-03-11", 8, 14);

        // Only patient 7's rows count, 3 of the 4.
        assertEquals(3, db.countRecords(7));
        // Latest is the patient's highest row id, 3. Patient 8's row is dated later, but it does
        // not belong to this patient.
        HashMap<String, String> latest = db.getLatestObesity(7);
        assertEquals("3", latest.get(s(R.string.tag_vitalresultsid)));
        assertEquals("27.5", latest.get(s(R.string.tag_BMI)));
        // a REAL reads back as text the way CursorWindow prints doubles (%g): 45.0 gives "45"
        assertEquals("45", latest.get(s(R.string.tag_pulsepressure)));
        assertEquals("Pre-obese", latest.get(s(R.string.tag_obesityclass)));
        assertEquals("Pre Obesity", latest.get(s(R.string.tag_obesityrank)));
        // the grade is read back under the key its readers use
        assertEquals("High normal", latest.get(s(R.string.tag_hypertensiongrade)));
        assertEquals("2024-03-10", latest.get(s(R.string.tag_recorddate)));
        // The vital signs id, 13 for row 3, comes back as text.
        assertEquals("13", latest.get(s(R.string.tag_vitalsignsid)));

        // highest among the patient's other rows: number 4 (row 2), never patient 8's 9
        HashMap<String, String> highest = db.getHighestObesity(7, 3);
        assertEquals("Obesity class I", highest.get(s(R.string.tag_obesityclass)));
        assertEquals("Central Obesity", highest.get(s(R.string.tag_obesityrank)));
        // Hypertension ranks by the number after its grade. Rows 1 and 2 hold 1 and 3, so row 2's
        // Grade 2 wins.
        assertEquals("Grade 2 hypertension", db.getHighestHypertension(7, 3).get(s(R.string.tag_hypertensiongrade)));
        // leaving out row 2 instead: rows 1 and 3 remain, 3 > 2
        assertEquals("Pre-obese", db.getHighestObesity(7, 2).get(s(R.string.tag_obesityclass)));
        // Without row 2, hypertension compares 1 against 2, and row 3 wins.
        assertEquals("High normal", db.getHighestHypertension(7, 2).get(s(R.string.tag_hypertensiongrade)));
        // a patient whose only row is the latest has no earlier highest; none at all, no latest
        assertTrue(db.getHighestObesity(8, 4).isEmpty());
        assertTrue(db.getHighestHypertension(8, 4).isEmpty());
        assertTrue(db.getLatestObesity(99).isEmpty());
        db.close();
    }

    @Test
    public void symptomsLatestRowOfThePatient() {
        SymptomStore db = new SymptomStore(c).open();
        // Symptom ids and names are stored as the list text they are given and read back
        // unchanged.
        db.insertSymptom("[3, 7]", "[Headache, Fatigue]", "2024-01-10", 7, 11);
        db.insertSymptom("[2]", "[Blurred vision]", "2024-02-10", 7, 12);
        db.insertSymptom("[5]", "[Chest pain]", "2024-03-10", 8, 13);

        HashMap<String, String> latest = db.getSymptoms(7);
        // Latest for patient 7 is row 2. Row 3 is newer but belongs to patient 8.
        assertEquals("2", latest.get(s(R.string.tag_symptomsid)));
        assertEquals("[2]", latest.get(s(R.string.tag_symptomsnameid)));
        assertEquals("[Blurred vision]", latest.get(s(R.string.tag_symptomsname)));
        assertEquals("2024-02-10", latest.get(s(R.string.tag_recorddate)));
        assertEquals("12", latest.get(s(R.string.tag_vitalsignsid)));
        assertEquals("[Chest pain]", db.getSymptoms(8).get(s(R.string.tag_symptomsname)));
        // A patient with no rows gets an empty map, not null.
        assertTrue(db.getSymptoms(99).isEmpty());
        db.close();
    }

    /**
     * Every reading is fixed except HbA1c, the date, the patient and the vital signs id, the
     * fields the lab test varies.
     */
    private void lab(LaboratoryDatabase db, String hba1c, String date, int patient, int vitalSignsId) {
        db.insertLaboratory("7.1", "5.5", hba1c, "1.2", "2.9", "4.8", "1.4", "80", "0.3", "6.0", "5.0", "7.0",
                "20", "1.5", "Negative", "Nil", "2.3", "0.8", "9", date, patient, vitalSignsId);
    }

    @Test
    public void laboratoryFieldHistoryWithinDatesWithoutZeros() {
        LaboratoryDatabase db = new LaboratoryDatabase(c).open();
        // Rows are inserted out of date order, so the range result must be sorted rather than
        // taken in insertion order.
        lab(db, "7.2", "2024-03-31", 7, 3);
        lab(db, "6.1", "2024-01-01", 7, 1);
        lab(db, "0", "2024-02-15", 7, 2);
        lab(db, "8.4", "2024-04-01", 7, 4);
        lab(db, "9.9", "2024-02-01", 8, 5);
        lab(db, "5.8", "2023-12-31", 7, 6);

        String hba1c = s(R.string.tag_HBA1C), date = s(R.string.tag_recorddate);
        // Three rows of patient 7 fall between these dates. After the zero reading is dropped,
        // rows with vital signs ids 1 and 3 remain. The 2023-12-31 and 2024-04-01 rows lie just
        // outside the range.
        List<HashMap<String, String>> rows = db.getFieldHistory(7, hba1c, "2024-01-01", "2024-03-31");
        // both ends included, the zero reading and the other patient left out, by vital signs id
        assertEquals(2, rows.size());
        assertEquals("2024-01-01", rows.get(0).get(date));
        assertEquals("6.1", rows.get(0).get(hba1c));
        assertEquals("2024-03-31", rows.get(1).get(date));
        assertEquals("7.2", rows.get(1).get(hba1c));
        // A range with no rows gives an empty list.
        assertTrue(db.getFieldHistory(7, hba1c, "2025-01-01", "2025-12-31").isEmpty());

        // the latest row is the one inserted last, whatever its date
        HashMap<String, String> latest = db.getLatestLaboratory(7);
        assertEquals("5.8", latest.get(hba1c));
        assertEquals("2023-12-31", latest.get(date));
        // Urine protein comes from the fixed helper values.
        assertEquals("Negative", latest.get(s(R.string.tag_urineprotein)));
        assertEquals("6", latest.get(s(R.string.tag_vitalsignsid)));
        db.close();
    }

    /**
     * Every row shares the other glucose readings, doses and times, and vital signs id 3. Only the
     * first reading, the date and the patient vary.
     */
    private void insulin(ConfigHelper db, String glucose, String date, int patient) {
        db.insertRecord("07:00", glucose, "13:00", "8.5", "19:00", "9.5", "Rapid", "4", "07:05",
                "", "0", "", "", "0", "", "Basal", "10", "21:00", date, patient, 3);
    }

    @Test
    public void insulinRecordsBetweenDatesNewestThree() {
        ConfigHelper db = new ConfigHelper(c).open();
        insulin(db, "5.1", "2024-05-01", 7);
        insulin(db, "5.2", "2024-05-02", 7);
        insulin(db, "5.3", "2024-05-03", 7);
        insulin(db, "5.4", "2024-05-04", 7);
        insulin(db, "5.5", "2024-05-05", 7);
        insulin(db, "6.6", "2024-05-03", 8);

        // Dates 05-02 through 05-05 match four of patient 7's rows. Patient 8's 05-03 row is
        // excluded, and of the four the oldest id, 05-02, is dropped.
        ArrayList<HashMap<String, String>> rows = db.getRecordsBetweenDates(7, "2024-05-02", "2024-05-05");
        // four rows of patient 7 in range, newest id first, at most three
        assertEquals(3, rows.size());
        assertEquals("5.5", rows.get(0).get(s(R.string.tag_bloodglucose)));
        assertEquals("5.4", rows.get(1).get(s(R.string.tag_bloodglucose)));
        assertEquals("5.3", rows.get(2).get(s(R.string.tag_bloodglucose)));
        // The rest of the row comes along: the second reading and the third time from the helper.
        assertEquals("8.5", rows.get(0).get(s(R.string.tag_bloodglucose2)));
        assertEquals("19:00", rows.get(0).get(s(R.string.tag_glucosetime3)));

        // Both ends are inclusive, and only two rows match, so the three-row limit does not apply.
        rows = db.getRecordsBetweenDates(7, "2024-05-01", "2024-05-02");
        assertEquals(2, rows.size());
        assertEquals("5.2", rows.get(0).get(s(R.string.tag_bloodglucose)));
        assertEquals("5.1", rows.get(1).get(s(R.string.tag_bloodglucose)));
        // The count ignores dates: all five of patient 7's rows.
        assertEquals(5, db.countRecords(7));
        db.close();
    }

    @Test
    public void medicationsBetweenDatesNewestFirst() {
        MedicationStore db = new MedicationStore(c).open();
        // insertMedication returns the new row id, which runs 1 to 4 across both patients.
        assertEquals(1, db.insertMedication("2024-06-01", "Dr Lee", "Metformin", "1 tablet", "500mg", 60, "Twice a day", "Oral", "2024-07-01", 7));
        assertEquals(2, db.insertMedication("2024-06-10", "Dr Lee", "Amlodipine", "1 tablet", "5mg", 30, "Once a day", "Oral", "2024-07-10", 7));
        assertEquals(3, db.insertMedication("2024-06-20", "Dr Tan", "Insulin", "10 units", "100IU/ml", 1, "At night", "Injection", "2024-08-20", 8));
        assertEquals(4, db.insertMedication("2024-06-30", "Dr Lee", "Atorvastatin", "1 tablet", "20mg", 30, "Once a day", "Oral", "2024-07-30", 7));

        String medicine = s(R.string.tag_medicine);
        // Rows are matched on the medication date with both ends included. Patient 8's 06-20 row
        // is excluded, leaving ids 4 and 2, newest first.
        ArrayList<HashMap<String, String>> rows = db.getMedicationsBetween(7, "2024-06-10", "2024-06-30");
        assertEquals(2, rows.size());
        assertEquals("Atorvastatin", rows.get(0).get(medicine));
        assertEquals("Amlodipine", rows.get(1).get(medicine));
        assertEquals("2024-06-10", rows.get(1).get(s(R.string.tag_medicationdate)));
        // The quantity is inserted as an int and read back as text.
        assertEquals("30", rows.get(1).get(s(R.string.tag_quantity)));
        assertEquals("2024-07-10", rows.get(1).get(s(R.string.tag_enddate)));
        // A range falling between two rows' dates gives an empty list.
        assertTrue(db.getMedicationsBetween(7, "2024-06-02", "2024-06-09").isEmpty());
        db.close();
    }
}
