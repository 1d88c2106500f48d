/*
 * Exercises the prescription form, its history screen, and the form's sync with the server and the
 * phone's store under Robolectric. Each test signs in and builds the prescriptions screen. Added
 * rows collect in the screen's list until a save stores them through MedicationStore and posts
 * them to the server. The helpers fill the form as a patient does: fields are typed, list choices
 * are picked by position in the latest dialog, and dates are confirmed through a picker dialog's
 * OK button. Rows are read back from MedicationStore and from the server's fetch URL. Rows saved
 * offline stay on the phone with a pending count, and InsertService sends them later.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenvario.health.custom.InsertService;
import com.fenvario.health.database.MedicationStore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My prescriptions: recording them, their history by date, and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest {

    /**
     * The intent returned by signing in; the download test reuses it to start HomeActivity.
     */
    private Intent home;
    private MyPrescriptionsActivity screen;
    private String patientId;

    @Before
    public void openPrescriptions() throws Exception {
        home = TestSupport.signIn();
        screen = Robolectric.buildActivity(MyPrescriptionsActivity.class).setup().get();
        // Read from BaseActivity after the screen is built, as a string. It is parsed to an int
        // wherever MedicationStore needs it.
        patientId = BaseActivity.patientId;
    }

    @Test
    public void recordedPrescriptionsAreStoredOnThePhoneAndSentToTheServer() throws Exception {
        // Type 0 is Tablet, unit 0 is mg, frequency 1 is Twice a day and mode 0 is By mouth.
        // DatePicker months count from 0, so month 0, day 15 shows as 15-01-2027.
        fill("Metformin", 0, "500", 0, "30", 1, 0, 2027, 0, 15);
        assertEquals("Tablet", screen.dosageInput.getText().toString());
        assertEquals("Milligram (mg)", screen.strengthUnitInput.getText().toString());
        assertEquals("Twice a day", screen.frequencyInput.getText().toString());
        assertEquals("By mouth", screen.modeInput.getText().toString());
        assertEquals("15-01-2027", screen.endDateInput.getText().toString());
        screen.addButton.performClick();
        // A successful add clears the form for the next row.
        assertEquals("", screen.medicineNameInput.getText().toString());
        // Type 2 is Syrup, unit 3 is ml and frequency 2 is Three times a day; month 1 is February,
        // shown as 01-02-2027.
        fill("Cough syrup", 2, "5", 3, "1", 2, 0, 2027, 1, 1);
        screen.addButton.performClick();
        assertEquals(2, screen.prescriptionAdapter.getCount());
        View row = screen.prescriptionAdapter.getView(1, null, screen.medicationListView);
        // The first column shows a 1-based row number, so the second row reads "2". The strength
        // and unit are joined without a space.
        assertEquals("2", textOf(row, R.id.tview_added));
        assertEquals("Cough syrup", textOf(row, R.id.tview_medicine));
        assertEquals("5ml", textOf(row, R.id.tview_strenth));
        assertEquals("01-02-2027", textOf(row, R.id.tview_enddate));

        screen.saveButton.performClick();
        // The syrup, added second, comes back first from the local store.
        List<HashMap<String, String>> stored = localMedications(screen, patientId);
        assertEquals(2, stored.size());
        HashMap<String, String> syrup = stored.get(0);
        assertEquals("Cough syrup", syrup.get("medicine"));
        assertEquals("Syrup", syrup.get("dosage"));
        // The local store keeps a space between the strength and its unit ("5 ml") and holds the
        // end date as yyyy-MM-dd, with today as the medication date.
        assertEquals("5 ml", syrup.get("strenth"));
        assertEquals("1", syrup.get("quantity"));
        assertEquals("Three times a day", syrup.get("frequency"));
        assertEquals("2027-02-01", syrup.get("end_date"));
        assertEquals(day(0), syrup.get("medication_date"));
        assertEquals("Ann Patient", syrup.get("added_name"));
        assertEquals("500 mg", stored.get(1).get("strenth"));

        // The server post runs in the background. The list empties when it finishes, and then the
        // saved alert appears.
        assertTrue(TestSupport.waitFor(() -> screen.prescriptionList.isEmpty()));
        assertEquals("Medication saved", TestSupport.alertMessage());
        JSONArray sent = serverMedications(patientId);
        assertEquals(2, sent.length());
        // Server rows come back in the order they were added, Metformin first, and carry the
        // strength without a space ("500mg").
        JSONObject metformin = sent.getJSONObject(0);
        assertEquals("Metformin", metformin.getString("medicine"));
        assertEquals("500mg", metformin.getString("strenth"));
        assertEquals("30", metformin.getString("quantity"));
        assertEquals("2027-01-15", metformin.getString("end_date"));
        assertEquals(day(0), metformin.getString("medication_date"));
        assertEquals(patientId, metformin.getString("patient_id"));
        assertEquals("5ml", sent.getJSONObject(1).getString("strenth"));
    }

    @Test
    public void aDecimalStrengthIsSavedAsTyped() throws Exception {
        // A decimal strength must keep its fraction: stored as "2.5 mg" and sent as "2.5mg".
        fill("Warfarin", 0, "2.5", 0, "28", 0, 0, 2027, 0, 15);
        screen.addButton.performClick();
        screen.saveButton.performClick();
        List<HashMap<String, String>> stored = localMedications(screen, patientId);
        assertEquals(1, stored.size());
        assertEquals("2.5 mg", stored.get(0).get("strenth"));
        assertTrue(TestSupport.waitFor(() -> screen.prescriptionList.isEmpty()));
        assertEquals("2.5mg", serverMedications(patientId).getJSONObject(0).getString("strenth"));
    }

    @Test
    public void addNamesTheFirstMissingFieldAndSaveNeedsARow() {
        // Saving with no rows added is refused with its own alert.
        screen.saveButton.performClick();
        assertEquals("Please add your prescriptions to Save", TestSupport.alertMessage());
        // Adding with the whole form empty gives the all-fields message, not a single-field
        // message.
        screen.addButton.performClick();
        assertEquals(screen.getString(R.string.allfieldsempty_str), TestSupport.alertMessage());

        fill("Metformin", 0, "500", 0, "30", 1, 0, 2027, 0, 15);
        // In the order the form checks them; typed fields holding only spaces count as empty.
        Object[][] missing = {
                {screen.dosageInput, "", R.string.typeempty_str},
                {screen.frequencyInput, "", R.string.frequencyempty_str},
                {screen.modeInput, "", R.string.modeempty_str},
                {screen.endDateInput, "", R.string.enddateempty_str},
                {screen.medicineNameInput, "  ", R.string.medicinnameempty_str},
                {screen.strengthInput, "  ", R.string.strengthempty_str},
                {screen.strengthUnitInput, "", R.string.unitsofstrengthempty_str},
                {screen.quantityInput, "  ", R.string.qtyempty_str}};
        // Blanks one field at a time, checks that add names that field and adds no row, then puts
        // the text back.
        for (Object[] m : missing) {
            TextView field = (TextView) m[0];
            String kept = field.getText().toString();
            field.setText((String) m[1]);
            screen.addButton.performClick();
            assertEquals(screen.getString((Integer) m[2]), TestSupport.alertMessage());
            assertEquals(0, screen.prescriptionList.size());
            field.setText(kept);
        }
        // a cancelled date picker leaves the end date as it was
        screen.endDateInput.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dtpdob)).updateDate(2028, 5, 1);
        // Cancelling discards the date turned on the picker.
        picker.findViewById(R.id.btn_cancel).performClick();
        assertEquals("15-01-2027", screen.endDateInput.getText().toString());
        screen.addButton.performClick();
        // With every field filled, add creates exactly one row.
        assertEquals(1, screen.prescriptionList.size());
    }

    @Test
    public void aRowIsRemovedOnlyWhenTheDeleteIsConfirmed() {
        fill("Metformin", 0, "500", 0, "30", 1, 0, 2027, 0, 15);
        screen.addButton.performClick();
        fill("Aspirin", 0, "75", 0, "28", 0, 0, 2027, 0, 15);
        screen.addButton.performClick();

        // Tapping a row asks for confirmation, and "no" keeps both rows.
        tapRow(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, screen.prescriptionList.size());
        tapRow(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(1, screen.prescriptionAdapter.getCount());
        // "yes" removes row 0 (Metformin), so Aspirin moves to index 0; the screen's row maps use
        // the key medicine_name.
        assertEquals("Aspirin", screen.prescriptionList.get(0).get("medicine_name"));
    }

    @Test
    public void offlinePrescriptionsWaitOnThePhoneAndGoUpWhenTheNetworkReturns() throws Exception {
        // With the network off, a save can only store the rows on the phone.
        TestSupport.setOnline(false);
        fill("Metformin", 0, "500", 0, "30", 1, 0, 2027, 0, 15);
        screen.addButton.performClick();
        // Month 5, day 30 is stored as 2027-06-30.
        fill("Aspirin", 0, "75", 0, "28", 0, 0, 2027, 5, 30);
        screen.addButton.performClick();
        screen.saveButton.performClick();
        // The list is cleared even though nothing was sent.
        assertTrue(screen.prescriptionList.isEmpty());
        assertEquals(2, localMedications(screen, patientId).size());
        // The shared preferences count the rows waiting to be sent: 2 here, read with a default of
        // 0.
        assertEquals(2, screen.getSharedPreferences(screen.getString(R.string.prefemedicationcountoffrec),
                Activity.MODE_PRIVATE).getInt("countMediactionoffrecords", 0));
        assertEquals(0, serverMedications(patientId).length());

        TestSupport.setOnline(true);
        // Starts InsertService by hand (onCreate, then onStartCommand with flags 0 and start id 1)
        // once the network is back; it sends the waiting rows.
        Robolectric.buildService(InsertService.class).create().startCommand(0, 1);
        assertTrue(TestSupport.waitFor(() -> serverMedications(patientId).length() == 2));
        JSONArray sent = serverMedications(patientId);
        assertEquals("Metformin", sent.getJSONObject(0).getString("medicine"));
        assertEquals("Aspirin", sent.getJSONObject(1).getString("medicine"));
        // Rows sent by the service keep the local store's space ("75 mg"), unlike rows sent from
        // the screen ("500mg").
        assertEquals("75 mg", sent.getJSONObject(1).getString("strenth"));
        // the same date form as a prescription sent on line
        assertEquals("2027-06-30", sent.getJSONObject(1).getString("end_date"));
        assertEquals(patientId, sent.getJSONObject(1).getString("patient_id"));
    }

    @Test
    public void homeDownloadsTheServersPrescriptionsOnTheFirstStart() throws Exception {
        // A row in the server's own format, including its patient_id, so it is downloaded for this
        // patient.
        JSONObject medication = new JSONObject().put("medication_date", "2025-03-02")
                .put("added_name", "Ann Patient").put("medicine", "Levothyroxine").put("dosage", "Tablet")
                .put("strenth", "50mcg").put("quantity", "90").put("frequency", "Once a day")
                .put("mode", "By mouth").put("end_date", "2025-12-31").put("patient_id", patientId);
        // Posts the row straight to the server as a JSON array string under "data".
        TestSupport.serverCall(R.string.inmedication_url, "data", new JSONArray().put(medication).toString());

        // Building HomeActivity from the sign-in intent is the first start that downloads the
        // server's prescriptions into the local store.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertTrue(TestSupport.waitFor(() -> localMedications(screen, patientId).size() == 1));
        HashMap<String, String> got = localMedications(screen, patientId).get(0);
        assertEquals("Levothyroxine", got.get("medicine"));
        // The downloaded strength is stored as the server's text, without an added space.
        assertEquals("50mcg", got.get("strenth"));
        assertEquals("90", got.get("quantity"));

        MyPrescriptionsHistoryActivity history = openHistory();
        // The history shows each column as one text block in which every value is followed by a
        // blank line, with dates turned to dd-MM-yyyy.
        assertEquals("Levothyroxine\n\n", history.medicineContent.getText().toString());
        assertEquals("02-03-2025\n\n", history.dateRecordedContent.getText().toString());
        assertEquals("31-12-2025\n\n", history.endDateContent.getText().toString());
    }

    @Test
    public void historyShowsTheNewestFiveThenTheChosenDateRange() throws Exception {
        // Inserts six rows straight into the store. A seventh row belongs to another patient (id +
        // 1000) and must never appear, even though its date falls inside the ranges chosen below.
        MedicationStore store = new MedicationStore(screen).open();
        String[][] rows = {{"2024-01-05", "Aspirin"}, {"2024-01-15", "Metformin"}, {"2024-01-31", "Insulin"},
                {"2024-02-01", "Atorvastatin"}, {"2024-02-10", "Losartan"}, {"2024-02-20", "Amlodipine"}};
        for (String[] r : rows) {
            store.insertMedication(r[0], "Ann Patient", r[1], "Tablet", "10 mg", 30, "Once a day", "By mouth",
                    "2024-12-31", Integer.parseInt(patientId));
        }
        store.insertMedication("2024-01-20", "Someone Else", "Other", "Tablet", "1 mg", 1, "Once a day",
                "By mouth", "2024-12-31", Integer.parseInt(patientId) + 1000);
        store.close();

        MyPrescriptionsHistoryActivity history = openHistory();
        // With no range chosen, the history shows the five newest rows by medication date, newest
        // first, so the oldest row (Aspirin) is left out.
        assertEquals("Amlodipine\n\nLosartan\n\nAtorvastatin\n\nInsulin\n\nMetformin\n\n",
                history.medicineContent.getText().toString());

        // Choosing a to date before a from date is refused with an alert.
        history.toDateView.performClick();
        assertEquals(history.getString(R.string.fromdatefirst_str), TestSupport.alertMessage());

        choose(history.fromDateView, R.id.dtpFromdate, 2024, 0, 10);
        // After only a from date, the history still shows five entries.
        assertEquals("10-01-2024", history.fromDateView.getText().toString());
        assertEquals(5, history.medicineContent.getText().toString().split("\n\n").length);
        // 10-01-2024 to 31-01-2024 includes the end day: Insulin (31-01) and Metformin (15-01),
        // newest first. Aspirin (05-01) is before the range, and the 20-01 row belongs to another
        // patient.
        choose(history.toDateView, R.id.dtpTodate, 2024, 0, 31);
        assertEquals("31-01-2024", history.toDateView.getText().toString());
        assertEquals("Insulin\n\nMetformin\n\n", history.medicineContent.getText().toString());
        assertEquals("31-01-2024\n\n15-01-2024\n\n", history.dateRecordedContent.getText().toString());
        assertEquals("10 mg\n\n10 mg\n\n", history.strengthContent.getText().toString());
        assertEquals("31-12-2024\n\n31-12-2024\n\n", history.endDateContent.getText().toString());

        // a new from date reloads at once, since a to date is set
        choose(history.fromDateView, R.id.dtpFromdate, 2024, 0, 1);
        // Moving the from date to 01-01 brings Aspirin (05-01) into the range, and it is listed
        // last as the oldest.
        assertEquals("Insulin\n\nMetformin\n\nAspirin\n\n", history.medicineContent.getText().toString());

        // a to date after today springs back to today
        history.toDateView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.dtpTodate);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The to-date picker is capped at today, so a date next year is pulled back to this year;
        // cancelling keeps the previous to date.
        picker.updateDate(thisYear + 1, 0, 1);
        assertEquals(thisYear, picker.getYear());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("31-01-2024", history.toDateView.getText().toString());

        // 01-01 to 04-01 holds no rows, so the no-records alert appears and the content is
        // cleared.
        choose(history.toDateView, R.id.dtpTodate, 2024, 0, 4);
        assertEquals(history.getString(R.string.norecords_str), TestSupport.alertMessage());
        assertEquals("", history.medicineContent.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Fills the form as a patient does: typed fields, choices by position, the end date's picker. */
    private void fill(String medicine, int type, String strength, int unit, String quantity, int frequency,
            int mode, int year, int month, int day) {
        // Each choice field opens a list dialog when clicked, and pickInLatestDialog picks by
        // position. Each click must therefore come right before its pick.
        screen.medicineNameInput.setText(medicine);
        screen.dosageInput.performClick();
        TestSupport.pickInLatestDialog(type);
        screen.strengthInput.setText(strength);
        screen.strengthUnitInput.performClick();
        TestSupport.pickInLatestDialog(unit);
        screen.quantityInput.setText(quantity);
        screen.frequencyInput.performClick();
        TestSupport.pickInLatestDialog(frequency);
        screen.modeInput.performClick();
        TestSupport.pickInLatestDialog(mode);
        // The end date is set through the picker with id dtpdob.
        choose(screen.endDateInput, R.id.dtpdob, year, month, day);
    }

    private static void choose(View field, int pickerId, int year, int month, int day) {
        // Clicking the field opens a dialog holding the given picker; months count from 0, and
        // only OK copies the date into the field.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(pickerId)).updateDate(year, month, day);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private void tapRow(int position) {
        // Clicks the row with no view, using its position as its id as well.
        screen.medicationListView.performItemClick(null, position, position);
    }

    private MyPrescriptionsHistoryActivity openHistory() {
        screen.historyButton.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyPrescriptionsHistoryActivity.class.getName(), next.getComponent().getClassName());
        // Builds the history screen from the captured intent, so it receives the extras the
        // prescriptions screen passed.
        return Robolectric.buildActivity(MyPrescriptionsHistoryActivity.class, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, String>> localMedications(Context c, String patientId) {
        // Opens a new connection for each read and closes it afterwards, returning the rows stored
        // for this patient.
        MedicationStore store = new MedicationStore(c).open();
        List<HashMap<String, String>> rows = store.getMedications(Integer.parseInt(patientId));
        store.close();
        return rows;
    }

    private static JSONArray serverMedications(String patientId) throws Exception {
        // Fetches the rows the server holds for this patient_id.
        return TestSupport.serverRows(R.string.fetchmedications_url, "patient_id", patientId);
    }
}
