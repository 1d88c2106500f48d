/*
 * Robolectric tests for the six-tab health profile screen. Each test signs a patient in with
 * signIn and writes one or more My Health records with Rec.save. It then opens the tab pager on
 * one tab with openTab and asserts the texts, progress bars and info dialogs that tab shows. Every
 * record goes through the app's own stores in the order the save screen uses, and each child row
 * is keyed by the id that the vital signs insert returns, so the fragments read the rows back as
 * real data. The helpers text, infoAfterClick, fragment and readAloud read views, the latest
 * dialog and the speech engine shadow.
 */
package com.fenvario.health.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.TestSupport;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.tutorial.TutRiskProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Health profile (grid 1 / menu 1): six tabs that read the local database only. The readings are
 * stored through the app's own stores, the way the My Health save (LaboratoryFragment.saveRecords)
 * stores one record, and each tab is checked for what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthProfileTest {

    /**
     * Patient id written into the session (as a string) and into every store row; the two must
     * match, or the tabs would find no rows for the signed-in patient.
     */
    static final int PATIENT = 7;

    /** A signed-in patient of the given age (born on 1 January, so the age holds all year). */
    static Context signIn(int age, String gender, String race) {
        // The application context is shared by the session, the stores and the string lookups the
        // tests make later.
        Context c = RuntimeEnvironment.getApplication();
        // The birth year is the current year minus age, with a 1 January birth date, so the
        // birthday has already passed on any day the test runs and the computed age equals the age
        // passed in.
        String dob = (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01";
        // The session keeps the id as a string, so String.valueOf(PATIENT) must be used to match
        // the int written by the stores.
        new SessionManager(c).saveSession(String.valueOf(PATIENT), "Ann Patient", gender, race, dob, "", "5",
                "2015-01-01");
        // As LoginActivity.initialize and onCreate do on every start: every store once (the shared
        // database file is created from their statements), and the screen logger (logtoscreen).
        TestSupport.createEveryStore();
        LogDispatcher.setListeners(new ArrayList<Integer>(Arrays.asList(1001)));
        // The context is returned so tests can resolve string resources for their expected texts.
        return c;
    }

    /** The answers of the onboarding medical questions, as MedicalInfoTask stores them. */
    static void medicalInfo(String diabetic, String diabeticTreatment, String hypertensive, String hypertensiveTreatment) {
        // open() returns the database itself, which lets the insert be chained onto the new
        // connection; the connection is closed right after the single insert.
        MedicalInfoDatabase db = new MedicalInfoDatabase(RuntimeEnvironment.getApplication()).open();
        // The argument order of the insert differs from this helper's: the hypertension pair comes
        // before the diabetes pair, and the first four answers are always "No".
        db.insertMedicalInfo("No", "No", "No", "No", hypertensive, hypertensiveTreatment, diabetic, diabeticTreatment, PATIENT);
        db.close();
    }

    /**
     * One My Health record: the vital signs row, then the vital results, symptoms, laboratory and
     * health results rows under its id, as LaboratoryFragment.saveRecords writes them. Values not
     * entered are "0", as that screen stores them.
     */
    static class Rec {
        /**
         * The default date is later than the dates the tests pass to on(), so an unchanged Rec is
         * always the latest record of a test.
         */
        String date = "2024-03-15";
        /**
         * A string of "0" means not entered; bmi below is not derived from height and weight here,
         * so each test sets it to the value it expects the screen to show.
         */
        String height = "160", weight = "60", sbp = "0", dbp = "0", waist = "0", hip = "0";
        String smoking = "No", alcohol = "No", sedentary = "Yes";
        /**
         * Scores default to 0, which the alcohol case table reads as an assessment that was not
         * done.
         */
        int smokingScore, alcoholScore;
        double bmi;
        String obesityRank = "", obesityClass = "Normal BMI";
        int obesityNumber;
        /**
         * Symptoms are stored as the text of a bracketed list; "[]" is a record with no symptoms
         * ticked.
         */
        String symptoms = "[]";
        String random = "0", fasting = "0", hba1c = "0", hdl = "0", ldl = "0", total = "0", trig = "0",
                creatinine = "0", ogtt = "0", pre = "0", post = "0", albumin = "0", hscrp = "0";
        /**
         * Empty strings and zero numbers stand for no stored classification, which makes the tab
         * compute or skip that result.
         */
        String diabetesState = "", htnGrade = "", htnLevel = "", dysState = "";
        int diabetesNumber, htnNumber, dysNumber;

        /**
         * Returns this so a record can be built and dated in one expression, as in new
         * Rec().on(...).
         */
        Rec on(String date) {
            this.date = date;
            return this;
        }

        /**
         * Writes one record across five stores; each store is opened, written once and closed
         * before the next is opened.
         */
        void save() {
            Context c = RuntimeEnvironment.getApplication();
            VitalSignsDatabase vitals = new VitalSignsDatabase(c).open();
            // The vital signs row must be inserted first, because the id it returns links the
            // obesity, symptom, laboratory and result rows to it.
            int id = vitals.insertVitalSigns(height, weight, sbp, dbp, waist, hip, smoking, smokingScore, alcohol,
                    alcoholScore, sedentary, date, PATIENT);
            vitals.close();
            ObesityDb obesity = new ObesityDb(c).open();
            // obesityRank is passed twice, and the hypertension grade and number are also stored
            // in the vital result row, not only in the health results row.
            obesity.insertVitalResult(bmi, 0, obesityRank, obesityRank, "", obesityClass, obesityNumber, htnGrade,
                    htnNumber, date, PATIENT, id);
            obesity.close();
            SymptomStore symptomStore = new SymptomStore(c).open();
            // The same symptom list fills both symptom columns.
            symptomStore.insertSymptom(symptoms, symptoms, date, PATIENT, id);
            symptomStore.close();
            LaboratoryDatabase lab = new LaboratoryDatabase(c).open();
            // The fixed "0" and "" arguments are laboratory values these tests never set; the
            // date, PATIENT and id always come last.
            lab.insertLaboratory(random, fasting, hba1c, hdl, ldl, total, trig, creatinine, "0", ogtt, pre, post,
                    albumin, hscrp, "", "", "0", "0", "0", date, PATIENT, id);
            lab.close();
            HealthResultsStore results = new HealthResultsStore(c).open();
            // The empty and "0" arguments between the stored states are result fields these tests
            // leave unset.
            results.insertResult(diabetesState, diabetesNumber, htnGrade, htnNumber, htnLevel, "", "0", dysState,
                    dysNumber, "", "", "", "", "", "", "", date, PATIENT, id);
            results.close();
        }
    }

    /** Opens the health profile on the given tab. */
    static HealthProfileFragmentActivity openTab(int tab) {
        // Delegates to the generic overload with the health profile activity.
        return openTab(HealthProfileFragmentActivity.class, tab);
    }

    /** Opens the screen of tabs (a pager) on the given tab. */
    static <T extends FragmentActivity> T openTab(Class<T> screen, int tab) {
        // setup() drives the activity through create, start, resume and visible, so its pager and
        // first fragment exist on return.
        T a = Robolectric.buildActivity(screen).setup().get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
        // Running the queued main-looper work lets the pager create the chosen tab's fragment and
        // fill its views before any assertion reads them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Reads a TextView's text, failing first if the view is not in the current layout.
     */
    static String text(Activity a, int id) {
        TextView view = (TextView) a.findViewById(id);
        // The resource entry name becomes the failure message, so a view missing because its tab
        // was never created is named in the error.
        assertNotNull(a.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }

    /** Taps the view and returns the text of the cloud info dialog it opens. */
    static String infoAfterClick(Activity a, int id) {
        // The click runs the view's listener, which these tests expect to show the info dialog.
        a.findViewById(id).performClick();
        // The most recently created dialog is taken as the one the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The advice text lives in the dialog's tview_info view.
        return ((TextView) dialog.findViewById(R.id.tview_info)).getText().toString();
    }

    /**
     * Returns the first attached support fragment of the given type, so a test can reach a field
     * such as its speech engine.
     */
    static <T> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // An AssertionError, not null, makes a test fail with the missing fragment's type name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The device's English voice: the engine reports ready (the fragment's init listener), then a
     * tap on read aloud; returns what the engine was asked to speak.
     */
    static String readAloud(Activity a, int button, TextToSpeech tts) {
        // Marks English as available in the speech shadow, so a language check against the engine
        // succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // Calls the fragment's init listener with SUCCESS, as the engine would once it is bound;
        // without it the read-aloud tap may find the engine not ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        a.findViewById(button).performClick();
        // The shadow keeps the last text passed to speak, so an unspoken tap shows up as a
        // mismatch against the expected text.
        return shadowOf(tts).getLastSpokenText();
    }

    /**
     * The placeholder shown when a result cannot be worked out; tests compare against the
     * resource, so they follow any change of its wording.
     */
    static String unknown() {
        return RuntimeEnvironment.getApplication().getString(R.string.unknown_str);
    }

    // ------------------------------------------------------------------ the six jobs

    @Test
    public void weightTabShowsObesityClassBodyFatWaistHipRatioAndHealthyWeight() {
        // A 45-year-old woman, so the female body fat formula uses age 45.
        Context c = signIn(45, "Female", "Chinese");
        // The older record holds the worse obesity class (number 3 against 2), which is what the
        // previous-result text is expected to pick.
        Rec older = new Rec().on("2023-06-01");
        older.weight = "85";
        older.bmi = 33.2;
        older.obesityClass = "Obesity Class II";
        older.obesityNumber = 3;
        older.obesityRank = "Normal waist circumference";
        older.save();
        // Keeps the default date, so this is the latest record and drives the current-result text.
        Rec latest = new Rec();
        latest.weight = "80";
        latest.waist = "95";
        latest.hip = "110";
        latest.bmi = 31.25;
        latest.obesityClass = "Obesity Class I";
        latest.obesityNumber = 2;
        latest.obesityRank = "Central Obesity";
        latest.save();

        HealthProfileFragmentActivity a = openTab(0);
        // The activity's static profileStatus is asserted to hold the signed-in patient's age.
        assertEquals(45, HealthProfileFragmentActivity.profileStatus);
        // the health profile tutorial opens over the tabs
        assertEquals(TutRiskProfileActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your current weight for height ratio of 31.25kg/m2(BMI) is in keeping with a clinical diagnosis of "
                + "Obesity Class I with an added risk of Central Obesity(Belly fat).\nRecorded on: 15-03-2024",
                text(a, R.id.tview_obesitycurrentcontent));
        // the previous text is the worst other record
        assertEquals("Obesity Class II with no risk of Central Obesity", text(a, R.id.tview_obesitypreviouscontent));
        // female: 1.20 x 31.25 + 0.23 x 45 - 5.4 = 42.45; waist/hip 0.95 / 1.10 = 0.86
        assertEquals("Estimated body fat\t: 42.45%\nWaist hip ratio\t\t\t: 0.86\nBody Mass Index\t\t: 31.25Kg/m2",
                text(a, R.id.tview_bodyfatpercent));
        // 160 cm: 51-64 kg
        assertEquals("Measured Weight\t: 80.00 kg\nHealthy Weight\t\t: 51-64 kg\n", text(a, R.id.tview_weightresult));
        // no second risk factor: the general advice
        assertEquals(c.getString(R.string.obesity_information1) + " These conditions can be easily controlled "
                + c.getString(R.string.obesity_information2), infoAfterClick(a, R.id.tview_obesityinfo));

        // read aloud speaks the current result once the speech engine is ready
        TextToSpeech tts = fragment(a, WeightFragment.class).tts;
        // The spoken text is expected to equal the text shown on screen, so the two stay in step
        // if the wording changes.
        assertEquals(text(a, R.id.tview_obesitycurrentcontent), readAloud(a, R.id.tview_readobesity, tts));
    }

    @Test
    public void glucoseTabShowsClassificationAdviceAndEightYearDiabetesRisk() {
        // The same woman of 45 as the weight test, whose age and sex feed the risk score in the
        // comment below.
        signIn(45, "Female", "Chinese");
        Rec rec = new Rec();
        rec.weight = "80";
        rec.sbp = "135";
        rec.dbp = "85";
        rec.fasting = "6.2";
        rec.trig = "2.0";
        rec.hdl = "1.1";
        rec.bmi = 31.25;
        rec.obesityClass = "Obesity Class I";
        rec.obesityNumber = 2;
        // Only fasting glucose is set among the glucose values, so the classification comes from
        // fasting alone, with HbA1c at "0".
        rec.save();

        HealthProfileFragmentActivity a = openTab(1);
        // fasting 5.6 to 6.9 with no HbA1c: pre-diabetes; 6.2 x 18.018 = 111.7 -> 112 mg/dl
        assertEquals("Your Fasting Glucose Level of 6.2mmol/l or 112mg/dl is in keeping with a diagnosis of Pre-diabetic. "
                + "Please consider healthy living lifestyle changes and Consult your Doctor for Possible Metformin "
                + "prophylaxis to delay onset of diabetes.\nRecorded on: 15-03-2024", text(a, R.id.tview_diabeticscurrentcontent));
        // With one record there is no other record to show, so the previous result falls back to
        // the placeholder.
        assertEquals(unknown(), text(a, R.id.tview_diabeticspreviouscontent));
        // score: fasting 5.6-7 10, BMI >= 30 5, female HDL < 1.295 5, SBP > 130 2 = 22 -> 25% in 8 years
        assertEquals("25.0%", text(a, R.id.tview_diabeticspercent));
        // The risk period shown with the percentage.
        assertEquals("8 Years", text(a, R.id.tview_diabeticsriskyears));
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.progress_diabetic);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar progress equals the 25 percent risk, rounded to an int.
        assertEquals(25, bar.getProgress());
        // one risk factor (the obesity class) at 45: the age wording
        assertEquals("Pre-diabetes is a disease status that occurs before diabetes. In your case it may be associated with "
                + "your age. The good news is that it can be cured and or reversed by living a healthy lifestyle that "
                + "includes, regular 30 minutes brisk walking exercise for at least five days per week, a healthy diet, "
                + "weight loss, cessation of smoking, and medical treatment. Please consult your doctor for more advice.",
                infoAfterClick(a, R.id.tview_diabetesinfo));
    }

    @Test
    public void bloodPressureTabShowsGradeRiskAdviceAndUnconfirmedPreviousGrade() {
        // Sign-in as in the other tab tests; age 45 and the female sex enter the added-risk
        // wording.
        signIn(45, "Female", "Chinese");
        // The older record stores a grade and risk level, while the latest stores only readings,
        // so the current grade must be computed from 150/95.
        Rec older = new Rec().on("2023-06-01");
        older.sbp = "165";
        older.dbp = "102";
        older.htnGrade = "Grade 2 Hypertension";
        older.htnNumber = 4;
        older.htnLevel = "High Added Risk of developing cardiovascular accident";
        older.save();
        Rec latest = new Rec();
        latest.sbp = "150";
        latest.dbp = "95";
        // No grade is stored with the latest readings.
        latest.save();

        // Tab 2 is the blood pressure tab.
        HealthProfileFragmentActivity a = openTab(2);
        // 150/95 is grade 1; a woman of 45 with BMI 23 and no other factor has a low added risk;
        // untreated and under 60 with SBP > 139: uncontrolled
        assertEquals("Your systolic BP  of 150mmHg and diastolic BP of 95mmHg is in keeping with a diagnosis of "
                + "Grade 1 Hypertension  with an associated Low Added Risk of developing cardiovascular accident "
                + "Your BP is uncontrolled. Recommended therapeutic level for your age is a systolic BP of less than "
                + "140mmHg and diastolic BP less than 90mmHg. Consult your doctor for a possible initiation of treatment."
                + "\nRecorded on: 15-03-2024", text(a, R.id.tview_hypertensioncurrentcontent));
        // the worst other record, not confirmed by treatment
        assertEquals("Unconfirmed Grade 2 Hypertension with an associated High Added Risk of developing cardiovascular accident",
                text(a, R.id.tview_hypertensionpreviouscontent));
        // hypertensive by the reading: no risk bars, the diagnosis instead
        assertEquals("Your blood pressure reading and risk profile are in keeping with diagnosis of Grade 1 Hypertension  "
                + "with Low Added Risk of developing cardiovascular accident", text(a, R.id.tview_onhypertensiontreatement));
        // One of the risk bars is checked as hidden when the reading alone makes the patient
        // hypertensive.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_hypertension3).getVisibility());
        // The advice dialog repeats the reading and grade and asks for treatment, since no
        // treatment answers were stored.
        assertEquals("Your current blood pressure reading systolic BP 150mmHg diastolic BP 95mmHg are in keeping with "
                + "Grade 1 Hypertension  in the absence of treatment please consult your doctor for possible initiation "
                + "of blood pressure treatment and advice on healthy living lifestyle", infoAfterClick(a, R.id.tview_hypertensioninfo));
    }

    @Test
    public void cholesterolTabShowsDyslipidemiaLdlAdviceAndHsCrp() {
        Context c = signIn(45, "Female", "Chinese");
        // The older record stores a dyslipidemia state with the higher number 4, which the
        // previous-result text is expected to show with the prefix "An estimated".
        Rec older = new Rec().on("2023-06-01");
        older.dysState = "High risk of developing coronary artery disease";
        older.dysNumber = 4;
        older.save();
        // The latest record sets only LDL and hsCRP among the laboratory values, with its own
        // stored state of number 2.
        Rec latest = new Rec();
        latest.ldl = "3.8";
        latest.hscrp = "2.5";
        latest.dysState = "Moderate risk of developing coronary artery disease";
        latest.dysNumber = 2;
        latest.save();

        HealthProfileFragmentActivity a = openTab(3);
        // moderate risk: LDL 3.8 is not below 3.4; hsCRP 1 to 3: moderate
        assertEquals("You have an estimated Moderate risk of developing coronary artery disease. Your LDL-C is above the "
                + "recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol "
                + "lowering therapy. Your recommended LDL-c level should be less than 130mg/dl or less than 3.4mmol/l. "
                + "Your hsCRP of 2.5mg/l is in keeping with an estimated moderate risk of Cardiovascular Accident."
                + "\nRecorded on: 15-03-2024", text(a, R.id.tview_dyslipidemiacurrentcontent));
        assertEquals("An estimated High risk of developing coronary artery disease", text(a, R.id.tview_dyslipidemiapreviouscontent));
        // no HDL or total cholesterol on record: no cardiovascular risk
        assertEquals(unknown(), text(a, R.id.tview_cardiovasular_age));
        // The cholesterol info dialog shows the fixed dyslipidemia advice string.
        assertEquals(c.getString(R.string.dyslipidemia_info_str), infoAfterClick(a, R.id.tview_dyslipidemiainfo));
    }

    @Test
    public void symptomsTabShowsAdviceForTickedSymptomsAndMetabolicSyndrome() {
        // Age 70 and the Hispanic ethnicity are chosen so that both the age line and the ethnicity
        // line appear in the metabolic syndrome text.
        Context c = signIn(70, "Female", "Hispanic");
        Rec rec = new Rec();
        rec.weight = "80";
        rec.waist = "95";
        rec.sbp = "140";
        rec.dbp = "90";
        rec.smoking = "Yes";
        // A smoking score of 5 is expected to read as moderate nicotine dependency.
        rec.smokingScore = 5;
        rec.alcohol = "Yes";
        // An alcohol score of 3 falls in the 1 to 7 zone, read as low.
        rec.alcoholScore = 3;
        // The stored list gives the tab the symptoms whose advice lines appear in the numbered
        // list; creatinine 135 adds the last line.
        rec.symptoms = "[4, 19, 1, 3]";
        rec.fasting = "6.0";
        rec.trig = "2.0";
        rec.hdl = "0.9";
        // Creatinine 135 is shown as 135.0 in the fourth advice line.
        rec.creatinine = "135";
        rec.save();

        // Tab 4 is the symptoms tab.
        HealthProfileFragmentActivity a = openTab(4);
        assertEquals("1. Symptoms suggestive of obstructive sleep apnoea. Please confirm with your doctor.\n"
                + "2. Symptoms suggestive of transient ischaemic attacks. Please confirm with your doctor.\n"
                + "3. Clinical symptoms commonly associated with diabetes. Please confirm with your doctor.\n"
                + "4. Creatinine 135.0 umol/L. If you are on Metformin Aminoglycosides, Non Steroidal anti-inflamatory "
                + "medicine or quinolones please inform your doctor as soon as possible.", text(a, R.id.tview_clinicalsymptomscontent));
        // waist 95 > 88, BMI 31.25, TG 2.0, HDL 0.9, BP 140/90, fasting 6.0: every criterion met
        assertEquals(c.getString(R.string.metabolicsyn_str) + "\n"
                + "Your nicotine dependency assessment report indicates a moderate nicotine dependency score\n"
                + "Your alcohol use assessment report indicates a low alcohol use disorder\n"
                + "Your age of 70 years is a risk factor for heart disease and metabolic syndrome\n"
                + "Your ethnicity (Hispanic) carries a higher risk of diabetes and metabolic syndrome\n",
                text(a, R.id.tview_metabolicsydrome));
        // The symptoms info dialog shows the fixed symptoms advice string.
        assertEquals(c.getString(R.string.symptoms_info_str), infoAfterClick(a, R.id.tview_clinicalsymptomsinfo));
    }

    @Test
    public void kidneyTabShowsCkdStageAndAlbuminRiskAndReadsItAloud() {
        // Sign-in as a woman of 45, the age and sex used in the eGFR worked in the comment below.
        Context c = signIn(45, "Female", "Chinese");
        // Diabetic on treatment, not hypertensive; the diabetic status is part of the albumin risk
        // wording checked below.
        medicalInfo("Yes", "Yes", "No", "No");
        Rec rec = new Rec();
        rec.creatinine = "80";
        rec.albumin = "5.0";
        // Only creatinine and albumin are set, which are the two values the kidney tab reads here.
        rec.save();

        HealthProfileFragmentActivity a = openTab(5);
        // eGFR 32788 x 80^-1.154 x 45^-0.203 x 0.742 = 71.5: stage 2
        assertEquals("Stage", text(a, R.id.tview_ckdstagestatus));
        assertEquals("CKD 2", text(a, R.id.tview_ckdstagenumber));
        assertEquals(c.getString(R.string.ckdstage4_str), text(a, R.id.tview_ckdstagestatement));
        // The bar progress asserted for stage 2 is 4.
        assertEquals(4, ((ProgressBar) a.findViewById(R.id.progress_ckdstage)).getProgress());
        // diabetic woman at stage 2, ACR 3.5 to 35 mg/mmol: moderate; 5.0 x 8.84 = 44 mg/g
        String urine = "Your urine albumin/creatinine ratio of 5.0mg/mmol or 44mg/g is in keeping with an estimated "
                + "moderate risk of developing progressive kidney disease.\nRecorded on: 15-03-2024";
        // The same text is checked on screen and as spoken, so both are built from one value.
        assertEquals(urine, text(a, R.id.tview_urinecontent));
        // The kidney fragment's own speech engine is passed in, so the tap on that tab's read
        // button is the one checked.
        assertEquals(urine, readAloud(a, R.id.tview_readurineresults, fragment(a, KidneyFunctionFragment.class).tts));
    }

    @Test
    public void kidneyTabShowsTheCkdStageOnAGermanDevice() {
        // Same patient as the kidney test above, without the medical answers.
        signIn(45, "Female", "Chinese");
        Rec rec = new Rec();
        // Creatinine and albumin with decimals, so a locale that writes a decimal comma would
        // change how they are formatted and parsed.
        rec.creatinine = "80.5";
        rec.albumin = "5.25";
        rec.save();
        // The activity is opened on the weight tab first, so the kidney tab is not created until
        // the default locale has changed.
        HealthProfileFragmentActivity a = openTab(0);

        // The previous default is kept and restored in finally, so a failing assertion cannot
        // leave the German locale set for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // the kidney tab is created under the German locale
            ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(5);
            // Lets the pager build the kidney fragment under the German default.
            ShadowLooper.idleMainLooper();
            // rounded with a decimal point, not "80,5": eGFR 71.0, stage 2 as in the US locale
            assertEquals("CKD 2", text(a, R.id.tview_ckdstagenumber));
            // The bar progress is expected to match the US-locale stage 2 value.
            assertEquals(4, ((ProgressBar) a.findViewById(R.id.progress_ckdstage)).getProgress());
        } finally {
            Locale.setDefault(before);
        }
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void newPatientWithoutRecordsSeesNotEnoughDataOnEveryTab() {
        // Signed in with no records and no medical answers at all.
        signIn(45, "Female", "Chinese");
        // The weight tab is checked first because it is the one shown on open.
        HealthProfileFragmentActivity a = openTab(0);
        assertEquals(unknown(), text(a, R.id.tview_obesitycurrentcontent));
        assertEquals(unknown(), text(a, R.id.tview_obesitypreviouscontent));
        // With no records the body fat box has two placeholder lines and no BMI line, unlike the
        // three lines shown when data exists.
        assertEquals("Estimated body fat\t: " + unknown() + "\nWaist hip ratio\t\t: " + unknown() + "\n",
                text(a, R.id.tview_bodyfatpercent));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Pairs of tab index and view id; each view must show the placeholder when its tab is
        // opened.
        int[][] shown = {
                {1, R.id.tview_diabeticscurrentcontent}, {1, R.id.tview_ondiabeticstreatment},
                {2, R.id.tview_hypertensioncurrentcontent}, {2, R.id.tview_onhypertensiontreatement},
                {3, R.id.tview_dyslipidemiacurrentcontent}, {3, R.id.tview_cardiovasular_age},
                {4, R.id.tview_clinicalsymptomscontent}, {5, R.id.tview_urinecontent}, {5, R.id.tview_ckdstagestatement}};
        // Each pass moves the pager and idles the looper before reading, so the target tab's
        // fragment and views exist.
        for (int[] tabAndView : shown) {
            pager.setCurrentItem(tabAndView[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(unknown(), text(a, tabAndView[1]));
        }
        // The loop ends on the kidney tab, whose stage bar is expected to be hidden when no stage
        // can be worked out.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_ckdstage).getVisibility());
    }

    @Test
    public void glucoseTabFallsBackToLastGlucoseResultAndShowsTreatmentStatusOfADiabetic() {
        // Same 45-year-old woman as the other tests.
        signIn(45, "Female", "Chinese");
        // Diabetic on treatment, which selects the on-treatment wording of both texts.
        medicalInfo("Yes", "Yes", "No", "No");
        Rec older = new Rec().on("2023-06-01");
        // Only HbA1c is set on the older record; 7.2 is above the 6.5 level named in the expected
        // text.
        older.hba1c = "7.2";
        older.diabetesState = "Pre-Diabetes";
        older.diabetesNumber = 3;
        older.save();
        // the latest record has no glucose result
        Rec latest = new Rec();
        latest.diabetesState = "Diabetes";
        latest.diabetesNumber = 4;
        latest.save();

        HealthProfileFragmentActivity a = openTab(1);
        // HbA1c >= 6.5 on treatment: above the therapeutic level, dated with the record it came from
        assertEquals("Your HBA1c Level of 7.2% is above recommended therapeutic level while on treatment. recommended "
                + "therapeutic level for HBA1c less than 6.5%, Please consult your doctor for possible review of your "
                + "treatment, and take another look at your diet and healthy living lifestyle.\nRecorded on: 01-06-2023",
                text(a, R.id.tview_diabeticscurrentcontent));
        // a stored diabetes state of a diabetic on treatment
        assertEquals("Diabetic on treatment. with an estimated high risk of developing coronary artery disease and a "
                + "possible candidate for high intensity cholesterol lowering therapy.", text(a, R.id.tview_diabeticspreviouscontent));
        // The treatment status is shown in its own view.
        assertEquals("Diabetic on treatment", text(a, R.id.tview_ondiabeticstreatment));
        // For a diabetic on treatment the risk bar is hidden and the whole diabetes-risk section
        // is gone from the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_diabetic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlayout_riskdevelopdiabetes).getVisibility());
        // The dialog compares HbA1c against a target below 7%, not the 6.5% used in the
        // current-result text.
        assertEquals("Your current HBA1C 7.2% is above recommended  level of HBA1c less than 7% Kindly consult your doctor "
                + "for review of current treatment and living lifestyle", infoAfterClick(a, R.id.tview_diabetesinfo));
    }

    @Test
    public void bloodPressureTabUsesTheLastRecordThatHasAReading() {
        // Same 45-year-old woman as the other tests.
        signIn(45, "Female", "Chinese");
        Rec older = new Rec().on("2023-06-01");
        // 128/82 is the only record with a reading, and its expected text names normal blood
        // pressure.
        older.sbp = "128";
        older.dbp = "82";
        older.save();
        // A default record with "0" readings is saved as the latest; the tab is expected to skip
        // it and show the older reading with the older date.
        new Rec().save();

        HealthProfileFragmentActivity a = openTab(2);
        assertEquals("Your systolic BP  of 128mmHg and diastolic BP of 82mmHg is in keeping with a diagnosis of Normal "
                + "blood pressure. Maintain healthy living lifestyle.\nRecorded on: 01-06-2023",
                text(a, R.id.tview_hypertensioncurrentcontent));
        // Neither record stores a hypertension grade, so the previous result is the placeholder.
        assertEquals(unknown(), text(a, R.id.tview_hypertensionpreviouscontent));
        // A normal reading opens the congratulations advice.
        assertEquals("CONGRATULATIONS !\n Your current blood pressure reading is within recommended levels for your age. "
                + "Continue striving for a healthy living lifestyle and maintenance of your current health situation",
                infoAfterClick(a, R.id.tview_hypertensioninfo));
    }

    @Test
    public void symptomsTabGradesTheAlcoholUseScore() {
        // A man of 45, so each case below checks the alcohol grading on its own.
        signIn(45, "Male", "Chinese");
        // AUDIT zones: 0 not done, 1-7 low, 8-15 increasing, 16-19 higher, 20 and more possible disorder
        Object[][] cases = {
                {0, "Alcohol use disorder assessment not performed"},
                {12, "Your alcohol use assessment report indicates a increasing alcohol use disorder"},
                {17, "Your alcohol use assessment report indicates a higher alcohol use disorder"},
                {24, "Your alcohol use assessment report indicates a possible alcohol use disorder"}};
        // Each pass saves one more record on the same default date and opens a new activity; the
        // expected text follows only the score just saved.
        for (Object[] scoreAndText : cases) {
            Rec rec = new Rec();
            rec.alcohol = "Yes";
            // The case table holds the score as an Integer, unboxed into the int field.
            rec.alcoholScore = (Integer) scoreAndText[0];
            rec.save();
            HealthProfileFragmentActivity a = openTab(4);
            // The whole metabolic syndrome box is expected to hold just the alcohol line with its
            // trailing newline.
            assertEquals(scoreAndText[1] + "\n", text(a, R.id.tview_metabolicsydrome));
        }
    }
}
