/*
 * Turns one RiskInput into a RiskResult holding several separate health-risk estimates. These are
 * a log-linear survival risk with two fixed reference profiles and an age inverted from it, ideal
 * body weight, a points-based diabetes percentage, a parametric hypertension probability at three
 * horizons for the patient and for a reference person, a five-year score for hypertensive
 * patients, a sex-specific points score with its risk and heart age, and a three-value table
 * lookup. calculate runs these stages in a fixed order inside one try block, and each stage writes
 * its own result fields and appends a " | "-ended status phrase to result.message. The stages
 * share only the input, the BMI computed first (reused by the survival, diabetes and hypertension
 * stages) and the survival risk (reused by the age estimate), so the first stage must stay ahead
 * of those. Any exception discards every partial value and returns a fresh result with success
 * false.
 */
package com.fenvario.health.risk;

import com.fenvario.health.log.LogDispatcher;

/**
 * Has no instance fields; each call to calculate builds and returns its own RiskResult, so one
 * instance can serve repeated calls and only the static coefficients below are shared.
 */
public class RiskCalculator {

    /**
     * Coefficients of the log-linear survival sum, one set per sex: the LogAge, LogBp and LogBmi
     * terms multiply natural logs of age, systolic pressure and BMI, while the smoking and
     * family-history terms multiply enum ordinals. The LogBpDiabetes variants replace LogBp when
     * the patient is hypertensive. They are static and not final, so an assignment to any of them
     * changes the results of every RiskCalculator in the JVM.
     */
    static double  maleLogAgeCoeff = 3.11296;
    static double  maleLogBpCoeff = 1.85508;
    static double  maleLogBpDiabetesCoeff = 1.92672;
    static double  smokingCoeff = 0.70953;
    static double  logBmiCoeff = 0.79277;
    static double  familyHistoryCoeff = 0.53160;
    /**
     * Used only by the male age estimate below; cumulativeRisk receives the same number as the
     * literal 23.93880 rather than through this field.
     */
    static double  maleAgeCenter = 23.93880;
    /**
     * Female counterparts of the male coefficients above, applied in the same positions of the
     * sum.
     */
    static double  femaleLogAgeCoeff = 2.72107;
    static double  femaleLogBpCoeff = 2.81291;
    static double  femaleLogBpDiabetesCoeff = 2.88267;
    static double  femaleSmokingCoeff = 0.61868;
    static double  femaleLogBmiCoeff = 0.51125;
    static double  femaleFamilyHistoryCoeff = 0.77763;
    /**
     * Used only by the female age estimate; the female cumulativeRisk calls pass the same number
     * as the literal 26.01450.
     */
    static double  femaleAgeCenter = 26.01450;

    /**
     * Converts a linear sum v into a probability 1 - s^exp(v - c), where s is the base survival
     * and c the centre passed as timeInYears. When v equals c the exponent is 1 and the risk is 1
     * - s, e.g. 1 - 0.88431 = 0.11569; one unit higher gives 1 - 0.88431^2.71828 ≈ 0.284. The
     * result rises with v and stays in [0, 1) for 0 < s < 1. With all three arguments 0 it is 1 -
     * 0^1 = 1.
     */
    private double cumulativeRisk(double calculatedValue,double baseSurvivalProb,double timeInYears) {
        double outputRisk;

        try {
            outputRisk = 1.0 -Math.pow(baseSurvivalProb,Math.exp(calculatedValue - timeInYears));
        }
        catch(Exception exception)
        {
            // On an exception the risk falls back to 0 and the exception goes to LogDispatcher
            // instead of reaching calculate's own catch.
            outputRisk = 0;
            LogDispatcher.dispatchException(exception);
        }

        return outputRisk;
    }

