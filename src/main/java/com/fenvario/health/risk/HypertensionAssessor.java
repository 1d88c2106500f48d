/*
 * Grades a blood-pressure reading and, in assessHypertensionRisk, also counts risk factors and
 * assigns an added-risk tier, returning every value as a String in a raw HashMap.
 * classifyBloodPressure only walks a ladder of systolic and diastolic thresholds.
 * assessHypertensionRisk first tallies factors (age, smoking, lipids, glucose, BMI, waist,
 * diabetes, organ damage, drug and ed codes), then picks a grade, and within most grades a risk
 * tier, from that tally, eGFR and creatinine. eGFR and BMI come from the HealthCalculator field.
 * grade and gradeNumber are instance fields shared by both methods, so an instance is not safe to
 * share across threads without locking.
 */
package com.fenvario.health.risk;

import com.fenvario.health.log.LogDispatcher;
import java.util.HashMap;

public class HypertensionAssessor {

    HealthCalculator calculator = new HealthCalculator();

    String grade = "";

    /**
     * Neither method resets this, so when no branch assigns it the value from the instance's
     * previous call is returned.
     */
    int gradeNumber = 0;

    /**
     * Branch order settles overlaps: 165/85 reaches Grade 2 before the isolated-systolic test, and
     * 145/95 falls through to Grade 1. Ranges are whole-number inclusive, so a fractional reading
     * such as 129.5/70 matches no branch and yields an empty grade.
     */
    public HashMap classifyBloodPressure(double sysBp, double diaBp) {

        HashMap result = new HashMap();

        grade = "";

        // BP classifier
        if (sysBp >= 180 || diaBp >= 110) {
            grade = "Grade 3 Hypertension";
            gradeNumber = 5;

        } else if ((sysBp >= 160 && sysBp <= 179)
                || (diaBp >= 100 && diaBp <= 109)) {

            grade = "Grade 2 Hypertension";
            gradeNumber = 4;

        } else if (sysBp >= 140 && diaBp < 90) {

            grade = "Isolated systolic Hypertension";
            gradeNumber = 3;

        } else if ((sysBp >= 140 && sysBp <= 159)
                || (diaBp >= 90 && diaBp <= 99)) {

            grade = "Grade 1 Hypertension";
            gradeNumber = 2;

        } else if ((sysBp >= 130 && sysBp <= 139)
                || (diaBp >= 85 && diaBp <= 89)) {

            grade = "High normal blood pressure";

            gradeNumber = 1;

        } else if ((sysBp >= 120 && sysBp <= 129)
                || (diaBp >= 80 && diaBp <= 84)) {

            grade = "Normal blood pressure";

            // Normal shares number 1 with high-normal here, whereas assessHypertensionRisk gives
            // Normal 0.
            gradeNumber = 1;

        } else if (sysBp < 120 && diaBp < 80) {

            grade = "Optimal blood pressure";

            gradeNumber = 0;
        }

        result.put("HypertensionGrade", grade);
        result.put("HypertensionNumber", String.valueOf(gradeNumber));

        return result;
    }

