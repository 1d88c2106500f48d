package com.fenvario.health.risk;

import android.content.Context;

/**
 * Adds the risk factors that come from the patient's profile alone (age, gender and race) to the
 * metabolic syndrome text of the symptoms screen. The age rule is HypertensionAssessor's (male
 * over 55, female over 65) and the race list is the one VitalSignsFragment counts as ethnicity.
 */
public class MetabolicRiskCalculator {

	Context context;

	public MetabolicRiskCalculator(Context context) {
		this.context = context;
	}

	/**
	 * Returns one line per factor found, each ending in "\n", or "" when none applies. Gender and
	 * race are matched ignoring case; a null gender or race counts as no match.
	 */
	public String buildRiskAdvice(int age, String gender, String race) {
		String advice = "";

		if ((age > 55 && "Male".equalsIgnoreCase(gender)) || (age > 65 && "Female".equalsIgnoreCase(gender))) {
			advice += "Your age of " + age + " years is a risk factor for heart disease and metabolic syndrome\n";
		}

		if ("African".equalsIgnoreCase(race)
				|| "African American".equalsIgnoreCase(race)
				|| "Hispanic".equalsIgnoreCase(race)
				|| "American Indians/Alaska Natives".equalsIgnoreCase(race)
				|| "Asian Americans".equalsIgnoreCase(race)
				|| "Latinos".equalsIgnoreCase(race)
				|| "Native Hawaiians/Pacific Islanders".equalsIgnoreCase(race)) {
			advice += "Your ethnicity (" + race + ") carries a higher risk of diabetes and metabolic syndrome\n";
		}

		return advice;
	}
}
