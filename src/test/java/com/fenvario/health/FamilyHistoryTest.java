/*
 * Robolectric tests of FamilyHistoryActivity, the screen where a patient's family history is
 * edited. A row pairs a picked diagnosis with a picked family member and is kept in two parallel
 * lists: diagnosisIds and familyNames. Deletion takes a Yes in a confirm dialog. Done saves both
 * lists to the local FamilyHistoryDao and sends them to the server. When offline, it sets a
 * shared-preference flag instead of sending. The helpers write and read the DAO row for patientId
 * and fetch the server's copy, so each test can compare both sides.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.tapAndPick;
import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenvario.health.database.FamilyHistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Family history edited later, from home: FamilyHistoryActivity, its pickers, list, dialogs and save. */
@RunWith(RobolectricTestRunner.class)
public class FamilyHistoryTest extends NewPatientTestBase {

    @Test
    public void editedHistoryIsStoredLocallyAndSent() throws Exception {
        FamilyHistoryActivity screen = Robolectric.buildActivity(FamilyHistoryActivity.class).setup().get();
        // Index 1 of each picker gives "Hypertension" and "Mother", as the next asserts show.
        tapAndPick(screen.diagnosisField, 1);
        tapAndPick(screen.memberField, 1);
        assertEquals("Hypertension", screen.diagnosisField.getText().toString());
        assertEquals("Mother", screen.memberField.getText().toString());
        screen.addMemberButton.performClick();
        tapAndPick(screen.diagnosisField, 0);
        tapAndPick(screen.memberField, 0);
        screen.addMemberButton.performClick();
        assertEquals(2, screen.historyList.getAdapter().getCount());
        // Rows read "<member> has <diagnosis>", and new rows are appended at the end.
        assertEquals("Father has Diabetes", screen.historyList.getAdapter().getItem(1));

        screen.doneButton.performClick();
        // The upload is asynchronous, so the test waits for the updated alert before reading
        // anything back.
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.familyhupdated_str).equals(TestSupport.alertMessage())));
        // member position then diagnosis position, both counted from 1
        HashMap<String, String> stored = stored();
        // Mother (member 2) with Hypertension (diagnosis 2) gives "22"; Father with Diabetes gives
        // "11". Both lists are stored as bracketed, comma-separated text.
        assertEquals("[22, 11]", stored.get(app.getString(R.string.tag_familydiagnosisid)));
        assertEquals("[Mother has Hypertension, Father has Diabetes]", stored.get(app.getString(R.string.tag_familyhistoryname)));
        // The server wraps the history in an object under the data_str key.
        JSONObject sent = fetch().getJSONObject(app.getString(R.string.data_str));
        assertEquals("[22, 11]", sent.getString(app.getString(R.string.tag_familydiagnosisid)));
        assertEquals("[Mother has Hypertension, Father has Diabetes]", sent.getString(app.getString(R.string.tag_familyhistoryname)));
    }

    @Test
    public void latestStoredHistoryIsListedAndARowGoesOnlyOnYes() throws Exception {
        store("[11]", "[Father has Diabetes]");
        // Two stored rows exist, and the screen lists only the second, later one.
        store("[12, 23]", "[Father has Hypertension, Mother has Heart disease]");
        FamilyHistoryActivity screen = Robolectric.buildActivity(FamilyHistoryActivity.class).setup().get();
        // The stored text "[12, 23]" is split back into a list of id strings.
        assertEquals(Arrays.asList("12", "23"), screen.diagnosisIds);
        assertEquals(Arrays.asList("Father has Hypertension", "Mother has Heart disease"), screen.familyNames);
        assertEquals(2, screen.historyList.getAdapter().getCount());

        screen.historyList.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deleteheader_str), textOf(confirm, R.id.tview_header));
        // No closes the dialog and leaves both lists unchanged.
        confirm.findViewById(R.id.btn_no).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, screen.familyNames.size());

        screen.historyList.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Yes removes the id and the name at the same position, keeping the two lists aligned.
        assertEquals(Collections.singletonList("23"), screen.diagnosisIds);
        assertEquals(Collections.singletonList("Mother has Heart disease"), screen.familyNames);
        assertEquals(1, screen.historyList.getAdapter().getCount());
    }

    @Test
    public void addNeedsBothPicksAndRefusesARepeat() throws Exception {
        FamilyHistoryActivity screen = Robolectric.buildActivity(FamilyHistoryActivity.class).setup().get();
        screen.addMemberButton.performClick();
        // The diagnosis is checked before the member, so an empty form reports the diagnosis.
        assertEquals(app.getString(R.string.diagnosisempty_str), TestSupport.alertMessage());
        tapAndPick(screen.diagnosisField, 2);
        screen.addMemberButton.performClick();
        assertEquals(app.getString(R.string.familymemberempty_str), TestSupport.alertMessage());
        tapAndPick(screen.memberField, 3);
        screen.addMemberButton.performClick();
        assertEquals(Collections.singletonList("Sister has Heart disease"), screen.familyNames);
        // Diagnosis index 2 (position 3) and member index 3 (position 4) give "43".
        assertEquals(Collections.singletonList("43"), screen.diagnosisIds);
        screen.addMemberButton.performClick();
        // Adding the same pair again is refused, and neither list grows.
        assertEquals(app.getString(R.string.family_already_str), TestSupport.alertMessage());
        assertEquals(1, screen.familyNames.size());
        assertEquals(1, screen.diagnosisIds.size());
    }

    @Test
    public void offlineSaveKeepsTheListLocallyAndMarksItForUpload() throws Exception {
        store("[11]", "[Father has Diabetes]");
        FamilyHistoryActivity screen = Robolectric.buildActivity(FamilyHistoryActivity.class).setup().get();
        // The connection is cut after the screen has loaded its stored row.
        TestSupport.setOnline(false);
        screen.historyList.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        screen.doneButton.performClick();

        // Saving offline sets "familyupdate" in the prefecountoffrec preferences to true.
        assertTrue(app.getSharedPreferences(app.getString(R.string.prefecountoffrec), 0).getBoolean("familyupdate", false));
        // The emptied list is still saved locally, as "[]".
        assertEquals("[]", stored().get(app.getString(R.string.tag_familydiagnosisid)));
        // The server's fetch does not answer with response_true_str, because nothing was sent to
        // it.
        assertNotEquals(app.getString(R.string.response_true_str), fetch().getString(app.getString(R.string.response_str)));
        // an emptied list reads back as no entries at all
        FamilyHistoryActivity again = Robolectric.buildActivity(FamilyHistoryActivity.class).setup().get();
        assertTrue(again.familyNames.isEmpty());
        assertTrue(again.diagnosisIds.isEmpty());
        assertEquals(0, again.historyList.getAdapter().getCount());
    }

    private void store(String ids, String names) {
        // open() returns the DAO itself, so it can be chained; each helper closes it before
        // returning.
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        dao.insert(ids, names, patientId);
        dao.close();
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> stored() {
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        // The row comes back as a map keyed by the tag strings used in the asserts.
        HashMap<String, String> row = dao.findByPatient(patientId);
        dao.close();
        return row;
    }

    /** The patient's family history as the server returns it to the app's download. */
    private JSONObject fetch() throws Exception {
        // Fetches through the same server endpoint the app downloads from, keyed by patient id.
        return TestSupport.serverCall(R.string.fetchfamilyhistory_url, app.getString(R.string.tag_patientid),
                String.valueOf(patientId));
    }
}
