/*
 * Tests the two onboarding pages of PersonalDetailsFragmentActivity: family history on page 0 and
 * medical conditions on page 1. Before each test, the patient from NewPatientTestBase gets
 * all-"No" medical answers stored locally, the activity is built, and both page fragments are
 * found by their pager tags. The tests pick values, press buttons and answer dialogs. They then
 * compare what the server returns through fetch with the rows stored locally. A separate test
 * turns the network off to show that alerts stop progress and that nothing is saved.
 */
package com.fenvario.health.dashboard;

import static com.fenvario.health.TestSupport.tapAndPick;
import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvario.health.HomeActivity;
import com.fenvario.health.NewPatientTestBase;
import com.fenvario.health.PersonalDetailsFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.TestSupport;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding after the email check: family history (page 1) and medical conditions (page 2). */
@RunWith(RobolectricTestRunner.class)
public class FamilyHistoryTestOnboarding extends NewPatientTestBase {

    private PersonalDetailsFragmentActivity details;
    private FamilyHistoryFragment history;
    private MedicalInfoFragment medical;

    @Before
    public void openOnboarding() throws Exception {
        // registration stores the all-"No" answers locally, as dashboard.MedicalInfoTask does
        MedicalInfoDatabase answers = new MedicalInfoDatabase(app).open();
        answers.insertMedicalInfo("No", "No", "No", "No", "No", "No", "No", "No", patientId);
        answers.close();
        details = Robolectric.buildActivity(PersonalDetailsFragmentActivity.class).setup().get();
        // Pages are found by tags of the form android:switcher:<pager id>:<position>, so both
        // fragments must be attached once setup() has returned.
        history = (FamilyHistoryFragment) page(0);
        medical = (MedicalInfoFragment) page(1);
    }

    @Test
    public void familyPageSavesTheListAndMovesToMedicalPage() throws Exception {
        tapAndPick(history.diagnosisField, 0);
        // tapAndPick opens a field's choices and selects the given index. Here that is diagnosis 0
        // with member 1.
        tapAndPick(history.memberField, 1);
        history.addMemberButton.performClick();
        assertEquals(View.GONE, history.infoView.getVisibility());
        // Adding the same pair a second time is refused with an alert.
        history.addMemberButton.performClick();
        assertEquals(app.getString(R.string.family_already_str), TestSupport.alertMessage());
        // The second pair, diagnosis 1 with member 0, becomes "Father has Hypertension".
        tapAndPick(history.diagnosisField, 1);
        tapAndPick(history.memberField, 0);
        history.addMemberButton.performClick();
        assertEquals(2, history.familyListView.getAdapter().getCount());
        // Tapping the first row asks for confirmation, and choosing yes removes it, so only the
        // second pair is left.
        history.familyListView.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Collections.singletonList("Father has Hypertension"), history.members);

