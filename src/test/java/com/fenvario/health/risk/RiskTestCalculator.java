/*
 * Checks RiskCalculator.calculate end to end. input() builds a RiskInput with fixed lab defaults,
 * and each test changes only the fields its case needs. One RiskResult comes back with the risk,
 * two reference-profile risks, estimated and heart age, ideal weight, diabetes points, the
 * hypertension and five-year scores, and the cardiovascular points. It also carries a success flag
 * and a message that joins one status per step with " | ". Computed figures are compared within
 * EPS, while exact values use a tolerance of 0.
 */
package com.fenvario.health.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * RiskCalculator.calculate, the engine behind the what-if screen, the lab save and the letters.
 * Expected values come from the code's formulas worked out for the chosen inputs (see each case).
 */
public class RiskTestCalculator {

    /**
     * Tolerance for formula results; expected values are given to six decimals.
     */
    private static final double EPS = 1e-6;

    /**
     * Sets the answers a case varies, plus average lab values (glucose 5.0, HDL 1.5, total
     * cholesterol 4.0, lipids 1.0, creatinine 80) that later cases override one at a time.
     */
    private static RiskInput input(Sex sex, double age, double heightM, double weightKg, double sbp, double dbp) {
        RiskInput in = new RiskInput();
        in.sex = sex;
        in.age = age;
        // Height is in metres, so BMI is weight / height², for example 90 / 1.80² = 27.78.
        in.height = heightM;
        in.weight = weightKg;
        in.systolicBp = sbp;
        in.diastolicBp = dbp;
        in.glucose = 5.0;
        in.hdlCholesterol = 1.5;
        in.totalCholesterol = 4.0;
        in.lipidLevel = 1.0;
        in.creatinine = 80;
        return in;
    }

    @Test
    public void maleWithoutHypertension() {
        RiskInput in = input(Sex.Male, 45, 1.80, 90, 140, 85);
        in.hdlCholesterol = 1.3;
        in.totalCholesterol = 6.5;
        in.lipidLevel = 9.0;
        in.diabetic = YesNo.Yes;
        in.physicallyActive = YesNo.Yes;
        in.parentHistory = ParentDiabetesHistory.Both;

        RiskResult r = new RiskCalculator().calculate(in);

        assertTrue(r.success);
        assertEquals(90 / 3.24, r.bmi, EPS);
        // x = 3.11296 ln45 + 1.85508 ln140 + 0.79277 ln27.78 + 0.53160 (diabetic); 1 - 0.88431^e^(x-23.9388)
        assertEquals(0.145403, r.risk, EPS);
        // reference profiles: systolic 110 / BMI 22 and systolic 125 / BMI 22.5, no other terms
        assertEquals(0.047883, r.optimalRisk, EPS);
        assertEquals(0.061354, r.normalRisk, EPS);
        // the age at which the normal profile (systolic 125, BMI 22.5) carries this risk: 60.3
        assertEquals(60, r.estimatedAge);
        // Ideal weight is 0.9 x height in cm minus 88 for a male, here 162 - 88 = 74; the female
        // case subtracts 92.
        assertEquals(0.9 * 180 - 88, r.idealBodyWeight, EPS);
        // points: BMI 27.8 -> 2, triglycerides 9.0 -> 2, systolic 140 -> 2 = 6 -> 3%
        assertEquals(3.0, r.diabetesRisk, EPS);
        // predictor 1.623435 (parents Both = 2), reference 4.745213; 100(1 - e^-e^((ln t - p)/0.876925))
        assertEquals(14.532652, r.hypertensionRisk.totalCholesterol, EPS);
        assertEquals(29.260116, r.hypertensionRisk.hdlCholesterol, EPS);
        assertEquals(53.376086, r.hypertensionRisk.ldlCholesterol, EPS);
        assertEquals(0.445633, r.hypertensionRisk.triglycerides, EPS);
        assertEquals(0.979693, r.hypertensionRisk.glucose, EPS);
        assertEquals(2.146848, r.hypertensionRisk.creatinine, EPS);
        // hypertensive is not set to Yes here, so the five-year score for hypertensive patients
        // stays exactly 0.
        assertEquals(0.0, r.hypertensiveFiveYearRisk, 0);
        // male points: untreated 140 -> 2, age 45 -> 6, HDL 1.3 -> -1, cholesterol 6.5 -> 3, diabetic 3 = 13
        assertEquals(15.6, r.cardiovascularRisk, EPS);
        assertEquals(64, r.heartAge);
        assertEquals(13.0, r.maleScore, EPS);
        // points: parents 1, BMI 1, diabetic 2, systolic 14, diastolic (under 55) 3 = 21
        assertEquals(47.07, r.riskLow, EPS);
        assertEquals(64.18, r.riskMedium, EPS);
        assertEquals(82.24, r.riskHigh, EPS);
        // Each step appends its own status and the list ends with the total, in a fixed order, so
        // the whole string is compared.
        assertEquals("Risk Calculation Successful | Optimal Risk Calculation Successful | "
                + "Normal Risk Calculation Successful | Age Estimation Successful | "
                + "Ideal Body Weight Estimation Successful | Diabetes Risk Score Estimation Successful | "
                + "Hypertension Risk Estimation Successful | "
                + "5 Years Hypertension Risk Estimation For Hypertensive Patients Successful | "
                + "Total Calculation Successful", r.message);
    }