    /**
     * Fills a new RiskResult stage by stage; callers read success to tell a complete result from
     * the failure result built in the outer catch. riskInput and its smoker and diabetic enums
     * must be non-null, because ordinal() on null throws and turns the whole call into a failure.
     */
    public RiskResult calculate(RiskInput riskInput) {
        RiskResult result = new RiskResult();

        try {
            // BMI as weight over height squared; the ideal-weight step multiplies height by 100,
            // treating it as metres, so 80 kg at 1.8 gives 80 / 3.24 ≈ 24.7.
            result.bmi = riskInput.weight / (riskInput.height * riskInput.height);

            // Natural logs of BMI, age and systolic pressure feed the survival sums below; a zero
            // input gives negative infinity and a negative one NaN, which then carries into
            // result.risk and the age estimate.
            double logmbmi = Math.log(result.bmi);
            double logmage = Math.log(riskInput.age);
            double logSP = Math.log(riskInput.systolicBp);
            // message starts empty and each stage appends a phrase ending in " | ", so a full run
            // reads as a chain of stage statuses closed by "Total Calculation Successful".
            result.message = "";
            double baseline;
            double exponent;

            // The four sex-by-hypertension branches differ only in coefficients: hypertensive
            // patients swap the LogBp coefficient for the LogBpDiabetes one, and each sex has its
            // own base survival (0.88431 male, 0.94833 female) and centre. A sex or hypertensive
            // value matching none of them, for example null, lands in the final else.
            if (riskInput.sex == Sex.Male && riskInput.hypertensive == YesNo.No) {
                   // Example for a man aged 50, systolic 130, BMI 25, both ordinals 0: 3.11296·ln
                   // 50 + 1.85508·ln 130 + 0.79277·ln 25 ≈ 12.178 + 9.030 + 2.552 = 23.759.
                   // cumulativeRisk then gives 1 - 0.88431^exp(23.759 - 23.939) = 1 -
                   // 0.88431^0.8358 ≈ 0.098, a fraction, not a percentage. The smoker and diabetic
                   // terms add their coefficient once per ordinal step, so which YesNo value
                   // contributes depends on that enum's declaration order.
                   baseline = maleLogAgeCoeff * logmage + maleLogBpCoeff * logSP + (riskInput.smoker.ordinal() * smokingCoeff) + logBmiCoeff * logmbmi + (riskInput.diabetic.ordinal() * familyHistoryCoeff);
                   // 23.93880 equals maleAgeCenter; the same base survival and centre recur in
                   // every male survival call, including the optimal and normal references.
                   result.risk = cumulativeRisk(baseline, 0.88431, 23.93880);
                   result.message += "Risk Calculation Successful | ";
            }

            else if (riskInput.sex == Sex.Male && riskInput.hypertensive == YesNo.Yes) {
                // Hypertensive men: identical to the branch above except that the pressure log
                // takes 1.92672 instead of 1.85508, so at systolic 130 the sum is 0.0716·4.8675 ≈
                // 0.349 higher and the risk correspondingly larger.
                baseline = maleLogAgeCoeff * logmage + maleLogBpDiabetesCoeff * logSP + (riskInput.smoker.ordinal() * smokingCoeff) + logBmiCoeff * logmbmi + (riskInput.diabetic.ordinal() * familyHistoryCoeff);
                result.risk = cumulativeRisk(baseline, 0.88431, 23.93880);
                result.message += "Risk Calculation Successful | ";
            }

            else if (riskInput.sex == Sex.Female && riskInput.hypertensive == YesNo.No) {
                // Women use their own coefficients, base survival 0.94833 and centre 26.01450; a
                // sum equal to the centre gives 1 - 0.94833 = 0.05167.
                baseline = femaleLogAgeCoeff * logmage + femaleLogBpCoeff * logSP + (riskInput.smoker.ordinal() * femaleSmokingCoeff) + femaleLogBmiCoeff * logmbmi + (riskInput.diabetic.ordinal() * femaleFamilyHistoryCoeff);
                result.risk = cumulativeRisk(baseline, 0.94833,26.01450);
                result.message += "Risk Calculation Successful | ";
            }

            else if (riskInput.sex == Sex.Female && riskInput.hypertensive == YesNo.Yes) {
                // Hypertensive women swap in femaleLogBpDiabetesCoeff (2.88267 instead of 2.81291)
                // for the pressure term, the rest matching the branch above.
                baseline = femaleLogAgeCoeff * logmage + femaleLogBpDiabetesCoeff * logSP + (riskInput.smoker.ordinal() * femaleSmokingCoeff) + femaleLogBmiCoeff * logmbmi + (riskInput.diabetic.ordinal() * femaleFamilyHistoryCoeff);
                result.risk = cumulativeRisk(baseline, 0.94833,26.01450);
                result.message += "Risk Calculation Successful | ";
            }

            else
            {
                // cumulativeRisk(0, 0, 0) evaluates to 1 - 0^1 = 1.0, so this path stores a risk
                // of 1 with the "Not Successful" marker, and the run still continues into the
                // later stages.
                result.risk = cumulativeRisk(0.0, 0.0, 0.0);
                result.message += "Risk Calculation Not Successful | ";
            }

            // Optimal reference: the patient's real age with systolic 110 and BMI 22, the
            // non-hypertensive pressure coefficient and no smoking or diabetic term, through the
            // same base survival and centre as the patient's own risk. Only sex selects the
            // branch, so two patients of the same sex and age get the same optimalRisk whatever
            // their other answers.
            if (riskInput.sex == Sex.Male) {
               baseline = maleLogAgeCoeff * logmage + maleLogBpCoeff * Math.log(110) + logBmiCoeff * Math.log(22);
               result.optimalRisk = cumulativeRisk(baseline, 0.88431, 23.93880);
               result.message += "Optimal Risk Calculation Successful | ";
            }

            else if (riskInput.sex == Sex.Female) {
                // Female optimal reference with the female coefficients, base survival and centre;
                // like the male one it ignores hypertension, smoking and the diabetic answer.
                baseline = femaleLogAgeCoeff * logmage + femaleLogBpCoeff * Math.log(110) + femaleLogBmiCoeff * Math.log(22);
                result.optimalRisk = cumulativeRisk(baseline, 0.94833,26.01450);
                result.message += "Optimal Risk Calculation Successful | ";
            }

            else
            {
                result.optimalRisk = cumulativeRisk(0.0,0.0,0.0);
                result.message += "Optimal Risk Calculation Not Successful | ";
            }

            // Normal reference: built like the optimal one but with systolic 125 and BMI 22.5.
            // Because both logs are larger and the coefficients positive, normalRisk is never
            // below optimalRisk for the same patient.
            if (riskInput.sex == Sex.Male) {
                baseline = maleLogAgeCoeff * logmage + maleLogBpCoeff * Math.log(125) + logBmiCoeff * Math.log(22.5);
                result.normalRisk = cumulativeRisk(baseline, 0.88431, 23.93880);
                result.message += "Normal Risk Calculation Successful | ";
            }

            else if (riskInput.sex == Sex.Female) {
                // Female normal reference, paired with the female optimal reference above and
                // using the same base survival and centre.
                baseline = femaleLogAgeCoeff * logmage + femaleLogBpCoeff * Math.log(125) + femaleLogBmiCoeff * Math.log(22.5);
                result.normalRisk = cumulativeRisk(baseline, 0.94833,26.01450);
                result.message += "Normal Risk Calculation Successful | ";
            }

            else
            {
                result.normalRisk = cumulativeRisk(0.0,0.0,0.0);
                result.message += "Normal Risk Calculation Not Successful | ";
            }

           // Estimate the age that matches the computed risk

            if (riskInput.sex == Sex.Male) {
                // Moves the normal reference profile's non-age terms (systolic 125, BMI 22.5, no
                // smoking or diabetic term) across, flips the sign and divides by the age
                // coefficient. 3.11296 is maleLogAgeCoeff written out, so the field and this
                // literal must change together.
                baseline = -(maleLogBpCoeff * Math.log(125) + logBmiCoeff * Math.log(22.5) - maleAgeCenter)/3.11296;
                // Solving ln(1-risk) = exp(a·ln(age) + rest - c)·ln(s) for age gives age = exp((c
                // - rest)/a)·(ln(1-risk)/ln(s))^(1/a). 0.3212376644736842 is 1/3.11296. The result
                // is the age at which the normal profile carries the patient's risk. A risk of 1.0
                // makes the log infinite: Math.round then returns Long.MAX_VALUE, and the int cast
                // turns that into -1.
                result.estimatedAge = (int)Math.round(Math.exp(baseline)/(Math.pow(-Math.log(0.88431),0.3212376644736842))*(Math.pow(-Math.log(1-result.risk),0.3212376644736842)));
                result.message += "Age Estimation Successful | ";
            }

            else if (riskInput.sex == Sex.Female) {
                // Female counterpart of the inversion above: 2.72107 is femaleLogAgeCoeff written
                // out, 0.36750248982936856 its reciprocal and 0.94833 the female base survival.
                // The formula exactly undoes cumulativeRisk for the normal profile, so a risk
                // equal to that profile's normalRisk at age 50 maps back to an estimated age of
                // 50.
                baseline = -(femaleLogBpCoeff * Math.log(125) + femaleLogBmiCoeff * Math.log(22.5) - femaleAgeCenter)/2.72107;
                result.estimatedAge = (int)Math.round(Math.exp(baseline)/(Math.pow(-Math.log(0.94833), 0.36750248982936856))*(Math.pow(-Math.log(1-result.risk), 0.36750248982936856)));
                result.message += "Age Estimation Successful | ";
            }

            else
            {
                // Reached when sex matches neither value; 0 marks that no age was derived.
                result.estimatedAge = 0;
                result.message += "Age Estimation Not Successful | ";
            }

           // Height is scaled by 100, then 0.9·h - 88 for men and 0.9·h - 92 otherwise; height
           // 1.75 gives 0.9·175 - 88 = 69.5 for a man and 65.5 for anyone else. The else also
           // takes a sex matching neither value, and this stage reports success unconditionally.
           if (riskInput.sex == Sex.Male){
               result.idealBodyWeight = 0.9 * (riskInput.height*100) - 88.0;
           }
            else{
               result.idealBodyWeight = 0.9 * (riskInput.height*100) - 92.0;
           }
            result.message += "Ideal Body Weight Estimation Successful | ";

            // Diabetes points: glucose 5.6 to 7 adds 10, BMI 2 or 5, low HDL 5, a family-history
            // answer 3, high lipidLevel 2 and raised pressure 2, for at most 27. It reads
            // result.bmi, so it depends on the first stage having run.
            int diabScore = 0;
            double bmi = result.bmi;

            // Both bounds are inclusive, and glucose outside 5.6 to 7, above as well as below,
            // adds nothing.
            if (riskInput.glucose >= 5.6 && riskInput.glucose <= 7) {
                diabScore += 10;
            }

            // BMI above 25 up to 29.9 adds 2, 30 or more adds 5, and 25 or below adds nothing.
            if (bmi > 25 && bmi <= 29.9) {
                diabScore += 2;
            } else if (bmi >= 30) {
                diabScore += 5;
            }

            // Sex picks the cut-off: a woman with HDL 1.1 scores 5 here while a man with the same
            // value scores 0, and a sex matching neither value never adds.
            if (riskInput.hdlCholesterol < 1.036 && riskInput.sex == Sex.Male) {
                diabScore += 5;
            } else if (riskInput.hdlCholesterol < 1.295 && riskInput.sex == Sex.Female) {
                diabScore += 5;
            }

            // diabetesHistory is a separate input from the diabetic flag used by the survival and
            // points stages.
            if (riskInput.diabetesHistory == YesNo.Yes) {
                diabScore += 3;
            }

            // lipidLevel above 8.885 adds 2; the same field drives a lipid bracket in the
            // hypertensive stage below.
            if (riskInput.lipidLevel > 8.885) {
                diabScore += 2;
            }

            // Either pressure alone is enough: systolic 125 with diastolic 85 still adds 2.
            if (riskInput.systolicBp > 130 || riskInput.diastolicBp > 80) {
                diabScore += 2;
            }

            // Points map to a percentage by lookup: up to 10 gives 3, 11 and 12 give 4, then one
            // value per point from 13 (5) to 25 (35), and anything higher stays at 35. Example:
            // glucose 6.0, BMI 31 and a man's HDL 0.9 score 10 + 5 + 5 = 20, giving 18.
            if (diabScore <= 10) {
                result.diabetesRisk = 3.0;
            } else if (diabScore <= 12) {
                result.diabetesRisk = 4.0;
            } else if (diabScore == 13) {
                result.diabetesRisk = 5.0;
            } else if (diabScore == 14) {
                result.diabetesRisk = 6.0;
            } else if (diabScore == 15) {
                result.diabetesRisk = 7.0;
            } else if (diabScore == 16) {
                result.diabetesRisk = 9.0;
            } else if (diabScore == 17) {
                result.diabetesRisk = 11.0;
            } else if (diabScore == 18) {
                result.diabetesRisk = 13.0;
            } else if (diabScore == 19) {
                result.diabetesRisk = 15.0;
            } else if (diabScore == 20) {
                result.diabetesRisk = 18.0;
            } else if (diabScore == 21) {
                result.diabetesRisk = 21.0;
            } else if (diabScore == 22) {
                result.diabetesRisk = 25.0;
            } else if (diabScore == 23) {
                result.diabetesRisk = 29.0;
            } else if (diabScore == 24) {
                result.diabetesRisk = 33.0;
            } else if (diabScore == 25) {
                result.diabetesRisk = 35.0;
            } else if (diabScore > 25) {
                result.diabetesRisk = 35.0;
            }

            result.message += "Diabetes Risk Score Estimation Successful | ";

            // Hypertension risk estimation:

            int gender = (riskInput.sex == Sex.Female) ? 1: 0;
            // Indicators for the hypertension predictor: gender is 1 only for Female and
            // SmokingStatus 1 only for a Yes smoker, so an unset value counts as male or
            // non-smoking.
            int SmokingStatus = (riskInput.smoker == YesNo.Yes) ? 1: 0;
            int ParentalHis  = (riskInput.parentHistory == ParentDiabetesHistory.One) ? 1: 0;
            // ParentalHis is an intermediate: Both overrides it with 2, otherwise its 0 or 1
            // passes through, so any other parentHistory value counts as 0.
            int ParentalHistory = (riskInput.parentHistory == ParentDiabetesHistory.Both) ? 2: ParentalHis;

            // Linear predictor for the patient; a larger value lowers the probabilities below. Age
            // enters alone (-0.156412 per year) and through the age-times-diastolic term
            // (+0.001624), so the diastolic effect weakens with age: at age 50 each mmHg of
            // diastolic moves the predictor by -0.128468 + 0.0812 = -0.0473.
            exponent = riskInput.age*(-0.156412)+22.949536+gender*(-0.202933)+result.bmi*(-0.033881)+riskInput.systolicBp*(-0.059330)+riskInput.diastolicBp*(-0.128468)+SmokingStatus*(-0.190731)+ParentalHistory*(-0.166121)+riskInput.age*riskInput.diastolicBp*0.001624;
            // Same predictor for a reference person of the patient's age and sex with BMI 22.5,
            // systolic 110, diastolic 70, no smoking and no parental history. For a 50-year-old
            // woman it comes to about 4.329, which gives roughly 0.72% at one year and 3.43% at
            // four.
            double expone = gender*(-0.202933)+(22.949536+(-0.156412)*riskInput.age)+22.5*(-0.033881)+110.0*(-0.059330)+70.0*(-0.128468)+0.0*(-0.190731)+0.0*(-0.166121)+riskInput.age*70*0.001624;
            // The six probabilities go into a PatientMeasurements object: the patient's values at
            // 1, 2 and 4 years into totalCholesterol, hdlCholesterol and ldlCholesterol, and the
            // reference values at the same horizons into triglycerides, glucose and creatinine.
            // Code reading hypertensionRisk must follow this mapping.
            result.hypertensionRisk = new PatientMeasurements();

            double cvprobability;
            // Percent = 100 × (1 - exp(-exp((ln t - predictor)/0.876925))) for t = 1, 2 and 4; ln 1.0
            // is 0. The value rises with t and as the predictor falls, and stays between 0 and 100.
            cvprobability = 1 - Math.exp(-Math.exp((Math.log(1.0)-exponent)/0.876925));
            // Scaling by 100 makes these percentages, whereas result.risk and the other survival
            // risks stay fractions between 0 and 1.
            cvprobability *= 100;
            result.hypertensionRisk.totalCholesterol = cvprobability;

            cvprobability = 1 - Math.exp(-Math.exp((Math.log(2.0)-exponent)/0.876925));
            cvprobability *= 100;
            result.hypertensionRisk.hdlCholesterol = cvprobability;

            cvprobability = 1 - Math.exp(-Math.exp((Math.log(4.0)-exponent)/0.876925));
            cvprobability *= 100;
            result.hypertensionRisk.ldlCholesterol = cvprobability;

            // The same three horizons now use expone, so each patient value has a reference
            // partner at the same horizon for comparison.
            cvprobability = 1 - Math.exp(-Math.exp((Math.log(1.0)-expone)/0.876925));
            cvprobability *= 100;
            result.hypertensionRisk.triglycerides = cvprobability;

            cvprobability = 1 - Math.exp(-Math.exp((Math.log(2.0)-expone)/0.876925));
            cvprobability *= 100;
            result.hypertensionRisk.glucose = cvprobability;

            cvprobability = 1 - Math.exp(-Math.exp((Math.log(4.0)-expone)/0.876925));
            cvprobability *= 100;
            result.hypertensionRisk.creatinine = cvprobability;

            result.message += "Hypertension Risk Estimation Successful | ";

            // Five-year points model, run only for hypertensive patients; otherwise
            // hypertensiveFiveYearRisk is not assigned here and keeps whatever value a new
            // RiskResult starts with. The score starts at 1, then adds one age-band, pressure,
            // lipid, HDL, glucose and creatinine amount each.
            if(riskInput.hypertensive == YesNo.Yes) {
                // score1 is only a copy of basescore taken after all brackets; basescore is the
                // running total.
                int score1 = 0;
                int basescore = 1;

                // The two diabetic tests are exclusive by sex, so basescore is 4, 2 or the
                // starting 1 before age points are added.
                if(riskInput.sex == Sex.Male && riskInput.diabetic == YesNo.Yes){
                    basescore = 4;
                }

                if(riskInput.sex == Sex.Female && riskInput.diabetic == YesNo.Yes){
                    basescore = 1 + 1;
                }

                // Age bands add a sex-dependent amount, larger for men in every band (10 against 0
                // up to 40, 27 against 25 from 71), and a smoking amount that shrinks with age
                // from 10 to 4.
                if(riskInput.age <= 40){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore  + 10;
                    }
                    else {
                        basescore = basescore + 0;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 10;
                    }
                }

                else if(riskInput.age > 40 && riskInput.age <= 45){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 12;
                    }
                    else {
                        basescore = basescore + 2;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 9;
                    }
                }

                else if(riskInput.age > 45 && riskInput.age <= 50){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 14;
                    }
                    else {
                        basescore = basescore + 6;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 9;
                    }
                }