        history.doneButton.performClick();
        // Saving is asynchronous, so waitFor polls until the pager moves on to the medical page.
        assertTrue(TestSupport.waitFor(() -> pager().getCurrentItem() == 1));
        JSONObject sent = fetch(R.string.fetchfamilyhistory_url);
        // The server receives the diagnosis ids and the names as bracketed list strings. The local
        // store keeps the same two strings.
        assertEquals("[12]", sent.getString(app.getString(R.string.tag_familydiagnosisid)));
        assertEquals("[Father has Hypertension]", sent.getString(app.getString(R.string.tag_familyhistoryname)));
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        HashMap<?, ?> stored = dao.findByPatient(patientId);
        dao.close();
        assertEquals("[12]", stored.get(app.getString(R.string.tag_familydiagnosisid)));
        assertEquals("[Father has Hypertension]", stored.get(app.getString(R.string.tag_familyhistoryname)));
        // Back does not leave onboarding
        details.onBackPressed();
        // The activity overrides back so that onboarding cannot be left this way.
        assertFalse(details.isFinishing());
    }

    @Test
    public void medicalPageSendsTheAnswersAndOpensHome() throws Exception {
        medical.diabeticCheckBox.performClick();
        // Ticking a condition opens a dialog that asks about its treatment, and yes records the
        // treatment as "Yes".
        Dialog treatment = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.diabetic_tview), textOf(treatment, R.id.tview_header));
        assertEquals(app.getString(R.string.dialog_treatment), textOf(treatment, R.id.tview_description));
        treatment.findViewById(R.id.btn_yes).performClick();
        medical.hypertensionCheckBox.performClick();
        assertEquals(app.getString(R.string.hypertensive_tview),
                textOf(ShadowDialog.getLatestDialog(), R.id.tview_header));
        // No for hypertension leaves its treatment answer as "No" while the condition itself is
        // still "Yes".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        medical.polycysticCheckBox.performClick();
        medical.cardiovascularCheckBox.performClick();

        medical.nextButton.performClick();
        Intent next = TestSupport.waitForNextActivity(details);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(details.isFinishing());
        // Expected answers in key order. Pregnancy diabetes and high cholesterol were never
        // ticked, so they stay "No".
        String[] expected = {"No", "No", "Yes", "Yes", "Yes", "No", "Yes", "Yes"};
        int[] keys = {R.string.tag_diabetes_pregnancy, R.string.tag_hypercholesterol, R.string.tag_polycystic,
                R.string.tag_CVD, R.string.tag_hypertensive, R.string.tag_hypertensivetreatment,
                R.string.tag_diabetic, R.string.tag_diabetictreatment};
        JSONObject sent = fetch(R.string.fetchmedicalinfo_url);
        MedicalInfoDatabase answers = new MedicalInfoDatabase(app).open();
        HashMap<?, ?> stored = answers.getMedicalInfo(patientId);
        answers.close();
        for (int i = 0; i < keys.length; i++) {
            String key = app.getString(keys[i]);
            // The same answer must reach the server and the local database.
            assertEquals(key, expected[i], sent.getString(key));
            assertEquals(key, expected[i], stored.get(key));
        }
    }

    @Test
    public void untickedConditionIsSentAsNoWithItsTreatment() throws Exception {
        medical.diabeticCheckBox.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Unticking the condition after answering yes resets both the condition and its treatment
        // to "No".
        medical.diabeticCheckBox.performClick();
        medical.hypertensionCheckBox.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        medical.hypertensionCheckBox.performClick();
        medical.nextButton.performClick();
        TestSupport.waitForNextActivity(details);
        JSONObject sent = fetch(R.string.fetchmedicalinfo_url);
        for (int key : new int[] {R.string.tag_diabetic, R.string.tag_diabetictreatment,
                R.string.tag_hypertensive, R.string.tag_hypertensivetreatment}) {
            assertEquals(app.getString(key), "No", sent.getString(app.getString(key)));
        }
    }

    @Test
    public void alertsKeepOnboardingWhereItIsAndSaveNothing() throws Exception {
        history.addMemberButton.performClick();
        assertEquals(app.getString(R.string.diagnosisempty_str), TestSupport.alertMessage());
        tapAndPick(history.diagnosisField, 0);
        history.addMemberButton.performClick();
        assertEquals(app.getString(R.string.familymemberempty_str), TestSupport.alertMessage());
        assertTrue(history.members.isEmpty());

        tapAndPick(history.memberField, 0);
        history.addMemberButton.performClick();
        // Going offline only after a member has been added shows that the alert, not an empty
        // list, is what stops saving.
        TestSupport.setOnline(false);
        history.doneButton.performClick();
        assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        assertEquals(0, pager().getCurrentItem());
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        // No family history row is stored for the patient while offline.
        assertEquals(0, dao.countByPatient(patientId));
        dao.close();

        medical.nextButton.performClick();
        assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        // No activity is started, and the medical page stays open.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    private ViewPager pager() {
        return (ViewPager) details.findViewById(R.id.pager);
    }

    private android.support.v4.app.Fragment page(int position) {
        return details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The patient's record as the server returns it to the app's download. */
    private JSONObject fetch(int url) throws Exception {
        // Asks the server for the patient's record by id and returns the object held under the
        // data key.
        return TestSupport.serverCall(url, app.getString(R.string.tag_patientid), String.valueOf(patientId))
                .getJSONObject(app.getString(R.string.data_str));
    }
}
