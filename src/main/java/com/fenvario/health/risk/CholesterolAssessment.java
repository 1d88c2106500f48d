/*
 * Maps a patient's risk factors and a dyslipidemia score to one of five coronary risk tiers, then
 * turns a tier and an LDL-C reading into advice text. assessDyslipidemia returns a map whose
 * "DyslipidemiaStatement" value is one of the exact tier sentences that buildLdlAdvice and
 * buildLdlFirstPerson compare against, so the three methods must keep those strings identical. The
 * two advice builders share tiers and cut-offs and differ only in second- versus first-person
 * wording. No state is kept between calls.
 */
package com.fenvario.health.risk;

import java.util.HashMap;

public class CholesterolAssessment {

	/**
	 * Picks the LDL-C target for the tier in mmol/l, as the messages show: 1.82 for very high, or
	 * for high when dyslipidemiaCategory is 1; 2.6 for other high; 3.4 for both moderate tiers;
	 * 4.14 for low. The test is strict, so an ldl equal to the target gets the above-target
	 * message. For example, high risk with category 2 and ldl 2.5 gives the below message, while
	 * 2.6 gives the above one. Tier text is matched ignoring case, unmatched text returns the
	 * empty string, and a null text throws NullPointerException.
	 */
	public String buildLdlAdvice(String cholesterolText, double ldl, int dyslipidemiaCategory) {

		String advice ="";

		if (cholesterolText.equalsIgnoreCase("High risk of developing coronary artery disease")) {
			// Only the high tier reads dyslipidemiaCategory; a value of 1 tightens its target from
			// 2.6 to 1.82.
			if (dyslipidemiaCategory == 1) {
				if (ldl < 1.82) {
					advice = "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";
				} else {
					advice = "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than 70mg/dl or less than 1.82mmol/l.";

				}
			} else {
				if (ldl < 2.6) {
					advice =   "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";

				} else {
					advice = "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than 100mg/dl or less than 2.6mmol/l.";

				}
			}

		} else if (cholesterolText.equalsIgnoreCase("Very high risk of developing coronary artery disease")) {
			if (ldl < 1.82) {
				advice =   "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";

			} else {
				advice =  "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than 70mg/dl or less than 1.82mmol/l.";

			}
		} else if (cholesterolText.equalsIgnoreCase("Moderate to high risk of developing coronary artery disease")) {

			if (ldl < 3.4) {
				advice =    "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";

			} else {
				advice =  "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be than 130mg/dl or less than 3.4mmol/l.";

			}
		} else if (cholesterolText.equalsIgnoreCase("Moderate risk of developing coronary artery disease")) {

			if (ldl < 3.4) {
				advice =   "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";

			} else {
				advice = "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than 130mg/dl or less than 3.4mmol/l.";

				}
		} else if (cholesterolText.equalsIgnoreCase("Low risk of developing coronary artery disease")) {

			if (ldl < 4.14) {
				advice =  "Your LDL-C is below the recommended therapeutic level, candidate for constant follow-up.";

			} else {
				advice =  "Your LDL-C is above the recommended therapeutic level, which makes you a possible candidate for high intensity cholesterol lowering therapy. Your recommended LDL-c level should be less than 160mg/dl or less than 4.14mmol/l.";

			}
		}
		return advice;
	}
	/**
	 * Counts covariates, then picks the tier from that count, the diabetes flag and
	 * DyslipidemiaValue. Each risk input equal to 1 or true adds one, including chdEquivalent and
	 * both smoker flags. Age adds one only above 65, and diabetes adds one when resultTag is 1 or
	 * glycemiaText is "Diabetes". Any bmiText other than "normal bmi", in any case, also adds one.
	 * For example, age 70, smokerValue true and BMI "Overweight" give a count of 3. glycemiaText
	 * and bmiText must not be null.
	 */
	public HashMap assessDyslipidemia(int chdEquivalent, String glycemiaText, int familyHeartAttack, int familyStrokeHistory, int obesity, int resultTag, int familyHistoryOfAtherosclerosis, boolean smokerValue, boolean smokerText, String bmiText, double DyslipidemiaValue, int age) {

		HashMap cholesterolClassification = new HashMap();
		String cholesterolText = "";
		int cholesterolNumber = 0;
		int diabetesClass = 0;
		int totalNumberOfCovariant = 0;

		// Plain assignment is enough here because this is the first covariate checked and the
		// count still holds 0.
		if (age > 65) {

			totalNumberOfCovariant = 1;
		}
		if (chdEquivalent == 1) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (familyStrokeHistory == 1) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (familyHeartAttack == 1) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (obesity == 1) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (resultTag == 1 || glycemiaText.equalsIgnoreCase("Diabetes")) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
			// diabetesClass carries the diabetes finding into the tier choice below, separately
			// from the count.
			diabetesClass = 1;
		}
		if (familyHistoryOfAtherosclerosis == 1) {

			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (smokerValue) {
			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (smokerText) {
			totalNumberOfCovariant = totalNumberOfCovariant + 1;
		}
		if (!(bmiText.equalsIgnoreCase("NormaL BMI"))) {
			totalNumberOfCovariant = totalNumberOfCovariant + 1;

		}

		// && binds tighter than ||, so this reads as chdEquivalent 1, or diabetes with at least
		// one covariate. Because the diabetes step itself adds one, diabetes alone is enough.
		// These patients get tier 5 whatever DyslipidemiaValue is.
		if (chdEquivalent == 1 || diabetesClass == 1 && totalNumberOfCovariant >= 1) {
			cholesterolText = "Very high risk of developing coronary artery disease";
			cholesterolNumber = 5;

		} else {

			// Reads as (value above 20) or (value of 20 or more with at least 2 covariates) or
			// diabetes. A value of exactly 20 with fewer than two covariates falls to the next tier.
			if (DyslipidemiaValue > 20.0 || DyslipidemiaValue >= 20.0 && totalNumberOfCovariant >= 2 || diabetesClass == 1) {
				cholesterolText = "High risk of developing coronary artery disease";

				cholesterolNumber = 4;
			} else if (DyslipidemiaValue >= 10.0 && DyslipidemiaValue <= 20.0) {
				cholesterolText = "Moderate to high risk of developing coronary artery disease";

				cholesterolNumber = 3;
			} else if (DyslipidemiaValue >= 0 && DyslipidemiaValue < 10 && totalNumberOfCovariant >= 2) {
				cholesterolText = "Moderate risk of developing coronary artery disease";

				cholesterolNumber = 2;
			} else if (DyslipidemiaValue >= 0 && DyslipidemiaValue < 10 && totalNumberOfCovariant <= 1) {
				cholesterolText = "Low risk of developing coronary artery disease";

				cholesterolNumber = 1;
			}
		}
		// A negative or NaN DyslipidemiaValue reaching the inner chain matches no branch, leaving
		// an empty statement and number "0". The number is stored as a String, so callers must
		// parse it.
		cholesterolClassification.put("DyslipidemiaStatement", cholesterolText);
		cholesterolClassification.put("DyslipidemiaNumber", String.valueOf(cholesterolNumber));
		return cholesterolClassification;
	}
	
	/**
	 * Mirrors buildLdlAdvice branch for branch, with the same tiers, dyslipidemiaCategory rule,
	 * strict cut-offs and empty result for unmatched text. It words the result in the first person
	 * and also names the target in the below-target message, so a cut-off change must be made in
	 * both methods.
	 */
	public String buildLdlFirstPerson(String cholesterolText, double ldl, int dyslipidemiaCategory) {
		
		String advice ="";
		
		if (cholesterolText.equalsIgnoreCase("High risk of developing coronary artery disease")) {
			if (dyslipidemiaCategory == 1) {
				if (ldl < 1.82) {
					advice = "My LDL-C seems to be below the recommended therapeutic level of 70mg/dl or 1.82mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";
							
				} else {
					advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be less than 70mg/dl or less than 1.82mmol/l.";

				}
			} else {
				if (ldl < 2.6) {
					advice = "My LDL-C seems to be below the recommended therapeutic level of 100mg/dl or 2.6mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";

				} else {
					advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be less than 100mg/dl or less than 2.6mmol/l.";

				}
			}

		} else if (cholesterolText.equalsIgnoreCase("Very high risk of developing coronary artery disease")) {
			if (ldl < 1.82) {
				advice = "My LDL-C seems to be below the recommended therapeutic level of 70mg/dl or 1.82mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";

			} else {
				advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be less than 70mg/dl or less than 1.82mmol/l.";

			}
		} else if (cholesterolText.equalsIgnoreCase("Moderate to high risk of developing coronary artery disease")) {

			if (ldl < 3.4) {
				advice = "My LDL-C seems to be below the recommended therapeutic level of 130mg/dl or 3.4mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";

			} else {
				advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be than 130mg/dl or less than 3.4mmol/l.";

			}
		} else if (cholesterolText.equalsIgnoreCase("Moderate risk of developing coronary artery disease")) {

			if (ldl < 3.4) {
				advice = "My LDL-C seems to be below the recommended therapeutic level of 130mg/dl or 3.4mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";

			} else {
				advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be less than 130mg/dl or less than 3.4mmol/l.";

				}
		} else if (cholesterolText.equalsIgnoreCase("Low risk of developing coronary artery disease")) {

			if (ldl < 4.14) {
				advice = "My LDL-C seems to be below the recommended therapeutic level of 160mg/dl or 4.14mmol/l. It looks like I may be a candidate for constant follow-up for cholesterol metabolism.";

			} else {
				advice = "My LDL-C seems to be above the recommended therapeutic level, which might makes me a possible candidate for high intensity cholesterol lowering therapy. My recommended LDL-c level may be less than 160mg/dl or less than 4.14mmol/l.";

			}
		}
		return advice;
	}
}