    @Test
    public void femaleWithHypertension() {
        // Hypertensive and treated, so unlike the male case the five-year hypertensive score is
        // computed here.
        RiskInput in = input(Sex.Female, 60, 1.60, 80, 150, 95);
        in.glucose = 7.5;
        in.hdlCholesterol = 1.2;
        in.totalCholesterol = 5.5;
        in.lipidLevel = 4.0;
        in.creatinine = 100;
        in.smoker = YesNo.Yes;
        in.diabetic = YesNo.Yes;
        in.hypertensive = YesNo.Yes;
        in.bpTreated = YesNo.Yes;
        in.diabetesHistory = YesNo.Yes;

        RiskResult r = new RiskCalculator().calculate(in);

        assertTrue(r.success);
        assertEquals(31.25, r.bmi, EPS);
        // x = 2.72107 ln60 + 2.88267 ln150 + 0.61868 + 0.51125 ln31.25 + 0.77763; 1 - 0.94833^e^(x-26.0145)
        assertEquals(0.555431, r.risk, EPS);
        assertEquals(0.048207, r.optimalRisk, EPS);
        assertEquals(0.069103, r.normalRisk, EPS);
        // solved on the normal profile, as for males: 146.4
        assertEquals(146, r.estimatedAge);
        // A female profile subtracts 92: 144 - 92 = 52.
        assertEquals(0.9 * 160 - 92, r.idealBodyWeight, EPS);
        // points: BMI 31.25 -> 5, HDL under 1.295 -> 5, family 3, systolic 2 = 15 -> 7%
        assertEquals(7.0, r.diabetesRisk, EPS);
        // predictor 0.265211, reference 3.901300
        assertEquals(52.241745, r.hypertensionRisk.totalCholesterol, EPS);
        assertEquals(80.388407, r.hypertensionRisk.hdlCholesterol, EPS);
        assertEquals(97.242877, r.hypertensionRisk.ldlCholesterol, EPS);
        assertEquals(1.162402, r.hypertensionRisk.triglycerides, EPS);
        assertEquals(2.544410, r.hypertensionRisk.glucose, EPS);
        assertEquals(5.522965, r.hypertensionRisk.creatinine, EPS);
        // 1 + 1 (diabetic female) + 18 (56-65) + 6 (smoker) + 3 (systolic) + 2 (lipids) + 6 (HDL)
        // + 3 (glucose) + 2 (creatinine) = 42; 1 - 0.9985^e^4.2
        assertEquals(0.095257, r.hypertensiveFiveYearRisk, EPS);
        // female points: age 9, cholesterol 3, treated 150 -> 6, smoker 3, diabetic 4 = 25 -> capped
        assertEquals(30.0, r.cardiovascularRisk, EPS);
        assertEquals(80, r.heartAge);
        // femaleScore keeps all 25 points even though cardiovascularRisk is capped at 30.
        assertEquals(25.0, r.femaleScore, EPS);
        // points: age 2, female 1, smoker 1, inactive 1, BMI 2, diabetic 2, systolic 14, diastolic -1 = 22
        assertEquals(52.53, r.riskLow, EPS);
        assertEquals(65.97, r.riskMedium, EPS);
        assertEquals(83.23, r.riskHigh, EPS);
    }

