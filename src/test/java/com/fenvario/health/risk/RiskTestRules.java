/*
 * Plain JUnit tests, with no Robolectric, of the static ClinicalFlags thresholds, the
 * UnitConverter factors with their three-decimal rounding, the HealthCalculator formulas and
 * MetabolicRiskCalculator's advice text. ClinicalFlags keeps its readings in static fields shared
 * by every test in the JVM, so clearFlags zeroes them after each test. Each converter expectation
 * is compared with a delta of 0, so the rounded result must match exactly.
 */
package com.fenvario.health.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** The limits, factors and plain formulas the risk screens rest on. */
public class RiskTestRules {

    /**
     * Without this reset, readings set in one test would carry into the next test that runs in the
     * same JVM.
     */
    @After
    public void clearFlags() {
        ClinicalFlags.fastingGlucose = ClinicalFlags.twoHourGlucose = ClinicalFlags.hba1c = 0;
        ClinicalFlags.randomGlucose = ClinicalFlags.systolicBp = ClinicalFlags.diastolicBp = 0;
    }

    @Test
    public void clinicalFlagsUseStrictGlucoseLimitsAndInclusivePressureLimits() {
        // With all readings zero, neither flag is set.
        assertFalse(ClinicalFlags.isDiabetic());
        // HbA1c must be above 6.5: 6.5 itself is not diabetic and 6.6 is. In the same way, random
        // 11.0, fasting 7.0 and two-hour 11.0 all sit exactly on their limits and do not count,
        // while 0.1 above any one of them alone is enough.
        ClinicalFlags.hba1c = 6.5;
        assertFalse(ClinicalFlags.isDiabetic());
        ClinicalFlags.hba1c = 6.6;
        assertTrue(ClinicalFlags.isDiabetic());
        ClinicalFlags.hba1c = 0;
        ClinicalFlags.randomGlucose = 11.0;
        ClinicalFlags.fastingGlucose = 7.0;
        ClinicalFlags.twoHourGlucose = 11.0;
        assertFalse(ClinicalFlags.isDiabetic());
        ClinicalFlags.randomGlucose = 11.1;
        assertTrue(ClinicalFlags.isDiabetic());
        ClinicalFlags.randomGlucose = 0;
        ClinicalFlags.fastingGlucose = 7.1;
        assertTrue(ClinicalFlags.isDiabetic());
        ClinicalFlags.fastingGlucose = 0;
        ClinicalFlags.twoHourGlucose = 11.1;
        assertTrue(ClinicalFlags.isDiabetic());

        // The pressure limits include their values: systolic 140 alone, or diastolic 90 alone,
        // makes the flag true, while 139/89 does not.
        ClinicalFlags.systolicBp = 139;
        ClinicalFlags.diastolicBp = 89;
        assertFalse(ClinicalFlags.isHypertensive());
        ClinicalFlags.systolicBp = 140;
        ClinicalFlags.diastolicBp = 60;
        assertTrue(ClinicalFlags.isHypertensive());
        ClinicalFlags.systolicBp = 120;
        ClinicalFlags.diastolicBp = 90;
        assertTrue(ClinicalFlags.isHypertensive());
    }

    @Test
    public void unitConvertersUseTheirFactorsAndRoundToThreeDecimals() {
        UnitConverter u = new UnitConverter();
        assertEquals(99.099, u.glucoseMmolToMgdl(5.5), 0);          // 99.099099
        assertEquals(6.993, u.glucoseMgdlToMmol(126), 0);
        assertEquals(193.05, u.cholesterolMmolToMgdl(5), 0);        // 193.050195
        assertEquals(5.18, u.cholesterolMgdlToMmol(200), 0);
        assertEquals(150.442, u.triglyceridesMmolToMgdl(1.7), 0);   // triglycerides use 88.495575
        assertEquals(1.695, u.triglyceridesMgdlToMmol(150), 0);
        assertEquals(115.83, u.ldlMmolToMgdl(3), 0);
        assertEquals(3.367, u.ldlMgdlToMmol(130), 0);
        assertEquals(88.496, u.creatinineMgdlToMicromol(1), 0);     // 88.495575 rounds up
        // 88.496 / 88.4 = 1.00109, which rounds to 1.001. This direction uses 88.4 rather than the
        // 88.495575 used by the opposite conversion, so the round trip does not return exactly 1.
        assertEquals(1.001, u.creatinineMicromolToMgdl(88.496), 0); // divides by 88.4
        assertEquals(1.13, u.creatinineMicromolToMmol(100), 0);
        assertEquals(88.4, u.creatinineMmolToMicromol(1), 0);
        assertEquals(0.336, u.ureaMgdlToMmol(20), 0);               // 0.336247
        assertEquals(297.4, u.ureaMmolToMgdl(5), 0);
        assertEquals(22.1, u.calciumMgdlToMmol(2.5), 0);
        assertEquals(2.5, u.calciumMmolToMgdl(22.1), 0);
        assertEquals(5.0, u.quadrupleValue(1.25), 0);
        assertEquals(1.25, u.quarterValue(5), 0);
        assertEquals(0.973, u.uricAcidMmolToMgdl(0.4), 0);          // 0.973236
        assertEquals(0.676, u.uricAcidMgdlToMmol(5), 0);            // 0.675950 rounds up
        assertEquals(0.411, u.uricAcidMgdlToMmolPerLitre(1), 0);
        assertEquals(7.397, u.creatinineMmolToMgdlFactor(1), 0);
    }

