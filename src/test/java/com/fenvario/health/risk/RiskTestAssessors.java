/*
 * Plain JUnit tests, with no Android runner, for the assessors behind the health screens. Each one
 * calls an assessor with numbers and codes and compares the returned class, advice text or result
 * map exactly, so any change to wording, spacing or punctuation in an assessor breaks them. The
 * helpers stage and dyslipidemia hold the arguments a case does not study at fixed values.
 * assertGrade, assertStage and assertTier read the map keys the assessors publish.
 */
package com.fenvario.health.risk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

/**
 * The assessors the health screens call, driven with arguments in the order their callers pass
 * them (see each comment), each case on its own branch.
 */
public class RiskTestAssessors {

    @Test
    public void glycemiaClasses() {
        // callers pass HbA1c, plasma OGTT, fasting, random glucose
        GlucoseAssessment g = new GlucoseAssessment();
        // Each of HbA1c 6.5, OGTT 11.2 and fasting 7.0, given alone with the other measures at 0,
        // yields class 1, while random glucose 11.5 alone yields class 4.
        assertEquals(1, g.classifyGlycemia(6.5, 0, 0, 0));
        assertEquals(1, g.classifyGlycemia(0, 11.2, 0, 0));
        assertEquals(1, g.classifyGlycemia(0, 0, 7.0, 0));
        assertEquals(4, g.classifyGlycemia(0, 0, 0, 11.5));
        assertEquals(3, g.classifyGlycemia(5.0, 7.0, 12.0, 0));
        // The lower readings HbA1c 6.0, OGTT 9.0, fasting 6.0 and random 8.0 each give class 2 on
        // their own.
        assertEquals(2, g.classifyGlycemia(6.0, 0, 0, 0));
        assertEquals(2, g.classifyGlycemia(0, 9.0, 0, 0));
        assertEquals(2, g.classifyGlycemia(0, 0, 6.0, 0));
        assertEquals(2, g.classifyGlycemia(0, 0, 0, 8.0));
        assertEquals(0, g.classifyGlycemia(5.0, 0, 5.0, 0));
        // All zeros, as when nothing was measured, falls through to class 0, the same as normal
        // readings.
        assertEquals(0, g.classifyGlycemia(0, 0, 0, 0));
    }

    @Test
    public void glucoseAdviceFollowsTreatmentAndClass() {
        // the glucose screen passes: on treatment (1 yes, 2 no), diabetic, class, HbA1c, fasting,
        // random, OGTT
        GlucoseAssessment g = new GlucoseAssessment();
        // Untreated (2), class 1, with only HbA1c given: the text quotes the value with one
        // decimal and ends with a trailing space, which the exact match depends on.
        assertEquals("Your HBA1c Level of 7.0% is in keeping with a diagnosis of Diabetes. Consider healthy living "
                + "lifestyle changes, consult your doctor for further evaluation, recommended therapeutic level "
                + "HBA1c less than 6.5% ", g.buildAdvice(2, 2, 1, 7.0, 0, 0, 0));
        // 8.0 mmol/l is 144.144 mg/dl
        assertEquals("Your Fasting Glucose Level of 8.0mmol/l or 144mg/dl is above the recommended therapeutic level "
                + "of 4.0- 7.2mmol/l or 72- 130mg/dl. Please consult your doctor for possible review of your treatment, "
                + "and take another look at your diet and healthy living lifestyle.", g.buildAdvice(1, 1, 1, 0, 8.0, 0, 0));
        assertEquals(g.buildAdvice(1, 1, 1, 0, 8.0, 0, 0), g.buildAdvice(1, 1, 2, 0, 8.0, 0, 0)); // class 2 too
        // Untreated, class 2: fasting 6.0 mmol/l is shown as 108 mg/dl, the same 18.018 factor as
        // above (108.108), printed without decimals.
        assertEquals("Your Fasting Glucose Level of 6.0mmol/l or 108mg/dl is in keeping with a diagnosis of "
                + "Pre-diabetic. Please consider healthy living lifestyle changes and Consult your Doctor for Possible "
                + "Metformin prophylaxis to delay onset of diabetes.", g.buildAdvice(2, 2, 2, 0, 6.0, 0, 0));
        // The class 0 text capitalises "HBA1C" and "Is" differently from the other classes, so
        // expected strings must copy each one exactly.
        assertEquals("Your HBA1C Level of 5.2% Is in keeping with a diagnosis of Normoglycemia.",
                g.buildAdvice(2, 2, 0, 5.2, 0, 0, 0));
        // HbA1c and fasting disagree: a retest is asked for
        assertEquals("Your HBA1c Level of 6.0% Is in keeping with a diagnosis of Pre-diabetic. Please consider healthy "
                + "living lifestyle changes and Consult your Doctor for Possible Metformin prophylaxis to delay onset "
                + "of diabetes.Please retest fasting glucose and HBA1c.", g.buildAdvice(2, 2, 2, 6.0, 7.5, 0, 0));
    }