    @Test
    public void diabetesPointsMapToTheEightYearTable() {
        // 40-year-old male, BMI 22.9, 120/75, glucose 5.0, HDL 1.5, triglycerides 1.0: 0 points
        assertEquals(3.0, diabetes(input(Sex.Male, 40, 1.75, 70, 120, 75)), EPS);
        // Points map to percent as these cases show: 0, 6 and 10 give 3; 12 gives 4; 13 gives 5;
        // 15 gives 7; 17 gives 11; 22 gives 25; 27 gives 35.
        RiskInput in = input(Sex.Male, 40, 1.75, 70, 120, 75);
        in.glucose = 5.6;                                   // 10 (lower limit counts)
        in.diabetesHistory = YesNo.Yes;                     // + 3
        assertEquals(5.0, diabetes(in), EPS);
        in = input(Sex.Male, 40, 1.75, 82.7, 120, 75);      // BMI 27.0: 2
        in.glucose = 7.0;                                   // 10 (upper limit counts)
        assertEquals(4.0, diabetes(in), EPS);
        in = input(Sex.Male, 40, 1.75, 70, 120, 75);
        in.glucose = 6.0;
        in.hdlCholesterol = 1.2;                            // not low for a male: 10
        assertEquals(3.0, diabetes(in), EPS);
        in.sex = Sex.Female;                                // low for a female: 10 + 5
        assertEquals(7.0, diabetes(in), EPS);
        in = input(Sex.Male, 40, 1.75, 70, 135, 75);        // systolic over 130: 2
        in.glucose = 6.0;
        in.hdlCholesterol = 1.0;                            // 10 + 5 + 2
        assertEquals(11.0, diabetes(in), EPS);
        in = input(Sex.Male, 40, 1.75, 95, 120, 85);        // BMI 31.0: 5, diastolic over 80: 2
        in.glucose = 6.0;
        in.hdlCholesterol = 1.0;                            // 10 + 5 + 5 + 2
        assertEquals(25.0, diabetes(in), EPS);
        in.diabetesHistory = YesNo.Yes;
        in.lipidLevel = 9.0;                                // every point: 27
        assertEquals(35.0, diabetes(in), EPS);
    }

    private static double diabetes(RiskInput in) {
        // Each call builds a new calculator, so nothing carries over between cases.
        return new RiskCalculator().calculate(in).diabetesRisk;
    }

    @Test
    public void fiveYearScoreOfAYoungHypertensiveMaleAtTheTopOfEachLadder() {
        // Every input is at or past the top step of its ladder: age under 40, systolic 210,
        // diastolic 100, lipids 11, glucose 18, creatinine 200. The points are divided by 10 to
        // form the exponent, as 42 gave e^4.2 in the female case.
        RiskInput in = input(Sex.Male, 38, 1.75, 70, 210, 100);
        in.hypertensive = YesNo.Yes;
        in.diabetic = YesNo.Yes;
        in.smoker = YesNo.Yes;
        in.lipidLevel = 11;
        in.hdlCholesterol = 3.0;
        in.glucose = 18;
        in.creatinine = 200;
        // 4 (diabetic male) + 10 (40 or under) + 10 (smoker) + 8 + 8 + 1 (HDL 2.8 or more) + 8 + 8 = 57
        // 1 - 0.9985^e^5.7
        assertEquals(0.361503, new RiskCalculator().calculate(in).hypertensiveFiveYearRisk, EPS);
    }