                else if(riskInput.age > 50 && riskInput.age <= 55){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 17;
                    }
                    else {
                        basescore = basescore + 10;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 8;
                    }
                }

                else if(riskInput.age > 55 && riskInput.age <= 56){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 19;
                    }
                    else {
                        basescore = basescore + 14;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 7;
                    }
                }

                else if(riskInput.age > 56 && riskInput.age <= 65){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 22;
                    }
                    else {
                        basescore = basescore + 18;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 6;
                    }
                }

                else if(riskInput.age > 65 && riskInput.age <= 70){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 25;
                    }
                    else {
                        basescore = basescore + 22;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 5;
                    }
                }

                else if(riskInput.age >= 71){

                    if(riskInput.sex == Sex.Male){
                        basescore = basescore + 27;
                    }
                    else {
                        basescore = basescore + 25;
                    }

                    if(riskInput.smoker == YesNo.Yes){
                        basescore = basescore + 4;
                    }
                }

                // Systolic brackets split at 137, 149, 160, 170, 184, 196 and 207 and add 1 to 8,
                // each bound belonging to the lower bracket: 137 adds 1, 140 adds 2, anything
                // above 207 adds 8.
                if(riskInput.systolicBp <= 137) {
                    basescore = basescore + 1;
                }
                else if(riskInput.systolicBp <= 149){
                    basescore = basescore + 2;
                }
                else if(riskInput.systolicBp <= 160){
                    basescore = basescore + 3;
                }
                else if(riskInput.systolicBp <= 170){
                    basescore = basescore + 4;
                }
                else if(riskInput.systolicBp <= 184){
                    basescore = basescore + 5;
                }
                else if(riskInput.systolicBp <= 196){
                    basescore = basescore + 6;
                }
                else if(riskInput.systolicBp <= 207){
                    basescore = basescore + 7;
                }
                else{
                    basescore = basescore + 8;
                }

                // Lipid brackets split at 3.8, 4.8, 5.7, 6.6, 7.5, 8.4 and 10.2, adding 1 to 8;
                // lipidLevel 5.0 adds 3.
                if(riskInput.lipidLevel <= 3.8){
                    basescore = basescore + 1;
                }
                else if(riskInput.lipidLevel <= 4.8){
                    basescore = basescore + 2;
                }
                else if(riskInput.lipidLevel <= 5.7){
                    basescore = basescore + 3;
                }
                else if(riskInput.lipidLevel <= 6.6){
                    basescore = basescore + 4;
                }
                else if(riskInput.lipidLevel <= 7.5){
                    basescore = basescore + 5;
                }
                else if(riskInput.lipidLevel <= 8.4){
                    basescore = basescore + 6;
                }
                else if(riskInput.lipidLevel <= 10.2){
                    basescore = basescore + 7;
                }
                else{
                    basescore = basescore + 8;
                }

                // HDL brackets run the other way, fewer points for higher values, from 1 at 2.8 or
                // more to 8 below 0.4; HDL 1.2 falls in the 0.8-or-more bracket and adds 6.
                if(riskInput.hdlCholesterol >= 2.8){
                    basescore = basescore + 1;
                }
                else if(riskInput.hdlCholesterol >= 2.5){
                    basescore = basescore + 2;
                }
                else if(riskInput.hdlCholesterol >= 2.1){
                    basescore = basescore + 3;
                }
                else if(riskInput.hdlCholesterol >= 1.8){
                    basescore = basescore + 4;
                }
                else if(riskInput.hdlCholesterol >= 1.5){
                    basescore = basescore + 5;
                }
                else if(riskInput.hdlCholesterol >= 0.8){
                    basescore = basescore + 6;
                }
                else if(riskInput.hdlCholesterol >= 0.4){
                    basescore = basescore + 7;
                }
                else{
                    basescore = basescore + 8;
                }

                // Glucose brackets split at 5.3, 7.0, 8.7, 10.3, 12.0, 13.7 and 16.9, adding 1 to
                // 8; each bound belongs to the lower bracket, so 7.0 adds 2.
                if(riskInput.glucose <= 5.3){
                    basescore = basescore + 1;
                }
                else if(riskInput.glucose <= 7.0){
                    basescore = basescore + 2;
                }
                else if(riskInput.glucose <= 8.7){
                    basescore = basescore + 3;
                }
                else if(riskInput.glucose <= 10.3){
                    basescore = basescore + 4;
                }
                else if(riskInput.glucose <= 12.0){
                    basescore = basescore + 5;
                }
                else if(riskInput.glucose <= 13.7){
                    basescore = basescore + 6;
                }
                else if(riskInput.glucose <= 16.9){
                    basescore = basescore + 7;
                }
                else{
                    basescore = basescore + 8;
                }

                // Creatinine brackets split at 93, 108, 124, 139, 155, 170 and 186; creatinine 90
                // adds 1 and anything above 186 adds 8.
                if(riskInput.creatinine <= 93){
                    basescore = basescore + 1;
                }
                else if(riskInput.creatinine <= 108){
                    basescore = basescore + 2;
                }
                else if(riskInput.creatinine <= 124){
                    basescore = basescore + 3;
                }
                else if(riskInput.creatinine <= 139){
                    basescore = basescore + 4;
                }
                else if(riskInput.creatinine <= 155){
                    basescore = basescore + 5;
                }
                else if(riskInput.creatinine <= 170){
                    basescore = basescore + 6;
                }
                else if(riskInput.creatinine <= 186){
                    basescore = basescore + 7;
                }
                else{
                    basescore = basescore + 8;
                }

                // Worked example: a non-diabetic, non-smoking man aged 50 with systolic 140, lipid
                // 5.0, HDL 1.2, glucose 5.0 and creatinine 90 scores 1 + 14 + 2 + 3 + 6 + 1 + 1 =
                // 28.
                score1 = basescore;
                // Risk = 1 - 0.9985^exp(0.1·score), a fraction rather than a percentage. For the
                // score of 28 above, exp(2.8) ≈ 16.44 and the risk is about 0.024; each extra
                // point multiplies the exponent by about 1.105.
                result.hypertensiveFiveYearRisk = 1 - Math.pow(0.9985, Math.exp(0.1*score1));
            }

            // Appended whether or not the hypertensive branch ran, so this phrase alone does not
            // show that a five-year risk was computed.
            result.message += "5 Years Hypertension Risk Estimation For Hypertensive Patients Successful | ";

            // Score only when HDL, total cholesterol and systolic pressure are all given:

             int insertStatus1 = (riskInput.hdlCholesterol==0.0)?0:1;
             // The chain is 1 only when HDL, total cholesterol and systolic pressure are all
             // non-zero; an exact 0.0 in any of them skips the whole points block and leaves
             // cardiovascularRisk, heartAge and both sex scores unassigned.
             int insertStatus2 = (riskInput.totalCholesterol==0.0)?0:insertStatus1;
             int insertStatus3 = (riskInput.systolicBp==0.0)?0:insertStatus2;

             // score2 is declared inside this block and starts at 0; only the branch for the
             // patient's sex adds to it, so a sex matching neither value leaves every output of
             // this block untouched.
             if(insertStatus3 != 0){
                 int score2 = 0;
                 if(riskInput.sex == Sex.Female){
                      // Female age points are assigned rather than added: the band containing the
                      // age sets the starting score, and an age under 35 leaves it at 0.
                      if(riskInput.age >=35 && riskInput.age<=39){
                            score2 = 2;
                      }
                      if(riskInput.age >=40 && riskInput.age<=44){
                            score2 = 4;
                      }
                      if(riskInput.age >=45 && riskInput.age<=49){
                            score2 = 5;
                      }
                      if(riskInput.age >=50 && riskInput.age<=54){
                          score2 = 7;
                      }
                      if(riskInput.age >=55 && riskInput.age<=59){
                          score2 = 8;
                      }
                      if(riskInput.age >=60 && riskInput.age<=64){
                          score2 = 9;
                      }
                      if(riskInput.age >=65 && riskInput.age<=69){
                          score2 = 10;
                      }
                      if(riskInput.age >=70 && riskInput.age<=74){
                          score2 = 11;
                      }
                      if(riskInput.age >=75){
                          score2 = 12;
                      }

                      // HDL moves the score from -2 at 1.550 or more to +2 below 0.9; a value in
                      // none of the listed ranges adds nothing.
                      if(riskInput.hdlCholesterol >= 1.550){
                          score2 = score2 - 2;
                      }
                      else if(riskInput.hdlCholesterol > 1.295 && riskInput.hdlCholesterol <=1.528){
                          score2 = score2 - 1;
                      }
                      else if(riskInput.hdlCholesterol >= 0.9 && riskInput.hdlCholesterol < 1.100){
                          score2 = score2 + 1;
                      }
                      else if(riskInput.hdlCholesterol < 0.9){
                          score2 = score2 + 2;
                      }

                      // Total cholesterol adds 0, 1, 3, 4 or 5 in bands split at 4.1, 5.1, 6.1 and
                      // 7.2.
                      if(riskInput.totalCholesterol <4.1){
                          score2 = score2 + 0;
                      }
                      else if(riskInput.totalCholesterol >= 4.1 && riskInput.totalCholesterol < 5.1){
                          score2 = score2 + 1;
                      }
                      else if(riskInput.totalCholesterol >= 5.1 && riskInput.totalCholesterol < 6.1){
                          score2 = score2 + 3;
                      }
                      else if(riskInput.totalCholesterol >= 6.1 && riskInput.totalCholesterol < 7.2){
                          score2 = score2 + 4;
                      }
                      else if(riskInput.totalCholesterol >= 7.2){
                          score2 = score2 + 5;
                      }

                      // Systolic points depend on treatment: untreated pressure scores -3 below
                      // 120, 0 for 120 to 129 and up to +5 from 160, while treated pressure scores
                      // -1 to +7 across the same bands. A bpTreated value that is neither No nor
                      // Yes adds nothing.
                      if(riskInput.bpTreated == YesNo.No){
                           if(riskInput.systolicBp < 120){
                               score2 = score2 - 3;
                           }
                           else if(riskInput.systolicBp >= 130 && riskInput.systolicBp <=139){
                               score2 = score2 + 1;
                           }
                           else if(riskInput.systolicBp >= 140 && riskInput.systolicBp <=149){
                               score2 = score2 + 2;
                           }
                           else if(riskInput.systolicBp >= 150 && riskInput.systolicBp <=159){
                               score2 = score2 + 4;
                           }
                           else if(riskInput.systolicBp >= 160){
                               score2 = score2 + 5;
                           }
                      }
                      else if(riskInput.bpTreated == YesNo.Yes){
                           if(riskInput.systolicBp < 120){
                               score2 = score2 - 1;
                           }
                           else if(riskInput.systolicBp >= 120 && riskInput.systolicBp <=129){
                               score2 = score2 + 2;
                           }
                           else if(riskInput.systolicBp >= 130 && riskInput.systolicBp <=139){
                               score2 = score2 + 3;
                           }
                           else if(riskInput.systolicBp >= 140 && riskInput.systolicBp <=149){
                               score2 = score2 + 5;
                           }
                           else if(riskInput.systolicBp >= 150 && riskInput.systolicBp <=159){
                               score2 = score2 + 6;
                           }
                           else if(riskInput.systolicBp >= 160){
                               score2 = score2 + 7;
                           }
                      }

                      // Smoking adds 3 and diabetes 4 for women; the male branch uses 4 and 3
                      // instead.
                      if(riskInput.smoker == YesNo.Yes){
                         score2 = score2 + 3;
                      }

                      if(riskInput.diabetic == YesNo.Yes){
                          score2 = score2 + 4;
                      }

                      // The score maps to a percentage from 1.0 at -1 or below to 28.5 at 20,
                      // capped at 30 from 21. Example: a woman aged 52 (7) with HDL 1.6 (-2),
                      // total cholesterol 6.5 (+4), untreated systolic 145 (+2) and smoking (+3)
                      // scores 14, giving 11.7.
                      if(score2 <= -2){
                          result.cardiovascularRisk = 1.0;
                      }
                      else if(score2 == -1){
                          result.cardiovascularRisk = 1.0;
                      }
                      else if(score2 == 0){
                          result.cardiovascularRisk = 1.2;
                      }
                      else if(score2 == 1){
                          result.cardiovascularRisk = 1.5;
                      }
                      else if(score2 == 2){
                          result.cardiovascularRisk = 1.7;
                      }
                      else if(score2 == 3){
                          result.cardiovascularRisk = 2.0;
                      }
                      else if(score2 == 4){
                          result.cardiovascularRisk = 2.4;
                      }
                      else if(score2 == 5){
                          result.cardiovascularRisk = 2.8;
                      }
                      else if(score2 == 6){
                          result.cardiovascularRisk = 3.3;
                      }
                      else if(score2 == 7){
                          result.cardiovascularRisk = 3.9;
                      }
                      else if(score2 == 8){
                          result.cardiovascularRisk = 4.5;
                      }
                      else if(score2 == 9){
                          result.cardiovascularRisk = 5.3;
                      }
                      else if(score2 == 10){
                          result.cardiovascularRisk = 6.3;
                      }
                      else if(score2 == 11){
                          result.cardiovascularRisk = 7.3;
                      }
                      else if(score2 == 12){
                          result.cardiovascularRisk = 8.6;
                      }
                      else if(score2 == 13){
                          result.cardiovascularRisk = 10.0;
                      }
                      else if(score2 == 14){
                          result.cardiovascularRisk = 11.7;
                      }
                      else if(score2 == 15){
                          result.cardiovascularRisk = 13.7;
                      }
                      else if(score2 == 16){
                          result.cardiovascularRisk = 15.9;
                      }
                      else if(score2 == 17){
                          result.cardiovascularRisk = 18.5;
                      }
                      else if(score2 == 18){
                          result.cardiovascularRisk = 21.5;
                      }
                      else if(score2 == 19){
                          result.cardiovascularRisk = 24.8;
                      }
                      else if(score2 == 20){
                          result.cardiovascularRisk = 28.5;
                      }
                      else if(score2 >= 21){
                          result.cardiovascularRisk = 30.0;
                      }

                      // Heart age uses the same score with negatives clamped to 0, so any score of
                      // 0 or less gives 30; the example score of 14 gives 79, and 15 or more gives
                      // 80.
                      switch (Math.max(score2, 0))
                      {
                          case 0:
                              result.heartAge=30;
                              break;
                          case 1:
                              result.heartAge=31;
                              break;
                          case 2:
                              result.heartAge=34;
                              break;
                          case 3:
                              result.heartAge=36;
                              break;
                          case 4:
                              result.heartAge=39;
                              break;
                          case 5:
                              result.heartAge=42;
                              break;
                          case 6:
                              result.heartAge=45;
                              break;
                          case 7:
                              result.heartAge=48;
                              break;
                          case 8:
                              result.heartAge=51;
                              break;
                          case 9:
                              result.heartAge=55;
                              break;
                          case 10:
                              result.heartAge=59;
                              break;
                          case 11:
                              result.heartAge=64;
                              break;
                          case 12:
                              result.heartAge=68;
                              break;
                          case 13:
                              result.heartAge=73;
                              break;
                          case 14:
                              result.heartAge=79;
                              break;
                          case 15:
                              result.heartAge=80;
                              break;
                          default:
                              result.heartAge=80;
                              break;
                      }
                        // femaleScore keeps the raw score as a double, negative values included,
                        // unlike the clamped heart-age lookup.
                        try {
                            double scoreVal2 = score2;
                            result.femaleScore = scoreVal2;
                        }
                        catch (Exception ex)
                        {
                           LogDispatcher.dispatchException(ex);
                        }
                 }


                 // Men start from the same zeroed score2, and every factor, age included, is added
                 // to it rather than assigned.
                 if (Sex.Male == riskInput.sex){

                     // Untreated systolic below 120 subtracts 2 in its own test; the chain after
                     // it covers 120 upwards, adding 0, 1, 2 or 3, and the second chain adds 0 to
                     // 5 for treated pressure. A bpTreated value that is neither No nor Yes adds
                     // nothing.
                     if(riskInput.bpTreated == YesNo.No && riskInput.systolicBp < 120){
                        score2 = score2 - 2;
                     }

                     if(riskInput.bpTreated == YesNo.No && riskInput.systolicBp < 129 && riskInput.systolicBp >= 120){
                        score2 = score2 + 0;
                     }
                     else if(riskInput.bpTreated == YesNo.No && riskInput.systolicBp <= 139 && riskInput.systolicBp >= 130){
                        score2 = score2 + 1;
                     }
                     else if(riskInput.bpTreated == YesNo.No && riskInput.systolicBp <= 159 && riskInput.systolicBp >= 140){
                        score2 = score2 + 2;
                     }
                     else if(riskInput.bpTreated == YesNo.No && riskInput.systolicBp >= 160){
                        score2 = score2 + 3;
                     }


                     if(riskInput.bpTreated == YesNo.Yes && riskInput.systolicBp < 120){
                      score2 = score2 + 0;
                     }
                     else if(riskInput.bpTreated == YesNo.Yes && riskInput.systolicBp <= 129 && riskInput.systolicBp >= 120){
                     score2 = score2 + 2;
                     }
                     else if(riskInput.bpTreated == YesNo.Yes && riskInput.systolicBp <= 139 && riskInput.systolicBp >= 130){
                   score2 = score2 + 3;
                     }
                     else if(riskInput.bpTreated == YesNo.Yes && riskInput.systolicBp <= 159 && riskInput.systolicBp >= 140){
                     score2 = score2 + 4;
                     }
                     else if(riskInput.bpTreated == YesNo.Yes && riskInput.systolicBp >= 160){
                           score2 = score2 + 5;
                     }

                     // Age adds 2 for 35 to 39, rising to 15 from 75; under 35 adds nothing.
                     if(riskInput.age >=35 && riskInput.age<=39){
                           score2 = score2 + 2;
                     }
                     else if(riskInput.age >=40 && riskInput.age<=44){
                           score2 = score2 + 5;
                     }
                     else if(riskInput.age >=45 && riskInput.age<=49){
                           score2 = score2 + 6;
                     }
                     else if(riskInput.age >=50 && riskInput.age<=54){
                           score2 = score2 + 8;
                     }
                     else if(riskInput.age >=55 && riskInput.age<=59){
                           score2 = score2 + 10;
                     }
                     else if(riskInput.age >=60 && riskInput.age<=64){
                           score2 = score2 + 11;
                     }
                     else if(riskInput.age >=65 && riskInput.age<=69){
                           score2 = score2 + 12;
                     }
                     else if(riskInput.age >=70 && riskInput.age<=74){
                           score2 = score2 + 14;
                     }
                     else if(riskInput.age >=75){
                           score2 = score2 + 15;
                     }

                     // HDL steps from -2 at 1.500 or more to +2 below 0.9; the cholesterol bands
                     // that follow use the female split points but add 0 to 4.
                     if(riskInput.hdlCholesterol >= 1.500){
                           score2 = score2 - 2;
                     }
                     else if(riskInput.hdlCholesterol > 1.200 && riskInput.hdlCholesterol <=1.500){
                           score2 = score2 - 1;
                     }
                     else if(riskInput.hdlCholesterol > 1.100 && riskInput.hdlCholesterol < 1.200){
                           score2 = score2 + 0;
                     }
                     else if(riskInput.hdlCholesterol >= 0.9 && riskInput.hdlCholesterol < 1.100){
                           score2 = score2 + 1;
                     }
                     else if(riskInput.hdlCholesterol < 0.9){
                           score2 = score2 + 2;
                     }

                     if(riskInput.totalCholesterol <4.1){
                         score2 = score2 + 0;
                     }
                     else if(riskInput.totalCholesterol >= 4.1&& riskInput.totalCholesterol < 5.1){
                           score2 = score2 + 1;
                     }
                     else if(riskInput.totalCholesterol >= 5.1&& riskInput.totalCholesterol < 6.1){
                           score2 = score2 + 2;
                     }
                     else if(riskInput.totalCholesterol >=6.1 && riskInput.totalCholesterol < 7.2){
                           score2 = score2 + 3;
                     }
                     else if(riskInput.totalCholesterol >= 7.2){
                           score2 = score2 + 4;
                     }

                     if(riskInput.smoker == YesNo.Yes){
                           score2 = score2 + 4;
                     }

                     if(riskInput.diabetic == YesNo.Yes){
                           score2 = score2 + 3;
                     }

                     // Male score-to-risk table: 1.0 at -3 or below, rising to 29.4 at 17 and
                     // capped at 30 from 18. Example: a non-smoking, non-diabetic man aged 50 (8)
                     // with untreated systolic 135 (+1), HDL 1.0 (+1) and total cholesterol 5.5
                     // (+2) scores 12, giving 13.2.
                     if(score2 <= -3){
                           result.cardiovascularRisk = 1.0;
                     }
                     else if(score2 == -2){
                           result.cardiovascularRisk = 1.1;
                     }
                     else if(score2 == -1){
                           result.cardiovascularRisk = 1.4;
                     }
                     else if(score2 == 0){
                           result.cardiovascularRisk = 1.6;
                     }
                     else if(score2 == 1){
                           result.cardiovascularRisk = 1.9;
                     }
                     else if(score2 == 2){
                           result.cardiovascularRisk = 2.3;
                     }
                     else if(score2 == 3){
                           result.cardiovascularRisk = 2.8;
                     }
                     else if(score2 == 4){
                           result.cardiovascularRisk = 3.3;
                     }
                     else if(score2 == 5){
                           result.cardiovascularRisk = 3.9;
                     }
                     else if(score2 == 6){
                           result.cardiovascularRisk = 4.7;
                     }
                     else if(score2 == 7){
                           result.cardiovascularRisk = 5.6;
                     }
                     else if(score2 == 8){
                           result.cardiovascularRisk = 6.7;
                     }
                     else if(score2 == 9){
                           result.cardiovascularRisk = 7.9;
                     }
                     else if(score2 == 10){
                           result.cardiovascularRisk = 9.4;
                     }
                     else if(score2 == 11){
                           result.cardiovascularRisk = 11.2;
                     }
                     else if(score2 == 12){
                           result.cardiovascularRisk = 13.2;
                     }
                     else if(score2 == 13){
                           result.cardiovascularRisk = 15.6;
                     }
                     else if(score2 == 14){
                           result.cardiovascularRisk = 18.4;
                     }
                     else if(score2 == 15){
                           result.cardiovascularRisk = 21.6;
                     }
                     else if(score2 == 16){
                           result.cardiovascularRisk = 25.3;
                     }
                     else if(score2 == 17){
                           result.cardiovascularRisk = 29.4;
                     }
                     else if(score2 >= 18){
                           result.cardiovascularRisk = 30.0;
                     }
                     // maleScore is stored before heart age is looked up, raw and possibly
                     // negative.
                     try {
                         double scoreVal2 = score2;
                         result.maleScore = scoreVal2;
                     }
                     catch (Exception ex)
                     {
                         LogDispatcher.dispatchException(ex);
                     }

                     // Negatives clamp to 0 and give 30; the example score of 12 gives 60, and 17
                     // or more gives 80.
                     switch (Math.max(score2, 0))
                     {
                         case 0:
                           result.heartAge=30;
                           break;
                           case 1:
                           result.heartAge= 32;
                           break;
                           case 2:
                           result.heartAge= 34;
                           break;
                           case 3:
                           result.heartAge= 36;
                           break;
                       case 4:
                           result.heartAge=38;
                           break;
                           case 5:
                           result.heartAge=40;
                           break;
                           case 6:
                           result.heartAge=42;
                           break;
                           case 7:
                           result.heartAge=45;
                           break;
                           case 8:
                           result.heartAge=48;
                           break;
                           case 9:
                           result.heartAge=51;
                           break;
                       case 10:
                           result.heartAge=54;
                           break;
                       case 11:
                           result.heartAge=57;
                           break;
                       case 12:
                           result.heartAge=60;
                           break;
                       case 13:
                           result.heartAge=64;
                           break;
                       case 14:
                           result.heartAge=68;
                           break;
                       case 15:
                           result.heartAge=72;
                           break;
                       case 16:
                           result.heartAge=78;
                           break;
                       default:
                           result.heartAge=80;
                           break;
                     }


                 }
                }

            // Points score mapped to three risk values
            int score3 = 0;
            // Runs for every patient, independent of the score2 block. Age under 45 adds nothing;
            // the bands 45 to 48, 49 to 54, 55 to 64, 65 to 74 and over 74 add 0 to 4.
            if (riskInput.age >= 45 && riskInput.age <= 48) {
                score3 = 0;
            } else if (riskInput.age >= 49 && riskInput.age <= 54) {
                score3 = 1;
            } else if (riskInput.age >= 55 && riskInput.age <= 64) {
                score3 = 2;
            } else if (riskInput.age >= 65 && riskInput.age <= 74) {
                score3 = 3;
            } else if (riskInput.age > 74) {
                score3 = 4;
            }

            // Female adds 1 and male 0; below, a Yes smoker and an inactive patient add 1 each.
            if (riskInput.sex == Sex.Male) {
                score3 += 0;
            } else if (riskInput.sex == Sex.Female) {
                score3++;
            }

            if (riskInput.smoker == YesNo.No) {
                score3 += 0;
            }
            if (riskInput.smoker == YesNo.Yes) {
                score3++;
            }

            if (riskInput.physicallyActive == YesNo.No) {
                score3++;
            } else if (riskInput.physicallyActive == YesNo.Yes) {
                score3 += 0;
            }

            // One parent and both parents add the same single point.
            if (riskInput.parentHistory == ParentDiabetesHistory.None) {
                score3 += 0;
            } else if (riskInput.parentHistory == ParentDiabetesHistory.One) {
                score3++;
            } else if (riskInput.parentHistory == ParentDiabetesHistory.Both) {
                score3++;
            }

            // BMI here comes from BmiCalculator, given the same height and weight, rather than
            // from result.bmi. The Double is unboxed in the comparisons, so a null return throws
            // and fails the whole call.
            Double bmiValue = new BmiCalculator().computeBmi(riskInput.height, riskInput.weight);
            // BMI adds 0 below 25, 1 from 25 to under 30, 2 for 30 to 39 and 3 above 39; a
            // diabetic patient adds 2 more below.
            if (bmiValue < 25.0) {
                score3 += 0;
            } else if (bmiValue >= 25.0 && bmiValue < 30.0) {
                score3++;
            } else if (bmiValue >= 30.0 && bmiValue <= 39.0) {
                score3 += 2;
            } else if (bmiValue > 39.0) {
                score3 += 3;
            }

            if (riskInput.diabetic == YesNo.No) {
                score3 += 0;
            } else if (riskInput.diabetic == YesNo.Yes) {
                score3 += 2;
            }

            // Systolic pressure is the heaviest factor: 0 below 110, then 2, 3, 4, 6 and 8 in
            // five-point bands up to 134, and 14 from 135.
            if (riskInput.systolicBp < 110.0) {
                score3 += 0;
            } else if (riskInput.systolicBp >= 110.0 && riskInput.systolicBp <= 114.0) {
                score3 += 2;
            } else if (riskInput.systolicBp >= 115.0 && riskInput.systolicBp <= 119.0) {
                score3 += 3;
            } else if (riskInput.systolicBp >= 120.0 && riskInput.systolicBp <= 124.0) {
                score3 += 4;
            } else if (riskInput.systolicBp >= 125.0 && riskInput.systolicBp <= 129.0) {
                score3 += 6;
            } else if (riskInput.systolicBp >= 130.0 && riskInput.systolicBp <= 134.0) {
                score3 += 8;
            } else if (riskInput.systolicBp >= 135.0) {
                score3 += 14;
            }

            // Diastolic pressure interacts with age: under 55 it adds 0, 2 or 3, while older
            // patients lose 1 to 3. Example: age 60 (2), female (+1), smoker (+1), inactive (+1),
            // one parent (+1), BMI 27 (+1), not diabetic, systolic 128 (+6) and diastolic 75 (-1)
            // total 12, selecting riskLow 23.67, riskMedium 40.21 and riskHigh 61.03.
            if (riskInput.age < 55) {
                if (riskInput.diastolicBp < 70.0) {
                    score3 += 0;
                } else if (riskInput.diastolicBp >= 70.0 && riskInput.diastolicBp <= 79.0) {
                    score3 += 2;
                } else if (riskInput.diastolicBp >= 80.0) {
                    score3 += 3;
                }
            } else if (riskInput.age >= 55 && riskInput.age <= 64) {
                if (riskInput.diastolicBp >= 70.0 && riskInput.diastolicBp <= 79.0) {
                    score3--;
                } else if (riskInput.diastolicBp >= 80.0) {
                    score3--;
                }
            } else if (riskInput.age >= 65 && riskInput.age <= 74) {
                if (riskInput.diastolicBp >= 70.0 && riskInput.diastolicBp <= 79.0) {
                    score3 -= 2;
                } else if (riskInput.diastolicBp >= 80.0) {
                    score3 -= 3;
                }
            } else if (riskInput.age > 74) {
                if (riskInput.diastolicBp >= 70.0 && riskInput.diastolicBp <= 79.0) {
                    score3--;
                } else if (riskInput.diastolicBp >= 80.0) {
                    score3 -= 2;
                }
            }

            // Under the rules above score3 runs from 0 to 27. For example, over 74, female,
            // smoker, inactive, parent history, BMI over 39, diabetic, systolic 135+ and diastolic
            // under 70 gives 4+1+1+1+1+3+2+14 = 27. Values 24 and up are capped at 23 and take
            // the values of case 23.
            switch (Math.min(score3, 23)) {
                // Each row sets three values ordered riskLow < riskMedium < riskHigh; the lowest
                // score gives 3.58, 5.44 and 7.89.
                case 0:
                    result.riskLow = 3.58;
                    result.riskMedium = 5.44;
                    result.riskHigh = 7.89;
                    break;
                case 1:
                    result.riskLow = 3.74;
                    result.riskMedium = 5.63;
                    result.riskHigh = 8.02;
                    break;
                case 2:
                    result.riskLow = 4.14;
                    result.riskMedium = 6.52;
                    result.riskHigh = 9.21;
                    break;
                case 3:
                    result.riskLow = 4.61;
                    result.riskMedium = 8.05;
                    result.riskHigh = 11.4;
                    break;
                case 4:
                    result.riskLow = 5.15;
                    result.riskMedium = 9.5;
                    result.riskHigh = 14.05;
                    break;
                case 5:
                    result.riskLow = 5.96;
                    result.riskMedium = 11.21;
                    result.riskHigh = 17.53;
                    break;
                case 6:
                    result.riskLow = 7.34;
                    result.riskMedium = 14.41;
                    result.riskHigh = 22.71;
                    break;
                case 7:
                    result.riskLow = 9.91;
                    result.riskMedium = 17.94;
                    result.riskHigh = 28.92;
                    break;
                case 8:
                    result.riskLow = 11.1;
                    result.riskMedium = 22.29;
                    result.riskHigh = 36.18;
                    break;
                case 9:
                    result.riskLow = 13.72;
                    result.riskMedium = 26.83;
                    result.riskHigh = 42.56;
                    break;
                case 10:
                    result.riskLow = 16.81;
                    result.riskMedium = 31.73;
                    result.riskHigh = 49.64;
                    break;
                case 11:
                    result.riskLow = 20.72;
                    result.riskMedium = 36.63;
                    result.riskHigh = 55.8;
                    break;
                case 12:
                    result.riskLow = 23.67;
                    result.riskMedium = 40.21;
                    result.riskHigh = 61.03;
                    break;
                case 13:
                    result.riskLow = 27.52;
                    result.riskMedium = 43.73;
                    result.riskHigh = 64.5;
                    break;
                case 14:
                    result.riskLow = 31.17;
                    result.riskMedium = 47.93;
                    result.riskHigh = 67.74;
                    break;
                case 15:
                    result.riskLow = 35.95;
                    result.riskMedium = 52.93;
                    result.riskHigh = 70.57;
                    break;
                case 16:
                    result.riskLow = 36.39;
                    result.riskMedium = 53.36;
                    result.riskHigh = 72.59;
                    break;
                case 17:
                    result.riskLow = 31.98;
                    result.riskMedium = 48.56;
                    result.riskHigh = 75.53;
                    break;
                case 18:
                    result.riskLow = 33.51;
                    result.riskMedium = 50.67;
                    result.riskHigh = 76.77;
                    break;
                case 19:
                    result.riskLow = 36.03;
                    result.riskMedium = 54.23;
                    result.riskHigh = 77.8;
                    break;
                case 20:
                    result.riskLow = 40.22;
                    result.riskMedium = 59.11;
                    result.riskHigh = 79.86;
                    break;
                case 21:
                    result.riskLow = 47.07;
                    result.riskMedium = 64.18;
                    result.riskHigh = 82.24;
                    break;
                case 22:
                    result.riskLow = 52.53;
                    result.riskMedium = 65.97;
                    result.riskHigh = 83.23;
                    break;
                case 23:
                    result.riskLow = 53.31;
                    result.riskMedium = 70.51;
                    result.riskHigh = 87.07;
                    break;
                default:
                    break;
            }

            // Reached only if no stage threw; success is set last, so true means every stage above
            // completed.
            result.message += "Total Calculation Successful";
            result.success = true;
            
        } catch(Exception exception) {
            // Any exception from any stage, such as a null input or enum field, replaces the
            // partly filled result with a fresh one, so no earlier value survives, and message
            // holds the exception's message instead of the stage chain.
            result = new RiskResult();
            result.message = exception.getMessage();
            result.success = false;
        }

        return result;
    }
}
