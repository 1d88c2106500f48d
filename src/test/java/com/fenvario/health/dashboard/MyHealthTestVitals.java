/*
 * Drives the vital signs page of My Health and the screens it starts, checking what moving to the
 * next page leaves behind: raw values and derived classes staged in the vital preferences file,
 * medical history rows stored locally and on the server, and the alerts or prompts shown when
 * input is refused. The smoking and alcohol questionnaires are started for a result, built as
 * separate Robolectric activities from the captured intent, answered through their spinners, and
 * their results handed back by returnResult. Nothing is staged until the page accepts its input,
 * so the refusal tests check that the preferences stay empty and the pager stays on page 0.
 */
package com.fenvario.health.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvario.health.AlcoholQusActivity;
import com.fenvario.health.MyHealthFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.SmokingQuesActivity;
import com.fenvario.health.TestSupport;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.VitalSignsDatabase;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Health page 1: vital signs, the smoking and alcohol questionnaires, medical history flags. */
@RunWith(RobolectricTestRunner.class)
public class MyHealthTestVitals extends MyHealthTestBase {

    @Test
    public void vitalSignsAreStagedForTheNextPages() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        assertEquals("150", vitals.sbpField.getText().toString());
        assertEquals("95", vitals.dbpField.getText().toString());
        // The pounds field is filled from the kilograms typed: 70 × 2.2 = 154.00.
        assertEquals("154.00", vitals.weightLbsField.getText().toString());

        // Moving on is what stages the values; before this the preferences file is empty.
        vitals.nextButton.performClick();
        idle();