    @Test
    public void unitConverterParsesBackUnderACommaLocale() {
        // Under the German locale the decimal separator is a comma. The converter must still give
        // back 193.05 after formatting and parsing its rounded value.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);                          // before the formatter is built
        try {
            assertEquals(193.05, new UnitConverter().cholesterolMmolToMgdl(5), 0);
        } finally {
            // The finally block restores the default locale even when the assertion fails, so
            // later tests keep the original locale.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void bmiEgfrClearanceAndPressureRange() {
        HealthCalculator h = new HealthCalculator();
        // 70 / 1.75² = 22.857143. HealthCalculator and BmiCalculator must agree.
        assertEquals(22.857143, h.calculateBmi(1.75, 70), 1e-6);
        assertEquals(22.857143, new BmiCalculator().computeBmi(1.75, 70), 1e-6);
        // 32788 x 100^-1.154 x 50^-0.203, x 0.742 for a female, x 1.21 for race "black"
        assertEquals(72.916198, h.calculateEgfr(100, 50, "Male", "Asian", ""), 1e-6);
        assertEquals(54.103819, h.calculateEgfr(100, 50, "Female", "Asian", ""), 1e-6);
        // "male" in lower case still takes the male branch, and "Black" gets the 1.21 factor:
        // 72.916198 × 1.21 = 88.228600. The female value is 72.916198 × 0.742 = 54.103819.
        assertEquals(88.228600, h.calculateEgfr(100, 50, "male", "Black", ""), 1e-6);
        // 1.23 (male) or 1.04 x (140 - age) x weight / creatinine
        assertEquals(86.1, h.calculateCreatinineClearance(60, 70, 80, "Male"), 1e-9);
        assertEquals(72.8, h.calculateCreatinineClearance(60, 70, 80, "Female"), 1e-9);
        // The lowest accepted input is 147: 147 and 148 share a band, and 146 is rejected.
        assertEquals("44-55", h.lookupRange(147));
        assertEquals("44-55", h.lookupRange(148));
        assertEquals("83-104", h.lookupRange(204));
        assertEquals("Invalid data", h.lookupRange(146));
    }

    @Test
    public void metabolicRiskNamesAgeAndEthnicity() {
        // The constructor gets null, so buildRiskAdvice must not use what is passed there. Age 56
        // is flagged for a male but 55 is not. A female aged 60 is not flagged but one aged 66 is.
        // Null gender and null ethnicity are tolerated, and the ethnicity is echoed as written,
        // lower case included.
        MetabolicRiskCalculator m = new MetabolicRiskCalculator(null);
        assertEquals("Your age of 56 years is a risk factor for heart disease and metabolic syndrome\n"
                + "Your ethnicity (African) carries a higher risk of diabetes and metabolic syndrome\n",
                m.buildRiskAdvice(56, "Male", "African"));
        assertEquals("", m.buildRiskAdvice(55, "Male", "Chinese"));
        assertEquals("", m.buildRiskAdvice(60, "Female", null));
        assertEquals("Your age of 66 years is a risk factor for heart disease and metabolic syndrome\n",
                m.buildRiskAdvice(66, "female", "Others"));
        assertEquals("Your ethnicity (latinos) carries a higher risk of diabetes and metabolic syndrome\n",
                m.buildRiskAdvice(30, null, "latinos"));
    }
}
