/*
 * Builds one advice text for a blood-pressure reading from age, systolic and diastolic values, a
 * comorbidity code, treatment codes, eGFR and a risk-factor count. One if-else chain takes the
 * first matching case, so branch order decides the outcome, and an empty string comes back when
 * nothing matches. Comorbidity cases with a known eGFR are tried first, then age cases using mean
 * arterial pressure, then control and lifestyle cases, and last the under-18 note. Nothing is kept
 * between calls.
 */
package com.fenvario.health.risk;

public class TreatmentAdvisor {

    /**
     * comorbidity 1 selects diabetes texts, with kidney disease when eGFR is below 60, and 2
     * selects kidney-disease texts; onAntiHTN 1 selects texts about current treatment and 2 texts
     * about starting one. An eGFR of 0 skips the comorbidity cases. noOfRiskFactors is read only
     * by the lifestyle cases.
     */
    public String buildAdvice(int age,
            double sysBp,
            double diaBp,
            int comorbidity,
            int onAntiHTN,
            int prescAntiHTN,
            double eGFR,
            int noOfRiskFactors) {
        // mean arterial pressure estimated from diastolic and systolic readings
        double mapBp = 0.67 * diaBp + 0.33 * sysBp;
        String advice = "";

        // adults with chronic kidney disease and diabetes
        if (age >= 18 && comorbidity == 1 && eGFR < 60 && eGFR != 0) {

            // Once a comorbidity case is entered no later case is tried, so a reading matching
            // none of its texts returns empty; e.g. comorbidity 1, eGFR 45, not on treatment,
            // 125/78.
            if ((sysBp > 139 || diaBp > 89) && onAntiHTN == 1) {
                advice += "in associated with diabetes and chronic kidney disease. "
                        + "Your BP is uncontrolled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg. "
                        + "Consult your doctor for a possible review of your treatment.";
            } else if (onAntiHTN == 2 && (sysBp > 139 || diaBp > 89)) {
                advice += "in associated with diabetes and chronic kidney disease."
                        + "Your BP is uncontrolled. Recommended therapeutic level for "
                        + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                        + "less than 90mmHg. Consult your doctor for a possible initiation "
                        + "of treatment.";
            } else if (onAntiHTN == 1
                    && ((sysBp <= 139 && sysBp >= 120)
                    || (diaBp < 89 && diaBp >= 80))) {
                advice += "in associated with diabetes and chronic kidney disease. "
                        + "Your BP is controlled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg.";
            }

        } // adults with chronic kidney disease
        else if (age >= 18 && comorbidity == 2 && eGFR < 60 && eGFR != 0) {

            if ((sysBp > 139 || diaBp > 89) && onAntiHTN == 1) {
                advice += "in associated with chronic kidney disease. "
                        + "Your BP is uncontrolled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg. "
                        + "Consult your doctor for a possible review of your treatment.";
            } else if (onAntiHTN == 2 && (sysBp > 139 || diaBp > 89)) {
                advice += "in associated with chronic kidney disease."
                        + "Your BP is uncontrolled. Recommended therapeutic level for "
                        + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                        + "less than 90mmHg. Consult your doctor for a possible initiation "
                        + "of treatment.";
            } else if (onAntiHTN == 1
                    && ((sysBp <= 139 && sysBp >= 120)
                    || (diaBp < 89 && diaBp >= 80))) {
                advice += "in associated with chronic kidney disease. "
                        + "Your BP is controlled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg.";
            }

        } // adults with diabetes
        else if (age >= 18 && comorbidity == 1 && eGFR >= 60 && eGFR != 0) {

            // Diabetes with eGFR of 60 or more; comorbidity 2 with eGFR of 60 or more matches no
            // comorbidity case and falls through to the age cases.
            if ((sysBp > 139 || diaBp > 89) && onAntiHTN == 1) {
                advice += "in associated with diabetes. "
                        + "Your BP is uncontrolled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg. "
                        + "Consult your doctor for a possible review of your treatment.";
            } else if (onAntiHTN == 2 && (sysBp > 139 || diaBp > 89)) {
                advice += "in associated with diabetes."
                        + "Your BP is uncontrolled. Recommended therapeutic level for "
                        + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                        + "less than 90mmHg. Consult your doctor for a possible initiation "
                        + "of treatment.";
            } else if (onAntiHTN == 1
                    && ((sysBp <= 139 && sysBp >= 120)
                    || (diaBp < 89 && diaBp >= 80))) {
                advice += "in associated with diabetes. "
                        + "Your BP is controlled on current treatment. Recommended "
                        + "therapeutic level for your age is a systolic BP of less than "
                        + "140mmHg and diastolic BP less than 90mmHg.";
            }

        } else if (age >= 60 && onAntiHTN == 1
                && sysBp < 140 && sysBp >= 120
                && mapBp != 0 && mapBp > 70 && mapBp < 110) {
            // Diastolic weighs two thirds: 130/80 gives 0.67 × 80 + 0.33 × 130 = 53.6 + 42.9 =
            // 96.5, strictly between 70 and 110, so this case prints 96.50.
            advice = "blood pressure is below recommended level for age due to treatment. "
                    + "There may be no need to adjust current treatment if current BP "
                    + "level is well tolerated and there are no adverse effects "
                    + "on health or quality of life, because of a normal mean arterial "
                    + "pressure of ";
            // %.2f follows the default locale, so the decimal separator may not be a dot.
            advice += String.format("%.2f", mapBp);
            advice += " mmHg.";
        } else if (age >= 60 && onAntiHTN == 1
                && sysBp < 140 && sysBp >= 120
                && mapBp != 0 && mapBp < 70) {
            // A MAP under 70 needs a very low diastolic, since systolic is at least 120: 120/40
            // gives 26.8 + 39.6 = 66.4, printed 66.40. A MAP of exactly 70, or 110 and above,
            // matches neither MAP case.
            advice = "blood pressure is below recommended level for age while on treatment, "
                    + "It may be necessary to adjust current treatment to avoid adverse "
                    + "nervous system effects and or quality of life, because of an abnormally "
                    + "low mean arterial pressure of ";
            advice += String.format("%.2f", mapBp);
            advice += " mmHg.";
        } else if (age <= 59 && onAntiHTN == 2
                && sysBp >= 140 && diaBp < 90) {
            // No lower age bound, so a 15-year-old not on treatment at 150/80 gets this text
            // rather than the under-18 note.
            advice += " in a younger person, no treatment is required. review every 12 months.";
        } else if (age >= 60 && onAntiHTN == 2
                && sysBp >= 140 && diaBp < 90) {
            advice += " in a older person, please consult your doctor for initiating treatment.";
        } else if (age >= 60 && onAntiHTN == 2 && (sysBp > 140 || diaBp > 89)) {
            // Isolated systolic readings for 60 and over were taken above, so this case sees only
            // diastolic above 89.
            advice += "Your BP is uncontrolled. Recommended therapeutic level for "
                    + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                    + "less than 90mmHg. Consult your doctor for a possible initiation "
                    + "of treatment.";
        } else if (age >= 60 && onAntiHTN == 1
                && (sysBp > 140 || diaBp > 89)) {
            // Systolic exactly 140 is not above 140, so 140/85 on treatment at 65 skips this and
            // is called controlled by the under-150 case below.
            advice += "Your BP is uncontrolled on current treatment. "
                    + "Recommended level SBP less than 140mmHg and DBP less than 90mmHg. "
                    + "Consult your doctor for a possible review of your treatment";
        } else if ((age >= 18 && age <= 59) && onAntiHTN == 1
                && (sysBp > 139 || diaBp > 89)) {
            advice += "Your BP is uncontrolled on current treatment. "
                    + "Recommended level SBP less than 140mmHg and DBP less than 90mmHg. "
                    + "Consult your doctor for a possible review of your treatment";
        } else if (age >= 18 && age <= 59 && onAntiHTN == 1
                && ((sysBp <= 139 && sysBp >= 120)
                || (diaBp <= 89 && diaBp > 80))) {
            // Readings below both ranges, such as 115/75 at 40 on treatment, match neither this
            // nor the later duplicate case and return empty unless eGFR is above 0 and below 30.
            advice += "Your BP is controlled on current treatment. Recommended "
                    + "therapeutic level for your age is a systolic BP of less than "
                    + "140mmHg and diastolic BP less than 90mmHg.";
        } else if (age >= 18 && age <= 59 && onAntiHTN == 2
                && (sysBp > 139 || diaBp > 89)) {
            advice += "Your BP is uncontrolled. Recommended therapeutic level for "
                    + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                    + "less than 90mmHg. Consult your doctor for a possible initiation "
                    + "of treatment.";
        } else if (age >= 18 && age <= 59 && onAntiHTN == 2
                && ((sysBp <= 139 && sysBp > 120)
                || (diaBp <= 89 && diaBp > 80))) {
            // Exactly 120/80 at 40 untreated matches none of the adult cases and likewise returns
            // empty unless eGFR is above 0 and below 30.
            advice += "Your BP is normal. Recommended therapeutic level for "
                    + "your age is a systolic BP of less than 140mmHg and diastolic BP "
                    + "less than 90mmHg.";
        } else if (age >= 18 && age <= 59 && onAntiHTN == 1
                && ((sysBp <= 139 && sysBp > 120)
                || (diaBp <= 89 && diaBp > 80))) {
            advice += "Your BP is controlled on current treatment. Recommended "
                    + "therapeutic level for your age is a systolic BP of less than "
                    + "140mmHg and diastolic BP less than 90mmHg.";
        } else if (age >= 60 && onAntiHTN == 2
                && ((sysBp < 150 && sysBp > 139)
                || (diaBp < 90 && diaBp > 79))) {
            // E.g. 135/85 at 70, untreated, lands here on the diastolic part, since systolic 140
            // or more with diastolic under 90 was taken by the older-person case.
            advice += "Your BP is controlled. Recommended level for "
                    + "your age SBP less than 150mmHg and greater than 139mmHg and "
                    + "DBP less than 90mmHg and greater than 79mmHg.";
        } else if (age >= 60 && onAntiHTN == 1
                && ((sysBp < 150 && sysBp >= 139)
                || (diaBp < 90 && diaBp > 79))) {
            advice += "Your BP is controlled. Recommended level SBP less than 150mmHg "
                    + "and DBP less than 90mmHg.";
        } else if ((onAntiHTN == 2
                && ((sysBp >= 130 && sysBp <= 139)
                || (diaBp >= 85 && diaBp <= 89))
                && (noOfRiskFactors <= 4 || eGFR <= 30
                || comorbidity == 1)) || (eGFR < 30 && eGFR != 0)) {

            // Matches untreated high-normal readings with 4 or fewer factors, eGFR up to 30 or
            // comorbidity 1, or any reading still unmatched with eGFR above 0 and below 30. E.g.
            // 135/75 at 65, untreated, 3 factors, eGFR 70 ends here.
            advice += "no pharmacological treatment for hypertension is required, advice on healthy living lifestyle changes.";
        } else if ((onAntiHTN == 2
                && ((sysBp >= 130 && sysBp <= 139)
                || (diaBp >= 85 && diaBp <= 89))
                && (noOfRiskFactors > 2
                || (comorbidity == 1 && eGFR < 60 && eGFR > 30))) && (eGFR < 60 && eGFR != 0)) {

            // Only untreated high-normal readings missed above reach this, which needs 5 or more
            // factors, eGFR above 30 and below 60 and comorbidity other than 1.
            advice += "no pharmacological treatment for hypertension is required, advice on healthy living lifestyle changes.";

        } else if (age < 18) {
            // Reached only when no earlier case matched, and several earlier cases have no lower
            // age bound.
            advice += "Your are below 18 years please exclude secondary hypertension.";
        }

        return advice;
    }
}