        SharedPreferences staged = prefs(R.string.prefevital_file);
        // Raw values are staged as strings in the form they were typed.
        assertEquals("170", staged.getString("Height", null));
        assertEquals("70", staged.getString("Weight", null));
        assertEquals("150", staged.getString("SBP", null));
        assertEquals("95", staged.getString("DBP", null));
        assertEquals("90", staged.getString("Waist", null));
        assertEquals("100", staged.getString("Hip", null));
        // Smoking and sedentary life stay "No" because fillVitals ticks neither box.
        assertEquals("No", staged.getString("Smoking", null));
        assertEquals("No", staged.getString("SedentaryLife", null));
        // 70 / 1.70^2 = 24.22; 150 - 95 = 55
        assertEquals("24.22", staged.getString("BMI", null));
        // Pulse pressure is staged as a floating-point value, hence "55.0" rather than "55".
        assertEquals("55.0", staged.getString("PulsePressure", null));
        // female, Chinese: waist 0.90 m > 0.80 is central obesity; BMI 24.22 > 24 is pre-obesity
        assertEquals("Central Obesity#BMI: Pre Obesity;", staged.getString("DiabetesRisk", null));
        assertEquals("Pre Obesity", staged.getString("ObesityClass", null));
        // Defaults of -1 make a missing numeric key fail instead of matching by chance.
        assertEquals(1, staged.getInt("ObesityNumber", -1));
        // 150/95: systolic 140-159 with diastolic 90-99
        assertEquals("Grade 1 Hypertension", staged.getString("HypertensionGrade", null));
        assertEquals(2, staged.getInt("HypertensionNumber", -1));
        assertEquals(1, currentPage(activity));
    }

    @Test
    public void vitalSignsAreStagedUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Reruns the whole staging test under a locale whose decimal separator is a comma; the
        // same dot-formatted strings such as "24.22" and "154.00" are expected.
        Locale.setDefault(Locale.GERMANY);
        try {
            vitalSignsAreStagedForTheNextPages();
        } finally {
            // Restored in finally, so the default locale does not leak into other tests even when
            // an assertion fails.
            Locale.setDefault(before);
        }
    }

    /** Ticks a lifestyle box, answers yes to its prompt and returns the questionnaire it opens. */
    static <T extends Activity> T openQuestionnaire(MyHealthFragmentActivity activity, CheckBox box,
            String title, Class<T> screen) {
        // Ticking the box shows a prompt whose header is checked against the expected title; yes
        // starts the questionnaire for a result.
        box.performClick();
        Dialog prompt = latestDialog();
        assertEquals(title, ((TextView) prompt.findViewById(R.id.tview_header)).getText().toString());
        prompt.findViewById(R.id.btn_yes).performClick();
        // Peeking leaves the intent queued, so returnResult can take it later with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Robolectric records the start without creating the activity, so it is built here from
        // the same intent and gets its extras.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static void answer(Activity questionnaire, int[] spinnerIds, int[] positions) {
        // Spinner ids and positions are paired by index; positions must be at least as long as
        // spinnerIds.
        for (int i = 0; i < spinnerIds.length; i++) {
            ((Spinner) questionnaire.findViewById(spinnerIds[i])).setSelection(positions[i]);
        }
        // Lets selection listeners that were posted to the main looper run before the answers are
        // saved.
        idle();
    }

    /** Hands the questionnaire's result back to My Health, as the system does when it finishes. */
    static void returnResult(MyHealthFragmentActivity activity, Activity questionnaire) {
        // The questionnaire must have finished after its save; the result code and intent set on
        // it are then delivered to My Health as the system would.
        assertTrue(questionnaire.isFinishing());
        ShadowActivity shadow = shadowOf(questionnaire);
        // This takes the intent that openQuestionnaire only peeked, so each questionnaire's result
        // is matched to its own request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void smokingQuestionnaireScoreIsStagedWithTheVitals() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        Activity smoking = openQuestionnaire(activity, vitals.smokingCheckBox,
                activity.getString(R.string.smoking_switch), SmokingQuesActivity.class);
        // 6-30 minutes (2), finds it hard to refrain (1), would hate to give up another (0),
        // 21-30 a day (2), not more in the morning (0), smokes when ill (1): 6
        answer(smoking, new int[] {R.id.spin_firstcigarette, R.id.spin_refraintcigarette, R.id.spin_hatecigarette,
                R.id.spin_howmnycigarette, R.id.spin_frequentcigarette, R.id.spin_sickcigarette},
                new int[] {1, 0, 1, 2, 1, 0});
        // Back on an unsaved questionnaire does not finish it.
        smoking.onBackPressed();
        assertFalse(smoking.isFinishing());
        smoking.findViewById(R.id.btn_smokingquestionnairesave).performClick();
        returnResult(activity, smoking);

        vitals.nextButton.performClick();
        idle();
        SharedPreferences staged = prefs(R.string.prefevital_file);
        // A returned result marks smoking "Yes" and stages its score alongside the vitals.
        assertEquals("Yes", staged.getString("Smoking", null));
        assertEquals(6, staged.getInt("SmokingScore", -1));
    }

    @Test
    public void alcoholQuestionnaireScoreIsStagedWithTheVitals() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        Activity alcohol = openQuestionnaire(activity, vitals.alcoholCheckBox,
                activity.getString(R.string.alcoholic_switch), AlcoholQusActivity.class);
        // 2-3 times a week (3), 3-4 units (1), six or more monthly (2), failed to do what was
        // expected less than monthly (1), injury during the last year (4), told to cut down but
        // not in the last year (2), the rest never (0): 13
        answer(alcohol, ALCOHOL_SPINNERS, new int[] {3, 1, 2, 0, 1, 0, 0, 0, 2, 1});
        alcohol.findViewById(R.id.btn_alcoholquestionnairesave).performClick();
        returnResult(activity, alcohol);

        vitals.nextButton.performClick();
        idle();
        SharedPreferences staged = prefs(R.string.prefevital_file);
        // As with smoking, the returned score and a "Yes" flag are staged when the page moves on.
        assertEquals("Yes", staged.getString("Alcohol", null));
        assertEquals(13, staged.getInt("AlcoholScore", -1));
    }

    @Test
    public void alcoholQuestionnaireWithNoDrinkingScoresOne() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        Activity alcohol = openQuestionnaire(activity, vitals.alcoholCheckBox,
                activity.getString(R.string.alcoholic_switch), AlcoholQusActivity.class);
        // new int[10] picks the first option of all ten spinners; fillVitals is not called, since
        // only the returned score is checked.
        answer(alcohol, ALCOHOL_SPINNERS, new int[10]);
        alcohol.onBackPressed();
        assertFalse(alcohol.isFinishing());

        alcohol.findViewById(R.id.btn_alcoholquestionnairesave).performClick();

        // Even with every first option chosen, the score handed back is 1.
        assertEquals(1, shadowOf(alcohol).getResultIntent().getIntExtra("ALCOHOLSCORE", -1));
        returnResult(activity, alcohol);
        // The returned score lands in the page's alcoholScore field directly, before anything is
        // saved.
        assertEquals(1, vitals.alcoholScore);
    }

    /**
     * The ten spinners in the order the answer arrays give their positions.
     */
    static final int[] ALCOHOL_SPINNERS = {R.id.spin_alcoholcontainedrink, R.id.spin_alcoholunitsperday,
            R.id.spin_sixormoreunits, R.id.spin_notabletostop, R.id.spin_failtodo, R.id.spin_needinthemorning,
            R.id.spin_feelingofguilt, R.id.spin_unabletoremember, R.id.spin_youorsomebodyinjured,
            R.id.spin_suggestiontocutdown};

    /** Ticks a medical history box and answers its treatment question. */
    static void answerTreatment(CheckBox box, String title, int buttonId) {
        // Ticking a medical history box shows a treatment prompt; buttonId answers it yes or no.
        box.performClick();
        Dialog prompt = latestDialog();
        assertEquals(title, ((TextView) prompt.findViewById(R.id.tview_header)).getText().toString());
        prompt.findViewById(buttonId).performClick();
    }

    static HashMap<?, ?> storedMedicalHistory() {
        // Reads the stored row back through the same MedicalInfoDatabase that storePersonalDetails
        // writes with.
        MedicalInfoDatabase medical = new MedicalInfoDatabase(context());
        medical.open();
        HashMap<?, ?> row = medical.getMedicalInfo(patientId());
        medical.close();
        return row;
    }

    @Test
    public void medicalHistoryFlagsAreStoredAndSent() throws Exception {
        // Starts with a medical info row of all "No" already stored, so the flags below are read
        // from that row after saving.
        MyHealthFragmentActivity activity = openMyHealthAfterPersonalDetails();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        vitals.sedentaryCheckBox.performClick();
        // Ticking the box records the condition as "Yes" whichever treatment answer is given; only
        // the treatment column follows the button.
        answerTreatment(vitals.diabetesCheckBox, "Diabetic", R.id.btn_yes);
        answerTreatment(vitals.hypertensionCheckBox, "Hypertensive", R.id.btn_no);

        vitals.nextButton.performClick();
        // The toast shows once the medical info save has finished, so the stored and sent rows can
        // be read after it.
        assertTrue(TestSupport.waitFor(() -> "My info recorded".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        assertEquals("Yes", prefs(R.string.prefevital_file).getString("SedentaryLife", null));
        HashMap<?, ?> stored = storedMedicalHistory();
        assertEquals("Yes", stored.get(activity.getString(R.string.tag_diabetic)));
        assertEquals("Yes", stored.get(activity.getString(R.string.tag_diabetictreatment)));
        assertEquals("Yes", stored.get(activity.getString(R.string.tag_hypertensive)));
        assertEquals("No", stored.get(activity.getString(R.string.tag_hypertensivetreatment)));
        JSONObject sent = fetch(R.string.fetchmedicalinfo_url).getJSONObject(activity.getString(R.string.data_str));
        assertEquals("Yes", sent.getString(activity.getString(R.string.tag_diabetic)));
        assertEquals("Yes", sent.getString(activity.getString(R.string.tag_diabetictreatment)));
        assertEquals("Yes", sent.getString(activity.getString(R.string.tag_hypertensive)));
        assertEquals("No", sent.getString(activity.getString(R.string.tag_hypertensivetreatment)));
        // Online, the flags reach the server, and medicalupdate stays false.
        assertFalse(prefs(R.string.prefecountoffrec).getBoolean("medicalupdate", false));
        assertEquals(1, currentPage(activity));
    }

    @Test
    public void medicalHistoryFlagsSavedOfflineAreMarkedForUpload() throws Exception {
        MyHealthFragmentActivity activity = openMyHealthAfterPersonalDetails();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        answerTreatment(vitals.hypertensionCheckBox, "Hypertensive", R.id.btn_yes);
        // Offline, the flags are stored locally and medicalupdate is set for a later upload; the
        // server reply has no data key.
        TestSupport.setOnline(false);

        vitals.nextButton.performClick();
        idle();

        assertEquals("Yes", storedMedicalHistory().get(activity.getString(R.string.tag_hypertensivetreatment)));
        assertTrue(prefs(R.string.prefecountoffrec).getBoolean("medicalupdate", false));
        assertFalse(fetch(R.string.fetchmedicalinfo_url).has(activity.getString(R.string.data_str)));
        assertEquals(1, currentPage(activity));
    }

    @Test
    public void incompleteVitalSignsAreRefused() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);

        // With every field empty, the page refuses with the all-fields message.
        vitals.nextButton.performClick();
        assertEquals(activity.getString(R.string.allfieldsempty_str), alertMessage());

        fillVitals(vitals);
        // A waist of 50 is refused with the waist message, even with every other field valid.
        vitals.waistField.setText("50");
        vitals.nextButton.performClick();
        assertEquals(activity.getString(R.string.waistabove_str), alertMessage());

        vitals.waistField.setText("90");
        // Cancelling the pressure picker clears the field it was opened from, so the previously
        // picked 95 is gone.
        vitals.dbpField.performClick();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("", vitals.dbpField.getText().toString());
        vitals.nextButton.performClick();
        assertEquals(activity.getString(R.string.dbp_str), alertMessage());

        // None of the three refusals staged anything, and the pager stays on page 0.
        assertTrue(prefs(R.string.prefevital_file).getAll().isEmpty());
        assertEquals(0, currentPage(activity));
    }

    @Test
    public void lifestyleMustBeAnsweredBeforeSaving() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        vitals.heightCmField.setText("170");
        vitals.weightKgField.setText("70");
        // The lifestyle section starts hidden.
        assertEquals(View.GONE, vitals.lifestyleContentLayout.getVisibility());

        // The first attempt is refused and opens the lifestyle section itself; the second attempt
        // then goes through and stages sedentary life as "No".
        vitals.nextButton.performClick();

        assertEquals("Please consider living life style", alertMessage());
        assertEquals(View.VISIBLE, vitals.lifestyleContentLayout.getVisibility());
        assertTrue(prefs(R.string.prefevital_file).getAll().isEmpty());
        vitals.nextButton.performClick();
        assertEquals("No", prefs(R.string.prefevital_file).getString("SedentaryLife", null));
    }

    @Test
    public void feetAndPoundsAreSavedInCentimetresAndKilograms() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        fillVitals(vitals);
        vitals.heightCmField.setText("");
        vitals.weightKgField.setText("");
        // Switching to feet lets the height be chosen from a list; "5.10" is looked up by value,
        // so the test does not depend on the array's order.
        vitals.cmsCheckBox.performClick();
        vitals.heightField.performClick();
        ListView heights = (ListView) latestDialog().findViewById(R.id.lstview_country);
        int item = Arrays.asList(activity.getResources().getStringArray(R.array.heights_array)).indexOf("5.10");
        heights.performItemClick(null, item, item);
        // Pounds are typed after switching units, and the kilogram field is refilled from them.
        vitals.lbsCheckBox.performClick();
        vitals.weightLbsField.setText("154");

        // 5 ft 10 in = 70 in = 177.80 cm; 154 lb / 2.2 = 70.00 kg
        assertEquals("177.80", vitals.heightCmField.getText().toString());
        assertEquals("70.00", vitals.weightKgField.getText().toString());
        vitals.nextButton.performClick();
        idle();

        SharedPreferences staged = prefs(R.string.prefevital_file);
        assertEquals("177.80", staged.getString("Height", null));
        assertEquals("70.00", staged.getString("Weight", null));
        // 70 / 1.778^2 = 22.14
        assertEquals("22.14", staged.getString("BMI", null));
    }

    @Test
    public void anUnchangedWeightMustBeConfirmed() throws Exception {
        TestSupport.signIn();
        VitalSignsDatabase earlier = new VitalSignsDatabase(context());
        earlier.open();
        // A previous record is inserted directly, and the page fills the weight field from it as
        // "70.0".
        earlier.insertVitalSigns("170", "70", "120", "80", "90", "100", "No", 0, "No", 0, "No", "2026-01-05", patientId());
        earlier.close();
        MyHealthFragmentActivity activity = showMyHealth();
        VitalSignsFragment vitals = page(activity, 0);
        assertEquals("70.0", vitals.weightKgField.getText().toString());
        // Only the pressures and the lifestyle section are set; height and weight stay as filled
        // in from the earlier record.
        pickPressure(vitals.sbpField, 150);
        pickPressure(vitals.dbpField, 95);
        vitals.lifestyleLayout.performClick();

        // An unchanged weight is not staged straight away: a question asks the patient to confirm
        // it, and only yes stages it and moves to page 1.
        vitals.nextButton.performClick();

        Dialog question = latestDialog();
        assertEquals("Your previous weight was 70.0kg,is it still the same?",
                ((TextView) question.findViewById(R.id.tview_description)).getText().toString());
        assertTrue(prefs(R.string.prefevital_file).getAll().isEmpty());
        question.findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals("70.0", prefs(R.string.prefevital_file).getString("Weight", null));
        assertEquals(1, currentPage(activity));
    }

    static Dialog shownDialogSaying(String message) {
        // Searches every dialog shown so far rather than only the latest, since opening the page
        // shows several; dialogs without a description view are passed over, and null means none
        // matched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.tview_description);
            if (text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void openingTheVitalsPageAdvisesThePatientByAge() throws Exception {
        MyHealthFragmentActivity activity = openMyHealth();

        // born 1970-05-20, so over 30 and 45: the PAP smear question and the yearly screening
        String due = LocalDate.now().plusDays(365).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertNotNull(shownDialogSaying("You are within the recommended age for diabetes and dyslipidemia screening even"
                + " in the absence of other risk factors, your next screening is due on the " + due
                + ". Screen for risk factors associated with diabetes and dyslipidemia on each clinic visit."));
        Dialog papSmear = shownDialogSaying(
                "You are within the recommended age group for PAP smear.Do you have PAP smear results?");
        assertNotNull(papSmear);
        // Yes closes the PAP smear question and shows a toast.
        papSmear.findViewById(R.id.btn_yes).performClick();
        assertFalse(papSmear.isShowing());
        assertEquals("Work in progress!", ShadowToast.getTextOfLatestToast());
    }
}