    @Test
    public void insulinReportsSkipAnEmptyEntry() {
        InsulinReportBuilder b = new InsulinReportBuilder();
        // With the fourth argument empty, buildAdvice returns an empty string instead of a
        // sentence.
        assertEquals("", b.buildAdvice("fasting", 9.0, 20, "", "Pre-breakfast", 0));
        // an empty second entry no longer throws: both reports come back
        assertEquals(2, b.buildTwoInsulinReports("fasting", 9.0, "fasting", 9.0, 20, "Long-acting insulin, B",
                "Bed-time", 10, "", "Pre-lunch", 0, 0).size());
    }

    @Test
    public void bloodPressureGrades() {
        HypertensionAssessor h = new HypertensionAssessor();
        // The cases run from the top grade down, one reading per band. 145/85 (systolic raised,
        // diastolic under 90) is isolated systolic, number 3, which ranks above grade 1's 2.
        assertGrade(h.classifyBloodPressure(185, 80), "Grade 3 Hypertension", "5");
        assertGrade(h.classifyBloodPressure(165, 80), "Grade 2 Hypertension", "4");
        assertGrade(h.classifyBloodPressure(145, 85), "Isolated systolic Hypertension", "3");
        assertGrade(h.classifyBloodPressure(135, 92), "Grade 1 Hypertension", "2");
        // High normal and normal both carry number 1, so the number alone cannot tell these two
        // apart.
        assertGrade(h.classifyBloodPressure(135, 80), "High normal blood pressure", "1");
        assertGrade(h.classifyBloodPressure(125, 70), "Normal blood pressure", "1");
        assertGrade(h.classifyBloodPressure(110, 70), "Optimal blood pressure", "0");
    }

    private static void assertGrade(HashMap<?, ?> result, String grade, String number) {
        // Values are compared as Strings, so the grade number is text such as "2", not an int.
        assertEquals(grade, result.get("HypertensionGrade"));
        assertEquals(number, result.get("HypertensionNumber"));
    }

    /**
     * Called as the lab screen calls it: family ids, age, gender, race, weight, waist (m), height,
     * smoking, diabetes, parent history, systolic, diastolic, HDL, total, LDL, creatinine,
     * triglycerides, glucose, symptom ids, hypertrophy, urine protein, prior CVD (1 yes, 2 no).
     */
    private static HashMap<?, ?> stage(String[] drugs, int age, String gender, double weight, double waist, int smokes,
            int diabetes, int parentHx, double sbp, double dbp, double total, double creatinine, double glucose,
            String[] ed) {
        // Race is "Others" and height is 1.75 m, so BMI = weight / 3.0625; for example 100 kg
        // gives 32.7 and 60 kg gives 19.6. HDL, LDL and triglycerides are 0, and the last three
        // codes are 2 (no).
        return new HypertensionAssessor().assessHypertensionRisk(drugs, age, gender, "Others", weight, waist, 1.75,
                smokes, diabetes, parentHx, sbp, dbp, 0, total, 0, creatinine, 0, glucose, ed, 2, 2, 2);
    }

