/*
 * Checks the "what if" screen against hand-worked risk-table figures. Each test seeds the local
 * stores for one patient id: a saved session, then family history, medical history, vital signs,
 * and laboratory rows linked to the vital-signs row id. The screen is built only after that,
 * because it reads the stores when it is created. Ticking a what-if control or moving the weight
 * bar recomputes only the "new" figures, while the current figures stay fixed. Unticking a control
 * restores the stored reading it had replaced.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.tutorial.TutFenvaRioActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "what if" screen: current risks from the local tables, then the new risks as the what-if
 * controls change the inputs. Expected figures are the RiskCalculator tables worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatIfTest {

    /**
     * Taken from the Robolectric application, so every store and the session below share one data
     * directory.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * Every row is stored with today's date, so each reading counts as recent.
     */
    private final String today = TestSupport.day(0);

    /**
     * Male, 50, 1.75 m, 80 kg (BMI 26.1), 125/78, smoker (nicotine score 5), alcohol (AUDIT 10),
     * "No" to physically active, one parent diabetic (11), a parent hypertensive
     * (12), fasting glucose 6.0, HDL 1.0, total cholesterol 5.5, triglycerides 2.0.
     */
    private FenvaRioActivity openSmoker() {
        // A patient id that is unique within the test class keeps this patient's rows apart from
        // those of the other tests in the same store files.
        session(7001, "Male", 50);
        family(7001, "[11, 12]");
        medical(7001, "No", "No", "No", "No");
        // The returned vital-signs row id links the lab row to this visit.
        int v = vitals(7001, "175", "80", "125", "78", "95", "Yes", 5, "Yes", 10, "No");
        labs(7001, v, "0", "6.0", "0", "1.0", "5.5", "2.0", "90");
        // Built last: the screen reads the session and the tables while it is being set up, so
        // seeding it afterwards would show nothing.
        return Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
    }

    @Test
    public void showsCurrentRisksAndTheNewRiskWhenQuittingSmoking() {
        FenvaRioActivity a = openSmoker();

        // The screen opens its tutorial over itself on its first start, which is checked here and
        // not skipped.
        Intent tutorial = shadowOf(a).getNextStartedActivity();
        assertEquals(TutFenvaRioActivity.class.getName(), tutorial.getComponent().getClassName());
        // diabetes points: glucose 10 + BMI 2 + HDL 5 + family 3 = 20 -> 18%
        assertEquals("8 Years 18.0%", textOf(a.diabetesEightYearsView));
        // points: age 1, smoker 1, inactive 1, parent 1, BMI 1, systolic 6, diastolic 2 = 13
        assertEquals("3 Years 27.52%", textOf(a.hypertensionThreeYearsView));
        assertEquals("6 Years 43.73%", textOf(a.hypertensionSixYearsView));
        assertEquals("9 Years 64.50%", textOf(a.hypertensionNineYearsView));
        // male points: age 8 + HDL 1 + cholesterol 2 + smoker 4 = 15 -> 21.6%
        assertEquals("10 Years 21.6%", textOf(a.cardiovascularTenYearsView));
        assertEquals("Your nicotine dependency assessment report indicates a moderate nicotine dependency score\n"
                + "Your alcohol use assessment report indicates a increasing alcohol use disorder\n",
                textOf(a.nicotineStatementView));
        assertTrue(a.quitSmokingCheckBox.isEnabled());
        assertFalse(a.quitSmokingCheckBox.isChecked());

        // Quitting smoking removes the smoker points: the cardiovascular score falls from 15 to 11
        // (11.2%) and the hypertension score from 13 to 12. Diabetes carries no smoking points, so
        // its figure stays 18.0%.
        a.quitSmokingCheckBox.performClick();

        // The "new risk" headings are filled only once a control has changed, so their text shows
        // that the new figures are in use.
        assertEquals(a.getString(R.string.diabeticnextrisk_tview), textOf(a.diabetesNewView));
        assertEquals("8 Years 18.0%", textOf(a.diabetesNewRiskView));
        assertEquals(a.getString(R.string.hypernextrisk_tview), textOf(a.hypertensionNewView));
        assertEquals("3 Years 23.67%", textOf(a.hypertensionNewThreeYearsView));
        assertEquals("6 Years 40.21%", textOf(a.hypertensionNewSixYearsView));
        assertEquals("9 Years 61.03%", textOf(a.hypertensionNewNineYearsView));
        assertEquals(a.getString(R.string.cvaccidentrisk_tview), textOf(a.cardiovascularNewView));
        assertEquals("10 Years 11.2%", textOf(a.cardiovascularNewRiskView));
        // Only the alcohol line remains once the patient has quit smoking.
        assertEquals("Your alcohol use assessment report indicates a increasing alcohol use disorder\n",
                textOf(a.nicotineStatementNewView));
        // The figure picture is checked by the drawable resource it was created from, because a
        // Drawable carries no comparable value.
        assertEquals(R.drawable.bigdarkorangehuman, shadowOf(a.humanImageView.getDrawable()).getCreatedFromResId());
        // the current figures stay as they were
        assertEquals("10 Years 21.6%", textOf(a.cardiovascularTenYearsView));
    }

    @Test
    public void eachWhatIfControlChangesItsInputsAndUntickingRestoresThem() {
        FenvaRioActivity a = openSmoker();

        // 120/80, HDL 1.55: diabetes 10+2+3 = 15 -> 7%; CVD 8-2+2+4 = 12 -> 13.2%;
        // points 1+1+1+1+1+4+3 = 12
        a.bpUnderControlCheckBox.performClick();
        // Blood pressure under control also sets HDL to 1.55, which removes the HDL points in both
        // the diabetes and the cardiovascular sums.
        assertEquals("8 Years 7.0%", textOf(a.diabetesNewRiskView));
        assertEquals("10 Years 13.2%", textOf(a.cardiovascularNewRiskView));
        assertEquals("3 Years 23.67%", textOf(a.hypertensionNewThreeYearsView));

        // lose 10%: 72 kg, BMI 23.5: diabetes 13 -> 5%, points 11
        a.currentWeightSeekBar.setProgress(3);
        assertEquals("10%", textOf(a.currentWeightPercentView));
        assertEquals(72.0, a.weightKg, 1e-9);
        assertEquals("8 Years 5.0%", textOf(a.diabetesNewRiskView));
        assertEquals("3 Years 20.72%", textOf(a.hypertensionNewThreeYearsView));
        assertEquals("9 Years 55.80%", textOf(a.hypertensionNewNineYearsView));

        // total cholesterol 4.0: CVD 12-2 = 10 -> 9.4%
        a.bloodCholesterolControlCheckBox.performClick();
        assertEquals("10 Years 9.4%", textOf(a.cardiovascularNewRiskView));

        // fasting glucose 5.0: diabetes 3 points -> shown as under 3%
        a.bloodSugarControlCheckBox.performClick();
        // Below the lowest table score the figure is shown as an under-3% bound, not as an exact
        // value.
        assertEquals("8 Years  < 3.0%", textOf(a.diabetesNewRiskView));

        // active: points 10
        a.startExercisesCheckBox.performClick();
        // Becoming active drops the inactive point, so the hypertension score goes from 11 to 10.
        assertEquals("3 Years 16.81%", textOf(a.hypertensionNewThreeYearsView));
        assertEquals("6 Years 31.73%", textOf(a.hypertensionNewSixYearsView));
        assertEquals("9 Years 49.64%", textOf(a.hypertensionNewNineYearsView));
        assertEquals(R.drawable.biglightyellowhuman, shadowOf(a.humanImageView.getDrawable()).getCreatedFromResId());

        // back to 125/78 and HDL 1.0: diabetes 5+3 = 8 -> under 3%; CVD 8+1+0+4 = 13 -> 15.6%;
        // points 1+1+0+1+0+6+2 = 11
        a.bpUnderControlCheckBox.performClick();
        // Unticking writes the stored readings back into the fields the recomputation reads.
        assertEquals(125, a.systolicBp);
        assertEquals(78, a.diastolicBp);
        assertEquals("8 Years  < 3.0%", textOf(a.diabetesNewRiskView));
        assertEquals("10 Years 15.6%", textOf(a.cardiovascularNewRiskView));
        assertEquals("3 Years 20.72%", textOf(a.hypertensionNewThreeYearsView));
        // The drawable moves back a step once the new risks rise again.
        assertEquals(R.drawable.biglightorangehuman, shadowOf(a.humanImageView.getDrawable()).getCreatedFromResId());

        // back to 80 kg: BMI points return, points 12
        a.currentWeightSeekBar.setProgress(0);
        // Position 0 means no weight loss, so the stored 80 kg returns.
        assertEquals(80.0, a.weightKg, 1e-9);
        assertEquals("3 Years 23.67%", textOf(a.hypertensionNewThreeYearsView));
    }

    @Test
    public void showsDiagnosesOrNotEnoughDataInsteadOfRisks() {
        // The "unknown" text is shown in place of a figure when the stores lack an input the
        // calculation needs.
        String unknown = c.getString(R.string.unknown_str);

        // Diabetic (not on treatment) and hypertensive on treatment by the medical history:
        // female, 50, treated 135/85, HDL 1.2, cholesterol 6.5, diabetic: 7+0+4+3+4 = 18 -> 21.5%
        session(7002, "Female", 50);
        // The family-history id list is stored as given; only its entries matter to the screen.
        family(7002, "[21]");
        // The four answers are hypertensive, on hypertension treatment, diabetic, and on diabetes
        // treatment. A known diagnosis replaces the risk figures for that condition.
        medical(7002, "Yes", "Yes", "Yes", "No");
        int v = vitals(7002, "160", "70", "135", "85", "80", "No", 0, "No", 0, "Yes");
        labs(7002, v, "0", "6.5", "0", "1.2", "6.5", "1.5", "80");
        FenvaRioActivity a = Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
        assertEquals("Diabetic not on Treatment", textOf(a.diabetesEightYearsView));
        assertEquals("Hypertensive on Treatment", textOf(a.hypertensionNineYearsView));
        assertEquals("10 Years 21.5%", textOf(a.cardiovascularTenYearsView));
        // A non-smoker who reports no alcohol use gets an empty statement, not a line per habit.
        assertEquals("", textOf(a.nicotineStatementView));
        assertEquals("Not a smoker", textOf(a.quitSmokingView));
        // For a non-smoker the quit control comes ticked and disabled, so there is nothing to
        // toggle.
        assertTrue(a.quitSmokingCheckBox.isChecked());
        assertFalse(a.quitSmokingCheckBox.isEnabled());

        // The latest record has no pressure and no glucose: the newest ones that have them are
        // used (150/85, HbA1c 7.0), and these readings give the diagnoses.
        session(7003, "Male", 60);
        medical(7003, "No", "No", "No", "No");
        int old = vitals(7003, "170", "70", "150", "85", "90", "Yes", 0, "Yes", 20, "No");
        labs(7003, old, "0", "0", "7.0", "0", "0", "0", "0");
        symptoms(7003, old, "[1, 3]");
        grade(7003, old, "Isolated systolic Hypertension");
        // Saved after the older visit, so this row is the latest. Its zero pressures count as not
        // measured, and the screen falls back to the 150/85 visit.
        int latest = vitals(7003, "170", "70", "0", "0", "90", "Yes", 0, "Yes", 20, "No");
        labs(7003, latest, "0", "0", "0", "0", "0", "0", "0");
        a = Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
        assertEquals(150, a.systolicBp);
        assertEquals(7.0, a.hba1c, 1e-9);
        // The symptom row saved for the older visit adds "symptoms" to the diagnosis text.
        assertEquals("The symptoms and blood glucose results you provided are in keeping with a diagnosis of Diabetes",
                textOf(a.diabetesEightYearsView));
        // The grade text stored with the older visit's results is quoted in the hypertension
        // diagnosis.
        assertEquals("Your blood pressure reading and risk profile are in keeping with diagnosis of Isolated systolic Hypertension",
                textOf(a.hypertensionNineYearsView));
        // With no HDL or total cholesterol in any row, the cardiovascular score cannot be worked
        // out.
        assertEquals(unknown, textOf(a.cardiovascularTenYearsView));
        assertEquals("Nicotine dependency score not performed\n"
                + "Your alcohol use assessment report indicates a possible alcohol use disorder\n",
                textOf(a.nicotineStatementView));

        // Waist 105 cm, BMI 31, triglycerides 2.0, HDL 1.0, 140/90, fasting 6.0: metabolic syndrome
        session(7004, "Male", 50);
        // 95 kg at 1.75 m gives a BMI of 95 / 1.75² ≈ 31.0. Together with the waist,
        // triglycerides, HDL, pressure and glucose, this meets the metabolic syndrome criteria,
        // whose line then heads the statement.
        int m = vitals(7004, "175", "95", "140", "90", "105", "No", 0, "No", 0, "Yes");
        labs(7004, m, "0", "6.0", "0", "1.0", "5.0", "2.0", "80");
        a = Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
        assertEquals(c.getString(R.string.metabolicsyn_str) + "\n", textOf(a.nicotineStatementView));

        // Nothing recorded yet
        session(7005, "Female", 40);
        // Patient 7005 has a session but no rows in any table.
        a = Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
        assertEquals(unknown, textOf(a.diabetesEightYearsView));
        assertEquals(unknown, textOf(a.hypertensionNineYearsView));
        assertEquals(unknown, textOf(a.cardiovascularTenYearsView));
    }

    @Test
    public void showsTheGlucoseDiagnosisWhenNoSymptomsAreStored() {
        // HbA1c 7.0 and no symptom row: the diagnosis rests on the glucose results alone
        session(7006, "Male", 60);
        medical(7006, "No", "No", "No", "No");
        // The symptoms step is left out, so no symptom row exists for this visit.
        int v = vitals(7006, "170", "70", "120", "80", "90", "No", 0, "No", 0, "No");
        labs(7006, v, "0", "0", "7.0", "0", "0", "0", "0");
        FenvaRioActivity a = Robolectric.buildActivity(FenvaRioActivity.class).setup().get();
        assertEquals("The blood glucose results you provided are in keeping with a diagnosis of Diabetes",
                textOf(a.diabetesEightYearsView));
    }

    /** The saved session of a patient of the given sex and age, as login stores it. */
    private void session(int id, String gender, int age) {
        // every table is created on the first open, from the statements the stores set up
        TestSupport.createEveryStore();
        // The birth date is set the given number of years back, plus one extra month. That keeps
        // the birthday at least a month in the past, so the computed age equals the given age
        // whatever today's date is.
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -age);
        dob.add(Calendar.MONTH, -1);
        new SessionManager(c).saveSession(String.valueOf(id), "Sam Patient", gender, "Others",
                new SimpleDateFormat("yyyy-MM-dd").format(dob.getTime()), "", "5", today);
    }

    private void family(int id, String diagnosisIds) {
        FamilyHistoryDao dao = new FamilyHistoryDao(c).open();
        // The second argument is stored empty, because only the id list is read by the screen.
        dao.insert(diagnosisIds, "", id);
        dao.close();
    }

    private void medical(int id, String hypertensive, String hypertensiveTreated, String diabetic, String diabeticTreated) {
        MedicalInfoDatabase db = new MedicalInfoDatabase(c).open();
        db.insertMedicalInfo("No", "No", "No", "No", hypertensive, hypertensiveTreated, diabetic, diabeticTreated, id);
        db.close();
    }

    private int vitals(int id, String heightCm, String weightKg, String sbp, String dbp, String waistCm,
            String smoking, int smokingScore, String alcohol, int alcoholScore, String sedentary) {
        VitalSignsDatabase db = new VitalSignsDatabase(c).open();
        // Fills the remaining vital-sign column with a fixed value, since no test here varies it.
        // The returned id is the key that the lab, symptom and result rows use to point at this
        // visit.
        int v = db.insertVitalSigns(heightCm, weightKg, sbp, dbp, waistCm, "100", smoking, smokingScore, alcohol,
                alcoholScore, sedentary, today, id);
        db.close();
        return v;
    }

    private void labs(int id, int v, String random, String fasting, String hba1c, String hdl, String total,
            String triglycerides, String creatinine) {
        LaboratoryDatabase db = new LaboratoryDatabase(c).open();
        // Only the arguments taken from the parameters vary. The other values are fixed fillers,
        // the same for every test.
        db.insertLaboratory(random, fasting, hba1c, hdl, "3.0", total, triglycerides, creatinine, "0", "0", "0", "0",
                "0", "0", "", "", "0", "0", "0", today, id, v);
        db.close();
    }

    private void symptoms(int id, int v, String ids) {
        SymptomStore db = new SymptomStore(c).open();
        db.insertSymptom(ids, "", today, id, v);
        db.close();
    }

    private void grade(int id, int v, String hypertensionGrade) {
        ObesityDb db = new ObesityDb(c).open();
        // Only the hypertension grade matters here. It is stored against the visit so the screen
        // can quote it in its diagnosis.
        db.insertVitalResult(24.2, 65, "", "", "", "Normal BMI", 0, hypertensionGrade, 3, today, id, v);
        db.close();
    }
}