    @Test
    public void cardiovascularScoreNeedsTheLipidsAndPressureAndUsesEachSexTable() {
        // With HDL 0 the cardiovascular step gives up, and both its risk and the heart age stay 0.
        RiskInput in = input(Sex.Male, 50, 1.75, 70, 130, 80);
        in.hdlCholesterol = 0;
        RiskResult r = new RiskCalculator().calculate(in);
        assertEquals(0.0, r.cardiovascularRisk, 0);
        assertEquals(0, r.heartAge);

        // female, untreated: age 42 -> 4, HDL 0.95 -> 1, cholesterol 4.5 -> 1, systolic 145 -> 2 = 8
        in = input(Sex.Female, 42, 1.65, 60, 145, 80);
        in.hdlCholesterol = 0.95;
        in.totalCholesterol = 4.5;
        r = new RiskCalculator().calculate(in);
        assertEquals(4.5, r.cardiovascularRisk, EPS);
        assertEquals(51, r.heartAge);
        assertEquals(8.0, r.femaleScore, EPS);

        // male, treated: age 70 -> 14, treated 125 -> 2, HDL 1.15 -> 0, cholesterol 3.5 -> 0 = 16
        in = input(Sex.Male, 70, 1.75, 70, 125, 80);
        // Treated pressure reads the male table's treated column.
        in.bpTreated = YesNo.Yes;
        in.hdlCholesterol = 1.15;
        in.totalCholesterol = 3.5;
        r = new RiskCalculator().calculate(in);
        assertEquals(25.3, r.cardiovascularRisk, EPS);
        assertEquals(78, r.heartAge);
        assertEquals(16.0, r.maleScore, EPS);
    }

    @Test
    public void femaleEdgeValuesFallInABand() {
        // age 42 -> 4, HDL 1.5 -> -1, cholesterol 4.0 -> 0, untreated 160 -> 5 = 8
        RiskInput in = input(Sex.Female, 42, 1.65, 60, 160, 80);
        // 160 untreated scores 5, and treating it raises the same reading to 7.
        assertEquals(8.0, new RiskCalculator().calculate(in).femaleScore, EPS);
        in.bpTreated = YesNo.Yes;                           // treated 160 -> 7: 10
        assertEquals(10.0, new RiskCalculator().calculate(in).femaleScore, EPS);
        // age 30 -> 0, HDL 1.6 -> -2, untreated 110 -> -3 = -5: the youngest heart age
        in = input(Sex.Female, 30, 1.65, 60, 110, 70);
        in.hdlCholesterol = 1.6;
        RiskResult r = new RiskCalculator().calculate(in);
        // Negative totals are kept as they are in femaleScore; -5 gives heart age 30.
        assertEquals(-5.0, r.femaleScore, EPS);
        assertEquals(30, r.heartAge);
    }

    @Test
    public void unknownSexAndMissingAnswersTakeTheFailurePaths() {
        // With a null sex calculate still reports success, but the sex-specific steps return 1.0
        // and estimated age stays 0.
        RiskInput in = input(null, 50, 1.75, 70, 120, 80);
        RiskResult r = new RiskCalculator().calculate(in);
        assertTrue(r.success);
        assertEquals(1.0, r.risk, 0);
        assertEquals(1.0, r.optimalRisk, 0);
        assertEquals(1.0, r.normalRisk, 0);
        assertEquals(0, r.estimatedAge);
        // Ideal weight is still computed, and a null sex takes the 92 constant.
        assertEquals(0.9 * 175 - 92, r.idealBodyWeight, EPS);
        assertTrue(r.message.startsWith("Risk Calculation Not Successful | Optimal Risk Calculation Not Successful | "
                + "Normal Risk Calculation Not Successful | Age Estimation Not Successful | "));

        in = input(Sex.Male, 50, 1.75, 70, 120, 80);
        // A null smoker answer fails the whole calculation: success is false, and even bmi and
        // diabetesRisk stay 0.
        in.smoker = null;
        r = new RiskCalculator().calculate(in);
        assertFalse(r.success);
        assertEquals(0.0, r.bmi, 0);
        assertEquals(0.0, r.diabetesRisk, 0);
    }
}