    /**
     * The grade texts for grades 1 and 2 end with a space but grade 3's does not, and some levels
     * join the tail with an extra space. That is why every expected value is written out in full.
     */
    private static void assertStage(HashMap<?, ?> r, String grade, String level, String shortLevel, String number,
            String count) {
        assertEquals(grade, r.get("HypertensionGrade"));
        assertEquals(level, r.get("HypertensionRiskLevel"));
        assertEquals(shortLevel, r.get("HypertensionRiskshort"));
        assertEquals(number, r.get("HypertensionNumber"));
        assertEquals(count, r.get("CountHypertensionRisks"));
    }

    @Test
    public void hypertensionStageAndAddedRisk() {
        // An empty array rather than null stands for "no symptoms" in most cases.
        String[] none = new String[0];
        String tail = " of developing cardiovascular accident";
        // diabetes is a factor, and with it grade 1 is very high added risk
        assertStage(stage(null, 50, "Male", 70, 0.9, 2, 1, 2, 150, 95, 0, 0, 0, none),
                "Grade 1 Hypertension ", "Very High Added Risk " + tail, "VHAR", "2", "1");
        // The same grade 1 reading with no risk factor drops to low added risk.
        assertStage(stage(null, 40, "Female", 60, 0.8, 2, 2, 2, 135, 92, 0, 0, 0, none),
                "Grade 1 Hypertension ", "Low Added Risk" + tail, "LAR", "2", "0");
        // symptom 18 (established cardiovascular disease) makes it very high
        assertStage(stage(null, 40, "Female", 60, 0.8, 2, 2, 2, 135, 92, 0, 0, 0, new String[] {"5", " 18"}),
                "Grade 1 Hypertension ", "Very High Added Risk " + tail, "VHAR", "2", "0");
        // With parent history 1 at grade 2 the level is high added risk, yet
        // CountHypertensionRisks stays "0", so that count alone does not decide the level.
        assertStage(stage(null, 50, "Male", 70, 0.9, 2, 2, 1, 165, 100, 0, 0, 0, none),
                "Grade 2 Hypertension ", "High Added Risk" + tail, "HAR", "4", "0");
        // creatinine 120 umol/l in a male
        assertStage(stage(null, 50, "Male", 70, 0.9, 2, 2, 2, 170, 105, 0, 120, 0, none),
                "Grade 2 Hypertension ", "Very High Added Risk " + tail, "VHAR", "4", "0");
        // Grade 3 with no factor and no organ damage is already high added risk.
        assertStage(stage(null, 40, "Female", 60, 0.8, 2, 2, 2, 185, 95, 0, 0, 0, none),
                "Grade 3 Hypertension", "High Added Risk " + tail, "HAR", "5", "0");
        // male over 55 counts one factor; isolated systolic carries no added-risk label
        assertStage(stage(null, 65, "Male", 70, 0.9, 2, 2, 2, 165, 85, 0, 0, 0, none),
                "Isolated Systolic Hypertension", "", "", "3", "1");
        // age, smoking, cholesterol 5.5, glucose 6.0, BMI 32.7, waist 1.05, family codes 11 and 21
        assertStage(stage(new String[] {"11", " 21"}, 60, "Male", 100, 1.05, 1, 2, 2, 135, 80, 5.5, 0, 6.0, none),
                "High normal blood pressure", "Low to Moderate Added Risk" + tail, "L-MAR", "1", "8");
        // Normal blood pressure leaves both risk level fields empty, with number 0.
        assertStage(stage(null, 40, "Female", 60, 0.8, 2, 2, 2, 125, 75, 0, 0, 0, none),
                "Normal blood pressure", "", "", "0", "0");
        // one factor (smoking): grade 1 moderate, high normal low added risk
        assertStage(stage(null, 40, "Female", 60, 0.8, 1, 2, 2, 150, 95, 0, 0, 0, none),
                "Grade 1 Hypertension ", "Moderate Added Risk" + tail, "MAR", "2", "1");
        // The same single factor as the case above, but with a high-normal reading.
        assertStage(stage(null, 40, "Female", 60, 0.8, 1, 2, 2, 135, 80, 0, 0, 0, none),
                "High normal blood pressure", "Low Added Risk" + tail, "LAR", "1", "1");
        // grade 2 without a factor is moderate added risk
        assertStage(stage(null, 40, "Female", 60, 0.8, 2, 2, 2, 165, 100, 0, 0, 0, none),
                "Grade 2 Hypertension ", "Moderate Added Risk " + tail, "MAR", "4", "0");
        // isolated systolic at 59 as at 58 and 60
        assertStage(stage(null, 59, "Female", 60, 0.8, 2, 2, 2, 165, 85, 0, 0, 0, none),
                "Isolated Systolic Hypertension", "", "", "3", "0");
        // a woman's high total and LDL cholesterol with low HDL: lipids and hyperlipidemia, two factors
        assertEquals("2", new HypertensionAssessor().assessHypertensionRisk(null, 40, "Female", "Others", 60, 0.8, 1.75,
                2, 2, 2, 125, 75, 1.1, 5.5, 3.5, 0, 0, 0, none, 2, 2, 2).get("CountHypertensionRisks"));
    }