    /**
     * Lab inputs use 0 for not measured: zero creatinine skips eGFR and zero lipids add no factor.
     * Flags such as smokes, diabetes and priorCvd count only when exactly 1. ed must be non-null
     * and hold non-null entries, since it is iterated without a check; drugCodes may be null.
     */
    public HashMap assessHypertensionRisk(String[] drugCodes, int age,
            String gender,
            String race,
            double weight,
            double waistCircumference,
            double height,
            int smokes,
            int diabetes,
            int parentHxHypertension,
            double sysBp,
            double diaBp,
            double hdlChol,
            double totalChol,
            double ldlChol,
            double creatinine,
            double triglyceride,
            double glucose,
            String[] ed,
            int leftVentricularHypertrophy,
            int urineProtein,
            int priorCvd) {

        HashMap result = new HashMap();

        grade = "";

        // risk factors
        int noOfRiskFactors = 0;

        // eGFR
        double eGFR = 0;
        // eGFR stays 0 without creatinine; later tests treat 0 as absent via eGFR != 0, except the
        // staging guard, where 0 < 60 holds.
        if (creatinine != 0) {
            eGFR = calculator.calculateEgfr(creatinine, age, gender, race, "");
        }

        // age
        if (age > 55 && "Male".equalsIgnoreCase(gender)) {
            // Strictly above the age limit, so a 55-year-old man adds nothing; a gender other than
            // Male or Female, ignoring case, skips the age, HDL and waist factors.
            noOfRiskFactors++;
        } else if (age > 65 && "Female".equalsIgnoreCase(gender)) {
            noOfRiskFactors++;
        }

        // smoking
        if (smokes == 1) {
            noOfRiskFactors++;
        }

        // lipids
        if (totalChol > 5 && totalChol != 0) {
            // The else-if chain adds at most one lipid factor. A non-zero HDL always takes the HDL
            // branch even when it adds nothing, so triglycerides count only when HDL is 0; e.g.
            // male HDL 1.5 with triglycerides 2.0 adds nothing.
            noOfRiskFactors++;
        } else if (ldlChol > 3.4 && ldlChol != 0) {
            noOfRiskFactors++;
        } else if (hdlChol != 0) {
            if (hdlChol < 1.03 && "Male".equalsIgnoreCase(gender)) {
                noOfRiskFactors++;
            } else if (hdlChol < 1.34 && "Female".equalsIgnoreCase(gender)) {
                noOfRiskFactors++;
            }
        } else if (triglyceride != 0 && triglyceride > 1.7) {
            noOfRiskFactors++;
        }

        // glucose
        if (glucose >= 5.6 && glucose <= 6.9) {
            // Only 5.6 to 6.9 inclusive counts; 7.0 or more adds nothing here.
            noOfRiskFactors++;
        }

        // obesity
        double bmi = 0;
        // bmi stays 0 when height or weight is not positive or the calculation throws, so no
        // obesity factor is added; the exception is logged, not rethrown.
        if (height > 0 && weight > 0) {
            try {
                bmi = calculator.calculateBmi(height, weight);
            } catch (Exception ex) {
                LogDispatcher.dispatchException(ex);
            }
        }
        if (bmi >= 30) {
            noOfRiskFactors++;
        }

        // central obesity
        if (("Female".equalsIgnoreCase(gender) && waistCircumference > 0.87)
                || ("Male".equalsIgnoreCase(gender) && waistCircumference > 1.01)) {
            // Female waist above 0.87 or male waist above 1.01 adds one.
            noOfRiskFactors++;
        }

        // diabetes
        if (diabetes == 1) {
            noOfRiskFactors++;
        }

        // TOD
        if (leftVentricularHypertrophy == 1) {
            noOfRiskFactors++;
        }

        // CVD
        if (priorCvd == 1) {
            noOfRiskFactors++;
        }

        // renal disease
        if (urineProtein == 1) {
            noOfRiskFactors++;
        }

        // drugs
        if (drugCodes != null) {

            // Each entry that trims to 11 or 21 adds one, so repeats each count: {"11", " 11"}
            // adds 2.
            for (int i = 0; i < drugCodes.length; i++) {

                if (drugCodes[i].trim().equals("11")) {
                    noOfRiskFactors++;
                }
                if (drugCodes[i].trim().equals("21")) {
                    noOfRiskFactors++;
                }

            }

        }

        boolean hadEdCvd = false;
        // Stops at the first entry that trims to 17, 18, 19 or 20; the flag feeds only the
        // very-high-risk tests.
        for (int i = 0; i < ed.length; i++) {

            if (ed[i].trim().equals("17")
                    || ed[i].trim().equals("18")
                    || ed[i].trim().equals("19")
                    || ed[i].trim().equals("20")) {
                hadEdCvd = true;
                break;
            }
        }

        //hyperlipidemia
        if (totalChol > 4.9 && totalChol != 0) {
            // Counted on top of the lipid factor above: a man with total 5.2, LDL 3.5 and HDL 0.9
            // gets one for total above 5 and one here, two in all.
            if (ldlChol > 3 && ldlChol != 0) {
                if ((hdlChol < 1 && hdlChol != 0 && "Male".equalsIgnoreCase(gender))
                        || (hdlChol < 1.2 && hdlChol != 0 && "Female".equalsIgnoreCase(gender))) {
                    noOfRiskFactors++;
                }
            }
        }

        // stage BP
        String bpStage = "";
        String risk = "";
        String riskStage = "";

        // Unstaged only when age is 18 or less, systolic under 130, diastolic under 85 and eGFR at
        // least 60; with no creatinine eGFR is 0, so an unstaged result cannot occur. Unstaged
        // results keep gradeNumber from the previous call.
        if (!(age > 18 || sysBp >= 130 || diaBp >= 85 || eGFR < 60)) {
            // not staged

        } // BP of 180 and above
        else if (sysBp >= 180 || diaBp >= 110) {
            bpStage = "Grade 3 Hypertension";
            gradeNumber = 5;
            // Very high when diabetes comes with any factor, prior CVD, eGFR above 0 and up to 30,
            // an ed code, or creatinine in a sex window (male 115 to under 130, female 107 to
            // under 124); Grade 2, Grade 1 and high-normal open with the same test.
            if ((diabetes == 1 && noOfRiskFactors > 0)
                    || priorCvd == 1
                    || (eGFR <= 30 && eGFR != 0)
                    || hadEdCvd
                    || (creatinine >= 115 && creatinine < 130 && ("Male".equalsIgnoreCase(gender)))
                    || (creatinine >= 107 && creatinine < 124 && ("Female".equalsIgnoreCase(gender)))) {

                risk += "Very High Added Risk";
                riskStage = "VHAR";

            } else if (diabetes == 1 || priorCvd == 1 || (eGFR < 60 && eGFR > 30)) {

                risk += "High to Very High Added Risk";
                riskStage = "H-VHAR";

            } else if (noOfRiskFactors >= 3 && diabetes != 1 && priorCvd != 1) {
                risk += "High Added Risk";
                riskStage = "HAR";

            } else if (noOfRiskFactors <= 2) {
                // Every Grade 3 reading ends at least at High Added Risk, since counts of 3 or
                // more and of 2 or less both give HAR.
                risk += "High Added Risk ";
                riskStage = "HAR";

            } else if (noOfRiskFactors == 0) {
                risk += "High Added Risk";
                riskStage = "HAR";
            }

        } // isolated systolic hypertension
        else if (sysBp >= 140 && diaBp < 90 && age >= 60) {

            // Checked before the Grade 2 and Grade 1 ranges, so 165/85 is staged isolated systolic
            // here though classifyBloodPressure calls it Grade 2. Neither age branch sets a risk,
            // so risk and riskStage come back empty.
            bpStage = "Isolated Systolic Hypertension";
            gradeNumber = 3;

        } else if (sysBp >= 140 && diaBp < 90 && age < 60) {

            bpStage = "Isolated Systolic Hypertension";
            gradeNumber = 3;

        } // BP between 160 and 180
        else if ((sysBp >= 160 && sysBp <= 179)
                || (diaBp >= 100 && diaBp <= 109)) {

            bpStage = "Grade 2 Hypertension ";
            gradeNumber = 4;

            if ((diabetes == 1 && noOfRiskFactors > 0)
                    || priorCvd == 1
                    || (eGFR <= 30 && eGFR != 0)
                    || hadEdCvd
                    || (creatinine >= 115 && creatinine < 130 && ("Male".equalsIgnoreCase(gender)))
                    || (creatinine >= 107 && creatinine < 124 && ("Female".equalsIgnoreCase(gender)))) {

                risk += "Very High Added Risk ";
                riskStage = "VHAR";

            } else if (diabetes == 1 || parentHxHypertension == 1 || priorCvd == 1 || (eGFR < 60 && eGFR > 30)) {

                // Unlike Grade 3, a parental history of hypertension alone lifts Grade 2 and Grade
                // 1 to High Added Risk.
                risk += "High Added Risk";
                riskStage = "HAR";

            } else if (noOfRiskFactors >= 3 && diabetes != 1 && priorCvd != 1) {
                risk += "High Added Risk";
                riskStage = "HAR";

            } else if ((noOfRiskFactors >= 1 && noOfRiskFactors <= 2)
                    || parentHxHypertension == 1 || diabetes == 1) {
                // In practice reached with 1 or 2 factors, as parental history and diabetes were
                // taken above; no factors gives Moderate.
                risk += "Moderate to High Added Risk ";
                riskStage = "M-HAR";

            } else if (noOfRiskFactors == 0) {
                risk += "Moderate Added Risk ";
                riskStage = "MAR";

            }

        } // BP between 140 and 160
        else if ((sysBp >= 140 && sysBp <= 159)
                || (diaBp >= 90 && diaBp <= 99)) {

            bpStage = "Grade 1 Hypertension ";

            gradeNumber = 2;

            if ((diabetes == 1 && noOfRiskFactors > 0)
                    || priorCvd == 1
                    || (eGFR <= 30 && eGFR != 0)
                    || hadEdCvd
                    || (creatinine >= 115 && creatinine < 130 && ("Male".equalsIgnoreCase(gender)))
                    || (creatinine >= 107 && creatinine < 124 && ("Female".equalsIgnoreCase(gender)))) {

                risk += "Very High Added Risk ";
                riskStage = "VHAR";

            } else if (diabetes == 1 || parentHxHypertension == 1 || priorCvd == 1 || (eGFR < 60 && eGFR > 30)) {

                risk += "High Added Risk";
                riskStage = "HAR";

            } else if (noOfRiskFactors >= 1) {
                // With no diabetes, prior CVD, parental history or eGFR between 30 and 60, one or
                // more factors gives Moderate and none gives Low.
                risk += "Moderate Added Risk";
                riskStage = "MAR";

            } else if (noOfRiskFactors == 0) {
                risk += "Low Added Risk";
                riskStage = "LAR";
            }

        } // BP between 130 and 140
        else if ((sysBp >= 130 && sysBp <= 139)
                || (diaBp >= 85 && diaBp <= 89)) {

            bpStage = "High normal blood pressure";
            {
                gradeNumber = 1;
            }

            if ((diabetes == 1 && noOfRiskFactors > 0)
                    || priorCvd == 1
                    || (eGFR <= 30 && eGFR != 0)
                    || hadEdCvd
                    || (creatinine >= 115 && creatinine < 130 && ("Male".equalsIgnoreCase(gender)))
                    || (creatinine >= 107 && creatinine < 124 && ("Female".equalsIgnoreCase(gender)))) {

                risk += "Very High Added Risk";
                riskStage = "VHAR";

            } else if (diabetes == 1 || priorCvd == 1 || (eGFR < 60 && eGFR > 30)) {

                risk += "Moderate to High Added Risk";
                riskStage = "M-HAR";

            } else if (noOfRiskFactors >= 3 && diabetes != 1 && priorCvd != 1) {

                // For high-normal without those conditions, 3 or more factors give Low to
                // Moderate, 1 or 2 Low, none Very Low.
                risk += "Low to Moderate Added Risk";
                riskStage = "L-MAR";

            } else if (noOfRiskFactors >= 1) {
                risk += "Low Added Risk";
                riskStage = "LAR";

            } else if (noOfRiskFactors == 0) {
                risk += "Very Low Added Risk";
                riskStage = "VLAR";
            }

        } // Normal
        else if (sysBp >= 120 && sysBp <= 129
                || (diaBp >= 80 && diaBp <= 84)) {

            // Normal and optimal carry no risk text and grade number 0.
            bpStage = "Normal blood pressure";
            risk += "";
            gradeNumber = 0;

        } // Optimal
        else if (sysBp < 120 && diaBp < 80) {

            bpStage = "Optimal blood pressure";
            risk += "";
            gradeNumber = 0;
        }

        // The outcome phrase is appended only when a tier was chosen, so normal, optimal,
        // isolated-systolic and unstaged results keep an empty risk.
        if (!"".equals(risk) && !"".equals(risk)) {
            risk = risk + " of developing cardiovascular accident";
        }

        grade = bpStage;

        // The count and grade number are stored as Strings via String.valueOf, like every other
        // value in the map.
        result.put("HypertensionGrade", grade);
        result.put("HypertensionRiskLevel", risk);
        result.put("HypertensionNumber", String.valueOf(gradeNumber));
        result.put("HypertensionRiskshort", riskStage);
        result.put("CountHypertensionRisks", String.valueOf(noOfRiskFactors));

        return result;
    }
}