    /**
     * Only CVD, the glucose statement, smoking, obesity class, ten-year risk and age vary between
     * cases. Every other argument is fixed, so each case isolates one rule.
     */
    private static HashMap<?, ?> dyslipidemia(int chd, String glycemia, boolean smoker, String bmi, double tenYear,
            int age) {
        // the lab screen passes CVD, glucose statement, four status codes, two family flags, the
        // obesity class, the ten-year risk and the age
        return new CholesterolAssessment().assessDyslipidemia(chd, glycemia, 2, 2, 2, 2, 2, smoker, false, bmi, tenYear,
                age);
    }

    @Test
    public void coronaryRiskTiersAndLdlAdvice() {
        String t = " risk of developing coronary artery disease";
        // CVD 1 (yes), or a diabetic glucose statement, is enough for tier 5 even at ten-year risk
        // 5 and age 40.
        assertTier(dyslipidemia(1, "Normoglycemia", false, "Normal BMI", 5, 40), "Very high" + t, "5");
        assertTier(dyslipidemia(2, "Diabetes", false, "Normal BMI", 5, 40), "Very high" + t, "5");
        // over 65 and a smoker: two covariates
        assertTier(dyslipidemia(2, "Normoglycemia", true, "Normal BMI", 25, 70), "High" + t, "4");
        // Ten-year risk 15 with no covariate is tier 3.
        assertTier(dyslipidemia(2, "Normoglycemia", false, "Normal BMI", 15, 40), "Moderate to high" + t, "3");
        // over 65 and not a normal BMI
        assertTier(dyslipidemia(2, "Normoglycemia", false, "Obesity Class I", 5, 70), "Moderate" + t, "2");
        // Ten-year risk 5 at age 40 with no covariate gives the lowest tier.
        assertTier(dyslipidemia(2, "Normoglycemia", false, "normal bmi", 5, 40), "Low" + t, "1");
        // Ten-year risk 25 reaches tier 4 on its own, the same tier the over-65 smoker reaches at
        // 25.
        assertTier(dyslipidemia(2, "Normoglycemia", false, "Normal BMI", 25, 40), "High" + t, "4");

        CholesterolAssessment a = new CholesterolAssessment();
        // LDL 1.9 mmol/l is above the 1.82 limit quoted in this text, so the high-intensity advice
        // comes back.
        assertEquals("Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for "
                + "high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than "
                + "70mg/dl or less than 1.82mmol/l.", a.buildLdlAdvice("High" + t, 1.9, 1));
        // The same tier with LDL 2.0 and a third argument of 2 returns the follow-up text instead.
        assertEquals("Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.",
                a.buildLdlAdvice("High" + t, 2.0, 2));
        // LDL 4.14 equals the quoted limit and still gets the "above" text, so the comparison
        // includes equality.
        assertEquals("Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for "
                + "high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than "
                + "160mg/dl or less than 4.14mmol/l.", a.buildLdlAdvice("low" + t, 4.14, 0));
        // A statement that names no risk tier yields an empty string.
        assertEquals("", a.buildLdlAdvice("Normoglycemia", 3, 0));
        // buildLdlFirstPerson applies the same judgement in first-person wording; 1.5 is under the
        // 1.82 limit, so the follow-up sentence is used.
        assertEquals("My LDL-C seems to be below the recommended therapeutic level of 70mg/dl or 1.82mmol/l. It looks "
                + "like I may be a candidate for constant follow-up for cholesterol metabolism.",
                a.buildLdlFirstPerson("Very high" + t, 1.5, 0));
    }

    private static void assertTier(HashMap<?, ?> r, String statement, String number) {
        assertEquals(statement, r.get("DyslipidemiaStatement"));
        assertEquals(number, r.get("DyslipidemiaNumber"));
    }

    /**
     * Builds the expected ACR sentence from an mg/g figure already rounded by the test: 3.0 x 8.84
     * = 26.52 gives 27, 20.0 x 8.84 = 176.8 gives 177, 300.0 x 8.84 gives 2652.
     */
    private static String acr(String ratio, long mgPerG, String level) {
        return "Your urine albumin/creatinine ratio of " + ratio + "mg/mmol or " + mgPerG + "mg/g is in keeping with an "
                + "estimated " + level + " risk of developing progressive kidney disease.";
    }

    @Test
    public void kidneyAdviceFromEgfrStageAndAlbumin() {
        // callers pass the diabetic code as the cohort, gender, eGFR, ACR (mg/mmol), urine protein
        KidneyRiskAdvisor k = new KidneyRiskAdvisor();
        // mg/g = 8.84 x mg/mmol
        assertEquals(acr("3.0", 27, "very high"), k.getRiskAdvice(1, "Male", 20, 3.0, ""));
        // eGFR 95 with ACR 2.0 is the lowest corner of the grid; eGFR 20 with ACR 3.0, above, is
        // already very high.
        assertEquals(acr("2.0", 18, "low"), k.getRiskAdvice(1, "Male", 95, 2.0, ""));
        assertEquals(acr("10.0", 88, "high"), k.getRiskAdvice(1, "Male", 40, 10.0, ""));
        assertEquals(acr("20.0", 177, "moderate"), k.getRiskAdvice(1, "Female", 70, 20.0, ""));
        // Cohort 2 with urine protein "Negative" returns only a stage label, and "Trace" returns
        // nothing, instead of the ACR sentence.
        assertEquals("Stage 2 CKD", k.getRiskAdvice(2, "Male", 70, 30.0, "Negative"));
        assertEquals("", k.getRiskAdvice(2, "Male", 70, 30.0, "Trace"));
        // eGFR 50 is stage 3A and 40 is stage 3B, as the lab screen stages them
        assertEquals(acr("30.0", 265, "moderate"), k.getRiskAdvice(2, "Female", 50, 30.0, ""));
        // Moving from eGFR 50 to 40 (stage 3A to 3B) raises the same ACR 30.0 from moderate to
        // high.
        assertEquals(acr("30.0", 265, "high"), k.getRiskAdvice(2, "Female", 40, 30.0, ""));
        // At eGFR 10 with ACR 300 the sentence speaks of end stage kidney disease instead of
        // progressive disease.
        assertEquals("Your urine albumin/creatinine ratio of 300.0mg/mmol or 2652mg/g is in keeping with an estimated "
                + "very high risk of developing end stage kidney disease.", k.getRiskAdvice(2, "Male", 10, 300.0, ""));
    }

    @Test
    public void pressureTreatmentAdvice() {
        // callers pass age, systolic, diastolic, comorbidity, on treatment (1 yes, 2 no), prescribed,
        // eGFR, risk factor count
        TreatmentAdvisor t = new TreatmentAdvisor();
        // Comorbidity 1 with eGFR 45, treated, at 150/95: the text names diabetes with kidney
        // disease and gives the under-140/90 target.
        assertEquals("in associated with diabetes and chronic kidney disease. Your BP is uncontrolled on current "
                + "treatment. Recommended therapeutic level for your age is a systolic BP of less than 140mmHg and "
                + "diastolic BP less than 90mmHg. Consult your doctor for a possible review of your treatment.",
                t.buildAdvice(50, 150, 95, 1, 1, 0, 45, 0));
        // Untreated 150/85 splits on age: 45 needs no treatment and a yearly review, while 65 is
        // told to start treatment.
        assertEquals(" in a younger person, no treatment is required. review every 12 months.",
                t.buildAdvice(45, 150, 85, 0, 2, 0, 0, 0));
        assertEquals(" in a older person, please consult your doctor for initiating treatment.",
                t.buildAdvice(65, 150, 85, 0, 2, 0, 0, 0));
        // Treated with no comorbidity at 150/95: the uncontrolled text, which ends without a full
        // stop.
        assertEquals("Your BP is uncontrolled on current treatment. Recommended level SBP less than 140mmHg and DBP "
                + "less than 90mmHg. Consult your doctor for a possible review of your treatment",
                t.buildAdvice(45, 150, 95, 0, 1, 0, 0, 0));
        // Age 16 gets the under-18 text even with a normal 110/70 reading.
        assertEquals("Your are below 18 years please exclude secondary hypertension.",
                t.buildAdvice(16, 110, 70, 0, 2, 0, 0, 0));
    }

    @Test
    public void symptomAdviceIsNumberedInItsOwnOrder() {
        // Lines are numbered from 1 in the advisor's own order, not in the order of the ids
        // passed. Each line ends in a newline except the creatinine line.
        SymptomAdvisor s = new SymptomAdvisor();
        // The advisor receives creatinine as a double, so the value appears with one decimal, for
        // example 135 as "135.0".
        String creatinine = "Creatinine %s umol/L. If you are on Metformin Aminoglycosides, Non Steroidal anti-inflamatory "
                + "medicine or quinolones please inform your doctor as soon as possible.";
        assertEquals("1. Symptoms suggestive of obstructive sleep apnoea. Please confirm with your doctor.\n"
                + "2. Symptoms suggestive of heart failure. Please confirm with your doctor.\n"
                + "3. Clinical symptoms commonly associated with diabetes. Please confirm with your doctor.\n"
                + "4. Symptoms and signs suggestive of hypoglycemia please repeat your blood glucose to verify the "
                + "diagnosis.\n"
                + "5. " + String.format(creatinine, "135.0"),
                s.buildAdvice(new String[] {"4", "16", "1", "2", "29", "31"}, "Male", 135));
        // Female creatinine 0 adds no creatinine line, so every line here ends in a newline.
        assertEquals("1. Symptoms suggestive of peripheral arterial disease. Please confirm with your doctor.\n"
                + "2. Symptoms suggestive of transient ischaemic attacks. Please confirm with your doctor.\n"
                + "3. Symptoms suggestive of renal failure. Please confirm with your doctor.\n"
                + "4. Advanced ratinopathy. Please confirm with your doctor.\n"
                + "5. Symptoms suggestive of diabetic autonomic neuropathy. Please confirm with your doctor.\n"
                + "6. Symptoms associated with chronic illness such as TB please consult your family doctor.\n",
                s.buildAdvice(new String[] {"10", "19", "8", "9", "24", "12"}, "Female", 0));
        // Ids 7 and 6 give a single chronic-illness line, and female creatinine 100 is under the
        // limit.
        assertEquals("1. Symptoms associated with chronic illness such as TB please consult your family doctor for more "
                + "investigations.\n", s.buildAdvice(new String[] {"7", "6"}, "Female", 100));
        // one hypoglycaemia sign is not enough; the female creatinine limit is 124
        assertEquals("1. " + String.format(creatinine, "124.0"), s.buildAdvice(new String[] {"29"}, "Female", 124));
        assertEquals("", s.buildAdvice(null, "Male", 129.9));
    }
}
