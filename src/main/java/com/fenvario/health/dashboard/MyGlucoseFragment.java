/*
 * Builds a patient's diabetes screen from local health records and shows the results. When the
 * view is created, it reads the current patient's family history, conditions, vitals, symptoms and
 * laboratory values from several stores into fields. It then classifies the glucose results,
 * writes advice text and shows an estimated diabetes risk on a coloured progress bar. onCreateView
 * fixes the order as initViews, setTypefaces, loadRecords, updateResults, setListeners, and each
 * step reads fields that earlier steps filled. State is shared through instance fields and through
 * static values on BaseActivity, HealthProfileFragmentActivity and ClinicalFlags. A TextToSpeech
 * engine made with the view can read text aloud and is shut down in onDestroyView.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.ClinicalFlags;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.GlucoseAssessment;
import com.fenvario.health.risk.ParentDiabetesHistory;
import com.fenvario.health.risk.RiskCalculator;
import com.fenvario.health.risk.RiskInput;
import com.fenvario.health.risk.RiskResult;
import com.fenvario.health.risk.Sex;
import com.fenvario.health.risk.UnitConverter;
import com.fenvario.health.risk.YesNo;

import android.widget.ScrollView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class MyGlucoseFragment extends Fragment {
    /**
     * Inflated layout that every findViewById lookup in initViews goes through, so it must be
     * assigned before initViews runs.
     */
    ViewGroup rootView;
    TextView readMoreView;
    TextView previousDiabeticsLabel, previousDiabeticsContent, currentDiabeticsLabel, currentDiabeticsContent;
    TextView diseaseNameView, riskDevelopView, treatmentView, percentView, riskYearsView, infoView;
    ProgressBar diabeticProgress;
    /**
     * Risk label built in updateRiskDisplay. It is empty when no risk is shown, " < 3%" when the
     * calculator returns exactly 3, and otherwise the risk value followed by a percent sign.
     * Whether it is empty decides which display branch runs.
     */
    String riskPercentText;
    /**
     * Each store is opened and closed around a single query in the methods below rather than held
     * open.
     */
    FamilyHistoryDao profileStore;
    MedicalInfoDatabase conditionStore;
    VitalSignsDatabase vitalsStore;
    LaboratoryDatabase bloodTestStore;
    SymptomStore symptomStore;
    ObesityDb obesityStore;
    HealthResultsStore diabetesStateStore;
    /**
     * Condition flags hold 1 for a stored yes answer and 2 for anything else, including a missing
     * record. hasFamilyRecord becomes 1 when a family record exists, and updateRiskDisplay
     * compares it with exactly 1. The two family counters are tallied from the diagnosis ids in
     * loadRecords.
     */
    int hasFamilyRecord, diabeticFlag, diabeticTreatmentFlag, hypertensiveFlag, hypertensiveTreatmentFlag, familyDiabeticCount, familyHistoryCount, cholesterolFlag, cvdFlag;
    /**
     * riskFactorCount gets one point each for a family record, smoking, lack of exercise and
     * alcohol in loadRecords, and one more for a non-normal obesity class in buildDiagnosisText.
     * recordCount gets one for a vitals record and one for a laboratory record. diabetesCategory
     * holds the classifier result that the two text builders branch on, 0 to 4.
     */
    int symptomCount, bloodTestCount, diabetesCategory, recordCount, smokingFlag, sedentaryFlag, alcoholFlag, systolicBp, diastolicBp, riskFactorCount;
    /**
     * Zero means not recorded and is tested as such throughout. Glucose values are in mmol/l, as
     * the advice text prints them. Height, waist and hip are held in metres after the stored
     * number is divided by 100. Lab values are rounded to two decimals when loaded.
     */
    double fastingGlucose, randomGlucose, hba1c, heightM, weightKg, waistM, hipM, plasmaOgtt, hdlc, ldlc, triglycerides, creatinine;
    double totalCholesterol, uricAcid, preprandialGlucose, postprandialGlucose, urineAlbumin, hsCrp;
    boolean ttsReady;
    /**
     * diabetesState and glucoseResultText fill the previous and current content views, and
     * diagnosisText collects the longer explanation. All three start as the unknown string, and
     * later code compares against that string to tell whether anything was set.
     */
    String glucoseComment, diagnosisText, diabetesState, glucoseResultText, recordDate, formattedRecordDate;
    GlucoseAssessment diabetesClassifier;
    DateHelper dateFormatter;
    RelativeLayout riskLayout;
    ScrollView container;
    /**
     * Symptom ids split from the stored list with brackets and spaces removed. The field stays
     * null when the patient has no symptom record, so every reader checks for null first.
     */
    String[] symptomIds;
    /**
     * Family diagnosis ids, parsed the same way as the symptom ids. Only the ids 11, 21, 12 and 22
     * are counted.
     */
    String[] familyDiagnosisIds;
    TextToSpeech tts;
    UnitConverter unitConverter;
    DecimalFormat decimalFormat;

    private void initViews() {
        // Every store is built with the hosting activity as its context, so this needs the
        // fragment to be attached.
        profileStore = new FamilyHistoryDao(getActivity());
        conditionStore = new MedicalInfoDatabase(getActivity());
        vitalsStore = new VitalSignsDatabase(getActivity());
        obesityStore = new ObesityDb(getActivity());
        symptomStore = new SymptomStore(getActivity());
        bloodTestStore = new LaboratoryDatabase(getActivity());
        diabetesStateStore = new HealthResultsStore(getActivity());
        unitConverter = new UnitConverter();
        diabetesClassifier = new GlucoseAssessment();
        dateFormatter = new DateHelper(getActivity());
        // The pattern #.## keeps at most two decimals. The US symbols force a dot separator, so
        // the formatted text parses back with Double.valueOf on devices with any locale. For
        // example, 5.678 formats as 5.68.
        decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        // The same unknown resource string must stay the starting value here, because
        // computeGlucoseResults, computeDiabetesState and updateRiskDisplay compare against it or
        // print it.
        diabetesState = getResources().getString(R.string.unknown_str);
        glucoseResultText = getResources().getString(R.string.unknown_str);
        diagnosisText = getResources().getString(R.string.unknown_str);
        readMoreView = (TextView) rootView
                .findViewById(R.id.tview_readdiabetes);
        previousDiabeticsLabel = (TextView) rootView
                .findViewById(R.id.tview_diabeticsprevious);
        previousDiabeticsContent = (TextView) rootView
                .findViewById(R.id.tview_diabeticspreviouscontent);
        currentDiabeticsLabel = (TextView) rootView
                .findViewById(R.id.tview_diabeticscurrent);
        currentDiabeticsContent = (TextView) rootView
                .findViewById(R.id.tview_diabeticscurrentcontent);
        diseaseNameView = (TextView) rootView
                .findViewById(R.id.tview_diabeticsdiseasename);
        riskDevelopView = (TextView) rootView
                .findViewById(R.id.tview_riskdevelopdiabetes);
        treatmentView = (TextView) rootView
                .findViewById(R.id.tview_ondiabeticstreatment);
        percentView = (TextView) rootView
                .findViewById(R.id.tview_diabeticspercent);
        riskYearsView = (TextView) rootView
                .findViewById(R.id.tview_diabeticsriskyears);
        infoView = (TextView) rootView
                .findViewById(R.id.tview_diabetesinfo);
        diabeticProgress = (ProgressBar) rootView
                .findViewById(R.id.progress_diabetic);
        riskLayout = (RelativeLayout) rootView
                .findViewById(R.id.rlayout_riskdevelopdiabetes);
        // These counters are reset here because loadRecords only ever adds to them.
        hasFamilyRecord = 0;
        familyDiabeticCount = 0;
        familyHistoryCount = 0;
        riskFactorCount = 0;
        ttsReady = false;
        // TextToSpeech starts up asynchronously and reports the result to the init listener, which
        // receives this fragment. Speech requested before that report does not play.
        tts = new TextToSpeech(getActivity(), new SecondTtsInitListener(this));
        // setOnUtteranceProgressListener exists from API 15 onward. Older devices get the
        // completed-only listener, so end-of-speech handling is split across two listener classes
        // that both receive this fragment.
        if (Build.VERSION.SDK_INT >= 15) {
            tts.setOnUtteranceProgressListener(new SecondTtsProgressListener(this));
        } else {
            tts.setOnUtteranceCompletedListener(new SecondTtsUtteranceListener(this));
        }
    }

    /**
     * Shows the risk percent on the bar and colours it by band: above 18 is red, 8 through 18 is
     * yellow, and 7 or less is green. For example, 18 is still yellow, 19 turns red, and 7 is
     * green. The bar is disabled so it acts only as a display.
     */
    private void updateProgress(int percent) {
        diabeticProgress.setProgress(percent);
        diabeticProgress.setEnabled(false);
        if (percent > 18) {
            diabeticProgress.setProgressDrawable(getResources().getDrawable(
                    R.drawable.redprogressbar));
        } else {
            if (percent > 7 && percent <= 18) {
                diabeticProgress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.yellowprogressbar));
            } else {
                diabeticProgress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.greenprogressbar));
            }
        }
    }

    /**
     * Writes diagnosisText for a patient not recorded as diabetic, from diabetesCategory, the
     * obesity class and the habit flags. The four outer branches split on
     * HealthProfileFragmentActivity.profileStatus of 40 or more (also passed as RiskInput.age
     * later) and on riskFactorCount of at least 2. computeGlucoseResults must run first, since it
     * sets diabetesCategory and, for category 4, symptomCount. A category outside 0 to 4 leaves
     * diagnosisText unchanged.
     */
    private void buildDiagnosisText(String obesity) {
        String dmText = "";
        // laboratoryText starts as the current diagnosisText, which may already hold pre- and
        // post-meal notes from computeGlucoseResults. Any matched category replaces it. Each
        // fragment stays empty unless its factor applies, and the one named age holds the
        // family-history phrase set below.
        String laboratoryText = diagnosisText, smokingText = "", lackOfExerciseText = "", age = "", presentingText = "";
        // Any obesity class other than Normal BMI or Underweight, compared ignoring case, adds one
        // risk factor and becomes the lead fragment with a trailing comma. For example, Obese
        // becomes "Obese,". Because riskFactorCount already holds the points from loadRecords, a
        // smoker in that class reaches 2.
        if (!obesity.equalsIgnoreCase("Normal BMI") && !obesity.equalsIgnoreCase("Underweight")) {
            riskFactorCount++;
            dmText = obesity + ",";
        }
        if (smokingFlag == 1) {
            smokingText = " Smoking,";
        }
        if (sedentaryFlag == 1) {
            lackOfExerciseText = " Lack of Exercise";
        }
        // Family history here means at least one 12 or 22 id in the family record, not the 11 or
        // 21 ids counted in familyDiabeticCount.
        if (familyHistoryCount >= 1) {
            age = " and family history of a diabetic.";
        }
        // Worked example: profileStatus 45, category 0, obesity Obese and a smoker give at least
        // two factors. The text then reads "Normal glucose metabolism with Obese, and the
        // following modifiable risk factors Smoking,", followed by ". Please repeat this
        // assessment" and the rest of the advice.
        if (HealthProfileFragmentActivity.profileStatus >= 40) {
            if (riskFactorCount >= 2) {
                if (diabetesCategory == 0) {
                    if ("".equalsIgnoreCase(dmText)) {
                        laboratoryText = "Normal glucose metabolism with ";
                    } else {
                        laboratoryText = "Normal glucose metabolism with " + dmText + " and ";
                    }
                    laboratoryText =
                            laboratoryText + "the following modifiable risk factors"
                                    + smokingText + lackOfExerciseText + age + ". Please repeat this assessment in 1 year's time and maintain a healthy living lifestyle, consult a doctor for more advice on managing your risk of developing diabetes";
                } else {
                    if (diabetesCategory == 1) {
                        presentingText =
                                "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy. In your case it could be due to insulin resistance that is associated with " + dmText + lackOfExerciseText + smokingText + "age " + age;
                        laboratoryText = presentingText;
                    } else if (diabetesCategory == 2) {
                        laboratoryText =
                                "Pre-diabetes is a disease status that occurs before diabetes. In your case it may be associated with your " + dmText + smokingText + lackOfExerciseText + age + " The good news is that it can be cured and or reversed by living a healthy lifestyle that includes, regular 30minutes brisk walking exercise for at least five days per week, a healthy diet, weight loss, cessation of smoking, and medical treatment. Please consult your doctor for more advice";
                    } else if (diabetesCategory == 3) {
                        laboratoryText = "Abnormal glucose homeostasis. Please retest fasting glucose and HBA1c.";
                    } else if (diabetesCategory == 4) {
                        // Category 4 wording depends on symptomCount. Two or more of the symptom
                        // ids 1, 2 and 3 give the diabetes explanation, and fewer give the
                        // random-glucose explanation.
                        if (symptomCount >= 2) {
                            presentingText =
                                    "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy, in your case it could be due to insulin resistance that is associated with " + dmText + lackOfExerciseText + smokingText + " age " + age;
                            laboratoryText = presentingText;
                        } else {
                            laboratoryText = "A high random blood glucose in the absence of symptoms of diabetes is not diagnostic of diabetes. All it tells us is that your body shows signs of inability to break down glucose as it should, commonly referred to as abnormal glucose metabolism. Please provide additional laboratory results in the form of fasting blood glucose or HBA1c which will help  determine your diabetic status/glucose homeostasis";
                        }
                    }
                }
            } else {
                // With fewer than two risk factors, the texts leave out the factor list. In this
                // branch for 40 and over, they name only age as the association.
                if (diabetesCategory == 0) {
                    laboratoryText =
                            "Normal glucose metabolism with no identifiable risk factors. Please repeat this assessment in 1 year's time and maintain a healthy living lifestyle, consult a doctor for more advice on managing your risk of developing diabetes";
                } else {
                    if (diabetesCategory == 1) {
                        presentingText =
                                "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy. In your case it could be due to insulin resistance that is associated with age.";
                        laboratoryText = presentingText;
                    } else if (diabetesCategory == 2) {
                        laboratoryText =
                                "Pre-diabetes is a disease status that occurs before diabetes. In your case it may be associated with your age. The good news is that it can be cured and or reversed by living a healthy lifestyle that includes, regular 30 minutes brisk walking exercise for at least five days per week, a healthy diet, weight loss, cessation of smoking, and medical treatment. Please consult your doctor for more advice.";
                    } else if (diabetesCategory == 3) {
                        laboratoryText = "Abnormal glucose homeostatesis. Please retest fasting glucose and HBA1c.";
                    } else if (diabetesCategory == 4) {
                        if (symptomCount >= 2) {
                            presentingText =
                                    "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy.";
                            laboratoryText = presentingText;
                        } else {
                            laboratoryText = "A high random blood glucose in the absence of symptoms of diabetes is not diagnostic of diabetes. All it tells us is that your body shows signs of inability to break down glucose as it should, commonly referred to as abnormal glucose metabolism. Please provide additional laboratory results in the form of fasting blood glucose or HBA1c which will help  determine your diabetic status/glucose homeostasis";
                        }
                    }
                }
            }
        } else {
            // Under 40, the wording mirrors the branch above, but the diabetes texts do not add
            // the word age. With fewer than two factors, the texts below name no cause at all.
            if (riskFactorCount >= 2) {
                if (diabetesCategory == 0) {
                    if ("".equalsIgnoreCase(dmText)) {
                        laboratoryText = "Normal glucose metabolism with ";
                    } else {
                        // This branch puts the separating space at the start of the next fragment
                        // instead, so the two branches produce the same spacing.
                        laboratoryText = "Normal glucose metabolism with " + dmText + " and";
                    }
                    laboratoryText =
                            laboratoryText + " the following modifiable risk factors"
                                    + smokingText + lackOfExerciseText + age + ". Please repeat this assessment in 1 year's time and maintain a healthy living lifestyle, consult a doctor for more advice on managing your risk of developing diabetes";
                } else {
                    if (diabetesCategory == 1) {
                        presentingText =
                                "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy. In your case it could be due to insulin resistance that is associated with " + dmText + lackOfExerciseText + smokingText + age;
                        laboratoryText = presentingText;
                    } else if (diabetesCategory == 2) {
                        laboratoryText = "Pre-diabetes is a disease status that occurs before diabetes. In your case it may be associated with your " + dmText + smokingText + lackOfExerciseText + age + " The good news is that it can be cured and or reversed by living a healthy lifestyle that includes, regular 30 minutes brisk walking exercise for at least five days per week, a healthy diet, weight loss, cessation of smoking, and medical treatment. Please consult your doctor for more advice";
                    } else if (diabetesCategory == 3) {
                        laboratoryText = "Abnormal glucose homeostatesis. Please retest fasting glucose and HBA1c.";
                    } else if (diabetesCategory == 4) {
                        if (symptomCount >= 2) {
                            presentingText =
                                    "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy, in your case it could be due to insulin resistance that is associated with " + dmText + lackOfExerciseText + smokingText + age;
                            laboratoryText = presentingText;
                        } else {
                            laboratoryText =
                                    "A high random blood glucose in the absence of symptoms of diabetes is not diagnostic of diabetes. All it tells us is that your body shows signs of inability to break down glucose as it should, commonly referred to as abnormal glucose metabolism. Please provide additional laboratory results in the form of fasting blood glucose or HBA1c which will help  determine your diabetic status/glucose homeostasis";
                        }
                    }
                }
            } else {
                if (diabetesCategory == 0) {
                    laboratoryText =
                            "Normal glucose metabolism with no identifiable risk factors. Please repeat this assessment in 1 year's time and maintain a healthy living lifestyle, consult a doctor for more advice on managing your risk of developing diabetes";
                } else {
                    if (diabetesCategory == 1) {
                        presentingText =
                                "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy. ";
                        laboratoryText = presentingText;
                    } else if (diabetesCategory == 2) {
                        laboratoryText =
                                "Pre-diabetes is a disease status that occurs before diabetes. The good news is that it can be cured and or reversed by living a healthy lifestyle that includes, regular 30 minutes brisk walking exercise for at least five days per week, a healthy diet, weight loss, cessation of smoking, and medical treatment. Please consult your doctor for more advice.";
                    } else if (diabetesCategory == 3) {
                        laboratoryText = "Abnormal glucose homeostasis. Please retest fasting glucose and HBA1c.";
                    } else if (diabetesCategory == 4) {
                        if (symptomCount >= 2) {
                            presentingText =
                                    "Diabetes is a disease caused by the inability of the body to metabolise/transport sugar from the blood stream into the cells of the body to be utilized as energy.";
                            laboratoryText = presentingText;
                        } else {
                            laboratoryText = "A high random blood glucose in the absence of symptoms of diabetes is not diagnostic of diabetes. All it tells us is that your body shows signs of inability to break down glucose as it should, commonly referred to as abnormal glucose metabolism. Please provide additional laboratory results in the form of fasting blood glucose or HBA1c which will help  determine your diabetic status/glucose homeostasis";
                        }
                    }
                }
            }
        }
        // Only this final assignment publishes the result. updateResults reads diagnosisText no
        // further, but the field stays available to later callers.
        diagnosisText = laboratoryText;
    }

    /**
     * Applies the fonts held as static fields on BaseActivity, reading them at this moment:
     * regular for labels and headings, light italic for content and values.
     */
    private void setTypefaces() {
        previousDiabeticsLabel.setTypeface(BaseActivity.robotoRegularFont);
        previousDiabeticsContent.setTypeface(BaseActivity.robotoLightItalicFont);
        currentDiabeticsLabel.setTypeface(BaseActivity.robotoRegularFont);
        currentDiabeticsContent.setTypeface(BaseActivity.robotoLightItalicFont);
        diseaseNameView.setTypeface(BaseActivity.robotoRegularFont);
        infoView.setTypeface(BaseActivity.robotoRegularFont);
        riskDevelopView.setTypeface(BaseActivity.robotoRegularFont);
        treatmentView.setTypeface(BaseActivity.robotoLightItalicFont);
        percentView.setTypeface(BaseActivity.robotoLightItalicFont);
        riskYearsView.setTypeface(BaseActivity.robotoLightItalicFont);
    }

    /**
     * Shows the given text in a dialog built from the cloud_info_dialog layout. The title feature
     * must be requested before setContentView. The transparent window background lets the layout's
     * own background show, and setCancelable lets the back key dismiss the dialog.
     */
    final void showInfoDialog(String info) {
        Dialog infoDialog = new Dialog(getActivity());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.cloud_info_dialog);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(true);
        TextView text = (TextView) infoDialog
                .findViewById(R.id.tview_info);
        text.setText(info);
        infoDialog.show();
    }

    /**
     * Loads every input for the screen for BaseActivity.patientId, which is parsed to an int for
     * each query. The order is: family history, medical conditions, latest vitals, symptoms,
     * latest laboratory values, the record count from obesityStore, then back-fills of blood
     * pressure and four lab values. An empty map from a store means no record and leaves the zero
     * or no defaults in place.
     */
    private void loadRecords() {

        HashMap<String, String> table1Data;
        profileStore.open();
        table1Data = new HashMap<>();
        HashMap<String, String> table3Data, table5Data,
                table6Data, table8Data;
        // This first map holds the family-history record. The same variable is reused later for
        // symptoms and laboratory results.
        table8Data = profileStore.findByPatient(Integer.parseInt(BaseActivity.patientId));
        profileStore.close();
        if (!table8Data.isEmpty()) {
            String table3DiagnosisText = table8Data
                    .get(getString(R.string.tag_familydiagnosisid));
            // The ids are stored as a bracketed list, so the brackets and all spaces are stripped
            // and the rest is split on commas. For example, "[11, 12]" becomes "11,12", giving ids
            // 11 and 12, so familyDiabeticCount and familyHistoryCount each become 1.
            table3DiagnosisText = table3DiagnosisText.replaceAll("\\[", "")
                    .replaceAll("\\]", "").replace(" ", "");
            familyDiagnosisIds = table3DiagnosisText.split("\\,");
            // A family record adds one to hasFamilyRecord and one risk factor, whatever ids it
            // holds.
            hasFamilyRecord = hasFamilyRecord + 1;
            riskFactorCount = riskFactorCount + 1;
            for (int diagnosisId = 0; diagnosisId < familyDiagnosisIds.length; diagnosisId++) {
                if (familyDiagnosisIds[diagnosisId].trim().equalsIgnoreCase("11")) {
                    familyDiabeticCount = familyDiabeticCount + 1;
                }
                if (familyDiagnosisIds[diagnosisId].trim().equalsIgnoreCase("21")) {
                    familyDiabeticCount = familyDiabeticCount + 1;
                }
                if (familyDiagnosisIds[diagnosisId].trim().equalsIgnoreCase("12")) {
                    familyHistoryCount = familyHistoryCount + 1;
                }
                if (familyDiagnosisIds[diagnosisId].trim().equalsIgnoreCase("22")) {
                    familyHistoryCount = familyHistoryCount + 1;
                }
            }
        }
        conditionStore.open();
        table5Data = new HashMap<>();
        table5Data = conditionStore.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
        conditionStore.close();
        // Every default is the no string, so with no medical record every condition flag below
        // resolves to 2.
        String diabetesText = getString(R.string.textno);
        String diabetesTreatmentText = getString(R.string.textno);
        String hypertensionText = getString(R.string.textno);
        String cvdText = getString(R.string.textno);
        String cholesterolText = getString(R.string.textno);
        String hypertensionTreatmentText = getString(R.string.textno);
        if (!table5Data.isEmpty()) {
            hypertensionText = table5Data.get(getString(R.string.tag_hypertensive));
            hypertensionTreatmentText = table5Data.get(getString(R.string.tag_hypertensivetreatment));
            diabetesText = table5Data.get(getString(R.string.tag_diabetic));
            diabetesTreatmentText = table5Data.get(getString(R.string.tag_diabetictreatment));
            cvdText = table5Data.get(getString(R.string.tag_CVD));
            cholesterolText = table5Data.get(getString(R.string.tag_hypercholesterol));
        }
        // An exact, case-sensitive match with the yes string sets the flag to 1. Anything else,
        // including a missing key that yields null, sets 2.
        if (getString(R.string.textyes).equals(diabetesText)) {
            diabeticFlag = 1;
        } else {
            diabeticFlag = 2;
        }
        if (getString(R.string.textyes).equals(diabetesTreatmentText)) {
            diabeticTreatmentFlag = 1;
        } else {
            diabeticTreatmentFlag = 2;
        }
        if (getString(R.string.textyes).equals(hypertensionText)) {
            hypertensiveFlag = 1;
        } else {
            hypertensiveFlag = 2;
        }
        if (getString(R.string.textyes).equals(hypertensionTreatmentText)) {
            hypertensiveTreatmentFlag = 1;
        } else {
            hypertensiveTreatmentFlag = 2;
        }
        if (getString(R.string.textyes).equals(cvdText)) {
            cvdFlag = 1;
        } else {
            cvdFlag = 2;
        }
        if (getString(R.string.textyes).equals(cholesterolText)) {
            cholesterolFlag = 1;
        } else {
            cholesterolFlag = 2;
        }
        vitalsStore.open();
        table6Data = new HashMap<>();
        table6Data = vitalsStore.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
        vitalsStore.close();
        String smokingText = "", alcoholText = "", lackOfExerciseText = "";
        // Numeric fields default to the text 0, so parsing below yields zero when there is no
        // vitals record. Habit fields default to empty, which matches neither the yes nor the no
        // string.
        String heightText = "0", weightText = "0", sbpText = "0", dbpText = "0", waistText = "0", hipText = "0";
        recordDate = "";
        if (!table6Data.isEmpty()) {
            heightText = table6Data.get(getString(R.string.tag_height));
            weightText = table6Data.get(getString(R.string.tag_weight));
            sbpText = table6Data.get(getString(R.string.tag_SBP));
            dbpText = table6Data.get(getString(R.string.tag_DBP));
            waistText = table6Data.get(getString(R.string.tag_waist));
            hipText = table6Data.get(getString(R.string.tag_hip));
            smokingText = table6Data.get(getString(R.string.tag_smoking));
            alcoholText = table6Data.get(getString(R.string.tag_alcoholic));
            lackOfExerciseText = table6Data.get(getString(R.string.tag_sedentarylife));
            // recordDate comes from the vitals record. computeGlucoseResults later formats it and
            // prints it as the date of the glucose results, unless an older laboratory record was
            // used instead.
            recordDate = table6Data.get(getString(R.string.tag_recorddate));
            recordCount = recordCount + 1;
        }
        // The trimmed resource string is compared with the stored answer, ignoring case. Smoking
        // and alcohol count when the answer is yes, and each adds one risk factor.
        if (getString(R.string.textyes).trim()
                .equalsIgnoreCase(smokingText)) {
            smokingFlag = 1;
            riskFactorCount = riskFactorCount + 1;
        } else {
            smokingFlag = 2;
        }
        // a "no" answer to the sedentary-life question counts as lack of exercise
        if (getString(R.string.textno).trim()
                .equalsIgnoreCase(lackOfExerciseText)) {
            sedentaryFlag = 1;
            riskFactorCount = riskFactorCount + 1;
        } else {
            sedentaryFlag = 2;
        }
        if (getString(R.string.textyes).trim()
                .equalsIgnoreCase(alcoholText)) {
            alcoholFlag = 1;
            riskFactorCount = riskFactorCount + 1;
        } else {
            alcoholFlag = 2;
        }
        // Height, waist and hip are divided by 100, so a stored 170 gives 1.7. Blood pressure is
        // parsed as whole numbers.
        heightM = Double.parseDouble(heightText) / 100;
        weightKg = Double.parseDouble(weightText);
        systolicBp = Integer.parseInt(sbpText);
        diastolicBp = Integer.parseInt(dbpText);
        waistM = Double.parseDouble(waistText) / 100;
        hipM = Double.parseDouble(hipText) / 100;
        symptomStore.open();
        table8Data = new HashMap<>();
        table8Data =
                symptomStore.getSymptoms(Integer.parseInt(BaseActivity.patientId));
        symptomStore.close();
        // symptomIds is assigned only when a symptom record exists. Otherwise it keeps its earlier
        // value, which is null on a new fragment.
        if (!table8Data.isEmpty()) {
            String table8SymptomText = table8Data
                    .get(getString(R.string.tag_symptomsnameid));
            table8SymptomText = table8SymptomText.replaceAll("\\[", "")
                    .replaceAll("\\]", "").replace(" ", "");
            symptomIds = table8SymptomText.split("\\,");
        }
        bloodTestStore.open();
        table8Data = new HashMap<>();
        table8Data = bloodTestStore.getLatestLaboratory(Integer.parseInt(BaseActivity.patientId));
        bloodTestStore.close();
        // Every lab text defaults to 0, so a patient with no laboratory record gets zero for every
        // value below.
        String randomText = "0", fastingText = "0", hba1cText = "0", hdlcText = "0", ldlcText = "0", triglyceridesText = "0", creatinineText = "0";
        String totalCholesterolText = "0", plasmaOgttText = "0", uricAcidText = "0", preprandialGlucoseText = "0";
        String postprandialGlucoseText = "0", urineAlbuminText = "0", hsCrpText = "0";
        if (!table8Data.isEmpty()) {
            randomText = table8Data
                    .get(getString(R.string.tag_randomblood));
            fastingText = table8Data
                    .get(getString(R.string.tag_fastingblood));
            hba1cText = table8Data
                    .get(getString(R.string.tag_HBA1C));
            hdlcText = table8Data
                    .get(getString(R.string.tag_HDLC));
            ldlcText = table8Data
                    .get(getString(R.string.tag_LDLC));
            triglyceridesText = table8Data
                    .get(getString(R.string.tag_triglycerides));
            creatinineText = table8Data
                    .get(getString(R.string.tag_creatinine));
            totalCholesterolText = table8Data
                    .get(getString(R.string.tag_totalcholesterol));
            plasmaOgttText = table8Data
                    .get(getString(R.string.tag_plasmaogtt));
            uricAcidText = table8Data
                    .get(getString(R.string.tag_URICacid));
            preprandialGlucoseText = table8Data
                    .get(getString(R.string.tag_preprandial));
            postprandialGlucoseText = table8Data
                    .get(getString(R.string.tag_postprandial));
            urineAlbuminText = table8Data
                    .get(getString(R.string.tag_urinealbumin));
            hsCrpText = table8Data
                    .get(getString(R.string.tag_hsCRP));
            recordCount = recordCount + 1;
        }
        // Each value is parsed, formatted with decimalFormat and parsed again, which rounds it to
        // two decimals. For example, 6.456 becomes 6.46.
        randomGlucose = Double.parseDouble(randomText);
        randomGlucose = Double.valueOf(decimalFormat.format(randomGlucose));
        fastingGlucose = Double.parseDouble(fastingText);
        fastingGlucose = Double.valueOf(decimalFormat.format(fastingGlucose));
        hba1c = Double.parseDouble(hba1cText);
        hba1c = Double.valueOf(decimalFormat.format(hba1c));
        hdlc = Double.parseDouble(hdlcText);
        hdlc = Double.valueOf(decimalFormat.format(hdlc));
        ldlc = Double.parseDouble(ldlcText);
        ldlc = Double.valueOf(decimalFormat.format(ldlc));
        triglycerides = Double.parseDouble(triglyceridesText);
        triglycerides = Double.valueOf(decimalFormat.format(triglycerides));
        creatinine = Double.parseDouble(creatinineText);
        creatinine = Double.valueOf(decimalFormat.format(creatinine));
        totalCholesterol = Double.parseDouble(totalCholesterolText);
        totalCholesterol = Double.valueOf(decimalFormat.format(totalCholesterol));
        plasmaOgtt = Double.parseDouble(plasmaOgttText);
        plasmaOgtt = Double.valueOf(decimalFormat.format(plasmaOgtt));
        uricAcid = Double.parseDouble(uricAcidText);
        uricAcid = Double.valueOf(decimalFormat.format(uricAcid));
        preprandialGlucose = Double.parseDouble(preprandialGlucoseText);
        preprandialGlucose = Double.valueOf(decimalFormat.format(preprandialGlucose));
        postprandialGlucose = Double.parseDouble(postprandialGlucoseText);
        postprandialGlucose = Double.valueOf(decimalFormat.format(postprandialGlucose));
        urineAlbumin = Double.parseDouble(urineAlbuminText);
        urineAlbumin = Double.valueOf(decimalFormat.format(urineAlbumin));
        hsCrp = Double.parseDouble(hsCrpText);
        hsCrp = Double.valueOf(decimalFormat.format(hsCrp));
        obesityStore.open();
        // The count that obesityStore.countRecords returns for the patient is kept in
        // bloodTestCount. It gates the fallbacks below and, in updateResults, whether glucose
        // results are worked out at all; zero skips both.
        bloodTestCount = obesityStore.countRecords(Integer.parseInt(BaseActivity.patientId));
        obesityStore.close();
        if (bloodTestCount > 0) {
            // fall back to the latest stored non-zero values for missing readings
            if (systolicBp == 0 && diastolicBp == 0) {
                // Blood pressure is fetched again only when both readings are zero, using the
                // latest record with a valid pressure. An empty result keeps the zeros.
                vitalsStore.open();
                table5Data = new HashMap<>();
                table5Data = vitalsStore
                        .getLatestValidBloodPressure(Integer.parseInt(BaseActivity.patientId));
                vitalsStore.close();
                if (table5Data.size() != 0) {
                    sbpText = table5Data
                            .get(getString(R.string.tag_SBP));
                    dbpText = table5Data
                            .get(getString(R.string.tag_DBP));
                    systolicBp = Integer.parseInt(sbpText);
                    diastolicBp = Integer.parseInt(dbpText);
                }
            }
            // Each lab fallback asks for the latest record where that column is non-zero. The tag
            // string serves both as the map key and as the column name in the condition, so the
            // two must stay identical. Fetched values are rounded the same way as on first load.
            if (totalCholesterol == 0) {
                bloodTestStore.open();
                table5Data = new HashMap<>();
                table5Data =
                        bloodTestStore.getLatestLaboratoryWhere(
                                Integer.parseInt(BaseActivity.patientId),
                                getString(R.string.tag_totalcholesterol) + "!=0"
                        );
                bloodTestStore.close();
                if (table5Data.size() != 0) {
                    totalCholesterolText = table5Data
                            .get(getString(R.string.tag_totalcholesterol));
                    totalCholesterol = Double.parseDouble(totalCholesterolText);
                    totalCholesterol = Double.valueOf(decimalFormat.format(totalCholesterol));
                }
            }
            if (hdlc == 0) {
                bloodTestStore.open();
                table5Data = new HashMap<>();
                table5Data =
                        bloodTestStore.getLatestLaboratoryWhere(
                                Integer.parseInt(BaseActivity.patientId),
                                getString(R.string.tag_HDLC) + "!=0"
                        );
                bloodTestStore.close();
                if (table5Data.size() != 0) {
                    hdlcText = table5Data
                            .get(getString(R.string.tag_HDLC));
                    hdlc = Double.parseDouble(hdlcText);
                    hdlc = Double.valueOf(decimalFormat.format(hdlc));
                }
            }
            if (creatinine == 0) {
                bloodTestStore.open();
                table5Data = new HashMap<>();
                table5Data =
                        bloodTestStore.getLatestLaboratoryWhere(
                                Integer.parseInt(BaseActivity.patientId),
                                getString(R.string.tag_creatinine) + "!=0"
                        );
                bloodTestStore.close();
                if (table5Data.size() != 0) {
                    creatinineText = table5Data
                            .get(getString(R.string.tag_creatinine));
                    creatinine = Double.parseDouble(creatinineText);
                    creatinine = Double.valueOf(decimalFormat.format(creatinine));
                }
            }
            if (triglycerides == 0) {
                bloodTestStore.open();
                table5Data = new HashMap<>();
                table5Data =
                        bloodTestStore.getLatestLaboratoryWhere(
                                Integer.parseInt(BaseActivity.patientId),
                                getString(R.string.tag_triglycerides) + "!=0"
                        );
                bloodTestStore.close();
                if (table5Data.size() != 0) {
                    triglyceridesText = table5Data
                            .get(getString(R.string.tag_triglycerides));
                    triglycerides = Double.parseDouble(triglyceridesText);
                    triglycerides = Double.valueOf(decimalFormat.format(triglycerides));
                }
            }
        }
    }

    /**
     * QUEUE_FLUSH drops any speech still queued before this text starts. The utterance id is
     * fixed, so every utterance reports the same id to the progress listener. If the English
     * language data is missing or unsupported, the failure is only logged and nothing is spoken;
     * the play icon is shown again.
     */
    final void speak(String text) {
        // setLanguage returns a status code. Only the missing-data and not-supported codes stop
        // speech, so the available codes at language, country or variant level all go ahead.
        int languageResult = tts.setLanguage(Locale.ENGLISH);
        tts.setPitch(1.0F);
        // A rate of 0.8 is slower than the normal 1.0, and a pitch of 1.0 is the normal pitch.
        tts.setSpeechRate(0.8F);
        HashMap<String, String> speechParams = new HashMap<>();
        // utteranceId is the parameter key from which TextToSpeech takes the utterance id passed
        // on to the listeners set in initViews.
        speechParams.put("utteranceId", "UniqueID");
        if (languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, speechParams);
        } else {
            Log.e("TTS", "Language is not supported");
            refreshUi();
        }
    }

    /**
     * Attaches listener objects that each receive this fragment to the two clickable text views.
     * This runs last in onCreateView, so every field the listeners may read is already filled.
     */
    private void setListeners() {
        infoView.setOnClickListener(new SecondReadClickListener(this));
        readMoreView.setOnClickListener(new SecondSpeechToggleListener(this));
    }

    /**
     * Produces the text and risk output once loadRecords has filled the fields. Glucose
     * classification and advice need a positive bloodTestCount, while diabetesState needs more
     * than one. updateRiskDisplay always runs, and the two content views are set last so they show
     * the final texts.
     */
    private void updateResults() {
        if (bloodTestCount >= 1) {
            computeGlucoseResults();
            // This is tested after computeGlucoseResults because that call may have replaced
            // all-zero glucose values with an older record's values.
            if (plasmaOgtt != 0 || randomGlucose != 0 || hba1c != 0 || fastingGlucose != 0) {
                HashMap<String, String> table2Data = new HashMap<>();
                obesityStore.open();
                table2Data = obesityStore.getLatestObesity(Integer.parseInt(BaseActivity.patientId));
                obesityStore.close();
                // The latest obesity class picks the diagnosis wording. Patients recorded as
                // diabetic get the treatment-focused text from buildTreatmentText instead.
                String obesityText = table2Data.get(getString(R.string.tag_obesityclass));
                if (diabeticFlag == 1) {
                    buildTreatmentText();
                } else {
                    buildDiagnosisText(obesityText);
                }
            }
        }
        if (bloodTestCount > 1) {
            computeDiabetesState();
        }
        updateRiskDisplay();
        previousDiabeticsContent.setText(diabetesState);
        currentDiabeticsContent.setText(glucoseResultText);
    }

    /**
     * Classifies the glucose values and builds glucoseResultText, appending pre- and post-meal
     * notes to both glucoseResultText and diagnosisText. It needs loadRecords to have filled the
     * values and symptomIds. It sets diabetesCategory and symptomCount, which buildDiagnosisText
     * and buildTreatmentText read afterwards.
     */
    private void computeGlucoseResults() {
        // recordDate is converted to display form once here, before any branch appends it.
        recordDate = dateFormatter.toDisplayDate(recordDate);
        HashMap<String, String> table5Data;
        // Applies when more than one record is counted but all six glucose values of the latest
        // laboratory record are zero. The latest record with any non-zero random, fasting, HbA1c
        // or OGTT value is then used, and its date goes to formattedRecordDate. This condition
        // names database columns directly rather than using the tag strings.
        if (bloodTestCount > 1 && randomGlucose == 0 && fastingGlucose == 0 && hba1c == 0 && plasmaOgtt == 0 && preprandialGlucose == 0 && postprandialGlucose == 0) {
            bloodTestStore.open();
            table5Data = new HashMap<>();
            table5Data =
                    bloodTestStore.getLatestLaboratoryWhere(
                            Integer.parseInt(BaseActivity.patientId),
                            "random_blood!=0 OR fasting_blood!=0 OR HBA1_C !=0 OR plasma_ogtt !=0"
                    );
            bloodTestStore.close();
            if (table5Data.size() != 0) {
                String randomText = table5Data
                        .get(getString(R.string.tag_randomblood));
                randomGlucose = Double.parseDouble(randomText);
                randomGlucose = Double.valueOf(decimalFormat.format(randomGlucose));
                String fastingText = table5Data
                        .get(getString(R.string.tag_fastingblood));
                fastingGlucose = Double.parseDouble(fastingText);
                fastingGlucose = Double.valueOf(decimalFormat.format(fastingGlucose));
                String hba1cText = table5Data
                        .get(getString(R.string.tag_HBA1C));
                hba1c = Double.parseDouble(hba1cText);
                hba1c = Double.valueOf(decimalFormat.format(hba1c));
                String plasmaOgttText = table5Data
                        .get(getString(R.string.tag_plasmaogtt));
                plasmaOgtt = Double.parseDouble(plasmaOgttText);
                plasmaOgtt = Double.valueOf(decimalFormat.format(plasmaOgtt));
                String recordsDate = table5Data.get(getString(R.string.tag_recorddate));
                formattedRecordDate = dateFormatter.toDisplayDate(recordsDate);
            }
        }
        // Classification runs only when at least one of the four main glucose values is non-zero.
        // Otherwise glucoseResultText keeps its unknown value unless the meal notes below add to
        // it.
        if (fastingGlucose != 0 || randomGlucose != 0 || hba1c != 0 || plasmaOgtt != 0) {
            diabetesCategory = diabetesClassifier.classifyGlycemia(hba1c, plasmaOgtt, fastingGlucose, randomGlucose);
            if (diabetesCategory != 4) {
                glucoseComment = diabetesClassifier.buildAdvice(diabeticTreatmentFlag, diabeticFlag, diabetesCategory, hba1c, fastingGlucose, randomGlucose, plasmaOgtt);
            } else {
                if (diabetesCategory == 4) {
                    // Symptoms are counted from zero, and each of the ids 1, 2 and 3 adds one. For
                    // example, ids 1, 3 and 5 give 2, which selects the diabetes wording. The
                    // mg/dl figure is the converter result rounded to a whole number.
                    symptomCount = 0;
                    for (int i = 0; symptomIds != null && i < symptomIds.length; i++) {
                        if (symptomIds[i].trim().equalsIgnoreCase("1")) {
                            symptomCount = symptomCount + 1;
                        }
                        if (symptomIds[i].trim().equalsIgnoreCase("2")) {
                            symptomCount = symptomCount + 1;
                        }
                        if (symptomIds[i].trim().equalsIgnoreCase("3")) {
                            symptomCount = symptomCount + 1;
                        }
                    }
                    if (symptomCount >= 2) {
                        glucoseComment = "Your Random Glucose Level of " + randomGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(randomGlucose)) + "mg/dl and Symptoms, Is in keeping with a diagnosis of Diabetes, consider fasting glucose or HBA1c for confirmation of diagnosis. Please repeat test with Fasting blood glucose or HBA1C.";
                    } else {
                        glucoseComment = "Your Random Glucose Level of " + randomGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(randomGlucose)) + "mg/dl is in keeping with abnormal glucose homeostasis consider fasting glucose or HBA1c for confirmation of diagnosis. Please repeat test with Fasting blood glucose or HBA1C.";
                    }
                }
            }
            glucoseResultText = glucoseComment;
        }
        // Pre-meal range: 4 to 7 inclusive is within range, above 7 is high and below 4 is low, so
        // 7.0 is within and 7.01 is high. Each case appends to the glucose text and adds an
        // explanation to diagnosisText.
        if (preprandialGlucose != 0) {
            if (preprandialGlucose >= 4 && preprandialGlucose <= 7) {
                glucoseResultText = glucoseResultText + " Your current pre-meal glucose level is within the recommended level of 4mmol/l to 7mmol/l or 72mg/dl to 126mg/dl ";
                String obasityText = diagnosisText;
                obasityText = obasityText + " Testing your blood glucose before a meal allows you to see how well your body is coping with diabetes, with support from any medication, with your previous meal. A normal pre-meal glucose may indicate a good response from the type and dose of medication you are taking, and how sensitive your body is to insulin.";
                diagnosisText = obasityText;
            } else {
                if (preprandialGlucose > 7) {
                    glucoseResultText = glucoseResultText + "Your pre-meal glucose level is above the recommended level of 4mmol/l to 7mmol/l or 72mg/dl to 126mg/dl please consider altering your diet and consult your doctor for more information.";
                    String obesityText = diagnosisText;
                    obesityText = obesityText + " Testing your blood glucose before a meal allows you to see how well your body is coping with diabetes, with support from any medication, with your previous meal. An increase in pre-meal glucose may indicate a poor response from the type and dose of medication you are taking and how sensitive your body is to insulin.";
                    diagnosisText = obesityText;
                } else {
                    glucoseResultText = glucoseResultText + "Your pre-meal glucose level is below the recommended level of 4mmol/l to 7mmol/l or 72mg/dl to 126mg/dl please consider altering your diet and consult your doctor for more information.";
                    String obesityText = diagnosisText;
                    obesityText = obesityText + " Testing your blood glucose before a meal allows you to see how well your body is coping with diabetes, with support from any medication, with your previous meal. An increase in pre-meal glucose may indicate a poor response from the type and dose of medication you are taking and how sensitive your body is to insulin.";
                    diagnosisText = obesityText;
                }
            }
            // The date line is added here only when there is no post-meal value, because the
            // post-meal block appends its own.
            if (postprandialGlucose == 0) {
                glucoseResultText = glucoseResultText + "\nRecorded on: " + recordDate;
            }
        }
        // Post-meal range: from 4 up to but not including 8.5 is within range, 8.5 or more is high
        // and below 4 is low, so 8.5 counts as high. The date line is then always appended.
        if (postprandialGlucose != 0) {
            if (postprandialGlucose >= 4 && postprandialGlucose < 8.5) {
                glucoseResultText = glucoseResultText + "Your post-meal glucose level is within the recommended level of < 8.5mmol/l or 153mg/dl ";
                String obesityText = diagnosisText;
                obesityText = obesityText + " Testing your blood glucose after a meal allows you to see how that meal affects your blood glucose levels and helps you to understand which meals may be best for your blood glucose control. A normal post-meal results helps you to understand which meals may be best for your blood glucose control or that your medication may be adequate.";
                diagnosisText = obesityText;
            } else {
                if (postprandialGlucose >= 8.5) {
                    glucoseResultText = glucoseResultText + "Your post-meal glucose level is above the recommended level of <8.5mmol/l or 153mg/dl please consider altering your diet and consult your doctor for more information";
                    String obesityText = diagnosisText;
                    obesityText = obesityText + " Testing your blood glucose after a meal allows you to see how that meal affects your blood glucose levels and helps you to understand which meals may be best for your blood glucose control.A high post-meal results may indicate that either the carbohydrate you are eating is too much or that your medication may not be adequate";
                    diagnosisText = obesityText;
                } else {
                    glucoseResultText = glucoseResultText + "Your post-meal glucose level is below the recommended level of <4mmol/l or 72mg/dl please consider altering your diet and consult your doctor for more information";
                    String obesityText = diagnosisText;
                    obesityText = obesityText + " Testing your blood glucose after a meal allows you to see how that meal affects your blood glucose levels and helps you to understand which meals may be best for your blood glucose control.A high post-meal results may indicate that either the carbohydrate you are eating is too much or that your medication may not be adequate";
                    diagnosisText = obesityText;
                }
            }
            glucoseResultText = glucoseResultText + "\nRecorded on: " + recordDate;
        }
        // Adds the date when classification set the text. It uses the older record's date when the
        // fallback query found one. Otherwise it uses recordDate, but only when no meal note
        // already appended a date.
        if (!glucoseResultText.equals(getString(R.string.unknown_str))) {
            if (formattedRecordDate != null && !formattedRecordDate.equals("")) {
                glucoseResultText = glucoseResultText + "\nRecorded on: " + formattedRecordDate;
            } else {
                if (preprandialGlucose == 0 && postprandialGlucose == 0) {
                    glucoseResultText = glucoseResultText + "\nRecorded on: " + recordDate;
                }
            }
        }
    }

    /**
     * Sets diabetesState from the stored record returned by getMaxDiabetesRecord, then overrides
     * it from the condition flags. If no state is known, treatment gives the on-treatment text and
     * diabetic without treatment gives the not-on-treatment text; anything else stays unknown. If
     * a state is known, treatment still wins, and a stored Diabetes in any letter case becomes
     * "Unconfirmed Diabetes".
     */
    private void computeDiabetesState() {
        HashMap<String, String> table2Data = new HashMap<>();
        diabetesStateStore.open();
        table2Data = diabetesStateStore.getMaxDiabetesRecord(Integer.parseInt(BaseActivity.patientId), 0);
        diabetesStateStore.close();
        // An empty result leaves the unknown text set in initViews.
        if (table2Data.size() > 0) {
            diabetesState = table2Data.get(getString(R.string.tag_diabetesstate));
        }
        if (getResources().getString(R.string.unknown_str).equalsIgnoreCase(diabetesState)) {
            if (diabeticTreatmentFlag == 1) {
                String obesityText = diabetesState;
                obesityText = "Diabetic on treatment. with an estimated high risk of developing coronary artery disease and a possible candidate for high intensity cholesterol lowering therapy.";
                diabetesState = obesityText;
            } else {
                if (diabeticFlag == 1 && diabeticTreatmentFlag == 2) {
                    String obesityText = diabetesState;
                    obesityText = "Diabetic not on treatment.";
                    diabetesState = obesityText;
                }
            }
        } else if (diabeticTreatmentFlag == 1) {
            String obasityText = diabetesState;
            obasityText = "Diabetic on treatment. with an estimated high risk of developing coronary artery disease and a possible candidate for high intensity cholesterol lowering therapy.";
            diabetesState = obasityText;
        } else {
            if (diabetesState.equalsIgnoreCase("Diabetes")) {
                String obasityText = diabetesState;
                obasityText = "Unconfirmed " + diabetesState;
                diabetesState = obasityText;
            }
        }
    }

    /**
     * Fills RiskInput and the static ClinicalFlags, runs RiskCalculator, and then shows either a
     * diabetic message or the risk percent on the bar. A zero fasting value is first refilled from
     * the latest record with a non-zero fasting glucose, whatever bloodTestCount is.
     */
    private void updateRiskDisplay() {
        if (fastingGlucose == 0) {
            HashMap<String, String> table5Data = new HashMap<>();
            bloodTestStore.open();
            table5Data =
                    bloodTestStore.getLatestLaboratoryWhere(Integer.parseInt(BaseActivity.patientId),
                            getString(R.string.tag_fastingblood) + "!=0"
                    );
            bloodTestStore.close();
            if (table5Data.size() != 0) {
                String fastingText = table5Data
                        .get(getString(R.string.tag_fastingblood));
                fastingGlucose = Double.parseDouble(fastingText);
                fastingGlucose = Double.valueOf(decimalFormat.format(fastingGlucose));
            }
        }
        RiskInput params = new RiskInput();
        // profileStatus is passed as the age and as ClinicalFlags.mode. ClinicalFlags fields are
        // static, and isDiabetic and isHypertensive are called below, so these assignments must
        // stay above those calls.
        params.age = HealthProfileFragmentActivity.profileStatus;
        params.systolicBp = systolicBp;
        params.diastolicBp = diastolicBp;
        params.height = heightM;
        params.weight = weightKg;
        params.waist = waistM;
        ClinicalFlags.mode = HealthProfileFragmentActivity.profileStatus;
        ClinicalFlags.systolicBp = systolicBp;
        ClinicalFlags.diastolicBp = diastolicBp;
        // loadRecords always sets this flag to 1 or 2, so after it one of these two branches
        // applies.
        if (hypertensiveTreatmentFlag == 1) {
            params.bpTreated = YesNo.Yes;
        } else {
            if (hypertensiveTreatmentFlag == 2) {
                params.bpTreated = YesNo.No;
            }
        }
        // Lab-based inputs go to the calculator only when a vitals or laboratory record was found.
        // The glucose fields on ClinicalFlags are set either way.
        if (recordCount > 0) {
            params.glucose = fastingGlucose;
            params.hdlCholesterol = hdlc;
            params.lipidLevel = triglycerides;
            params.creatinine = creatinine;
            params.totalCholesterol = totalCholesterol;
            ClinicalFlags.fastingGlucose = fastingGlucose;
            ClinicalFlags.randomGlucose = randomGlucose;
            ClinicalFlags.hba1c = hba1c;
            ClinicalFlags.twoHourGlucose = plasmaOgtt;
        } else {
            ClinicalFlags.fastingGlucose = fastingGlucose;
            ClinicalFlags.randomGlucose = randomGlucose;
            ClinicalFlags.hba1c = hba1c;
            ClinicalFlags.twoHourGlucose = plasmaOgtt;
        }
        // Parental and family history are set only when exactly
        // one family record was loaded. diabetesHistory is only ever set to Yes here. Otherwise
        // these params keep whatever RiskInput starts with.
        if (hasFamilyRecord == 1) {
            if (familyDiabeticCount == 2) {
                params.parentHistory = ParentDiabetesHistory.Both;
            }
            if (familyDiabeticCount == 0) {
                params.parentHistory = ParentDiabetesHistory.None;
            }
            if (familyDiabeticCount == 1) {
                params.parentHistory = ParentDiabetesHistory.One;
            }
            if (familyHistoryCount > 0) {
                params.diabetesHistory = YesNo.Yes;
            }
        }
        // A patient counts as diabetic either through the stored condition flag or through
        // ClinicalFlags judging the glucose values just assigned. Hypertension is decided the same
        // way from blood pressure.
        if (diabeticFlag == 1 || ClinicalFlags.isDiabetic()) {
            params.diabetic = YesNo.Yes;
        } else {
            params.diabetic = YesNo.No;
        }
        if (hypertensiveFlag == 1 || ClinicalFlags.isHypertensive()) {
            params.hypertensive = YesNo.Yes;
        } else {
            params.hypertensive = YesNo.No;
        }
        // BaseActivity.patientGender equal to "Male" in any case selects Male. Every other value
        // selects Female.
        if (BaseActivity.patientGender.equalsIgnoreCase("Male")) {
            params.sex = Sex.Male;
        } else {
            params.sex = Sex.Female;
        }
        if (smokingFlag == 1) {
            params.smoker = YesNo.Yes;
        } else {
            params.smoker = YesNo.No;
        }
        // sedentaryFlag 1 marks lack of exercise, so physical activity is its inverse.
        if (sedentaryFlag == 1) {
            params.physicallyActive = YesNo.No;
        } else {
            params.physicallyActive = YesNo.Yes;
        }
        // The percent is shown only when these inputs are present. Fasting glucose, triglycerides
        // and HDL are required when any record was counted, and both pressures, height and weight
        // are always required. A zero in any of them hides the percent.
        boolean allParamsEntered = true;
        if (recordCount > 0) {
            if (fastingGlucose == 0) {
                allParamsEntered = false;
            }
            if (triglycerides == 0) {
                allParamsEntered = false;
            }
            if (hdlc == 0) {
                allParamsEntered = false;
            }
            if (totalCholesterol == 0) {
            }
        }
        if (systolicBp == 0) {
            allParamsEntered = false;
        }
        if (diastolicBp == 0) {
            allParamsEntered = false;
        }
        if (smokingFlag != 1 && smokingFlag != 2) {
        }
        if (diabeticTreatmentFlag != 1 && diabeticTreatmentFlag != 2) {
        }
        if (heightM == 0) {
            allParamsEntered = false;
        }
        if (weightKg == 0) {
            allParamsEntered = false;
        }
        RiskCalculator calculator = new RiskCalculator();
        // The result is calculated even when the checks below keep it from being shown.
        RiskResult results = calculator.calculate(params);
        riskPercentText = "";
        // A percent is produced only when there is some glucose value, no diabetic status from
        // either source, and all required inputs. A risk of exactly 3 shows as " < 3%", and zero
        // produces nothing.
        if (fastingGlucose != 0 || randomGlucose != 0 || hba1c != 0 || plasmaOgtt != 0) {
            if (diabeticFlag != 1 && !ClinicalFlags.isDiabetic() && allParamsEntered != false) {
                if (results.diabetesRisk == 3) {
                    riskPercentText = " < " + results.diabetesRisk + "%";
                } else {
                    if (results.diabetesRisk != 0) {
                        riskPercentText = results.diabetesRisk + "%";
                    }
                }
            }
        }
        // Display order: an empty percent with the diabetic flag hides the bar and risk layout and
        // states the treatment status. Next, a diabetic result from glucose hides only the bar and
        // explains the reason. Next, an empty percent shows the unknown text. Otherwise the
        // percent is drawn.
        if (riskPercentText.equals("") && diabeticFlag == 1 && diabeticTreatmentFlag == 1) {
            diabeticProgress.setVisibility(ProgressBar.INVISIBLE);
            riskLayout.setVisibility(RelativeLayout.GONE);
            treatmentView.setText("Diabetic on treatment");
        } else {
            if (riskPercentText.equals("") && diabeticFlag == 1 && diabeticTreatmentFlag != 1) {
                diabeticProgress.setVisibility(ProgressBar.INVISIBLE);
                riskLayout.setVisibility(RelativeLayout.GONE);
                treatmentView.setText("Diabetic not on treatment");
            } else {
                if (ClinicalFlags.isDiabetic()) {
                    diabeticProgress.setVisibility(ProgressBar.INVISIBLE);
                    // The symptom wording needs ids 1 and 2, or ids 1 and 3, matched exactly
                    // against the space-stripped ids. Ids 2 and 3 without 1 do not qualify here,
                    // although they count toward symptomCount.
                    if (symptomIds != null && (Arrays.asList(symptomIds).contains("1") && Arrays.asList(symptomIds).contains("2") || Arrays.asList(symptomIds).contains("1") && Arrays.asList(symptomIds).contains("3"))) {
                        treatmentView.setText("The symptoms and blood glucose results you provided are in keeping with a diagnosis of Diabetic");
                    } else {
                        treatmentView.setText("The blood glucose results you provided are in keeping with a diagnosis of Diabetic");
                    }

                } else {
                    if (riskPercentText.equals("")) {
                        diabeticProgress.setVisibility(ProgressBar.INVISIBLE);
                        treatmentView.setText("" + getResources().getString(R.string.unknown_str));
                    } else {
                        // The risk is rounded for the bar: 12.4 gives 12 and a yellow bar, and the
                        // " < 3%" case draws 3 in green. The horizon label is fixed text.
                        int riskPercent = (int) Math.round(results.diabetesRisk);
                        diabeticProgress.setVisibility(ProgressBar.VISIBLE);
                        percentView.setText(riskPercentText);
                        riskYearsView.setText("8 Years");
                        updateProgress(riskPercent);
                    }
                }
            }
        }
    }

    /**
     * Sets diagnosisText for a patient recorded as diabetic, from diabetesCategory and the values
     * behind it. Categories 0 and 2 give a within-range message using HbA1c if non-zero, else
     * OGTT, else fasting glucose. Category 1 reports the first of HbA1c above 6.5, OGTT above
     * 11.1, or else fasting glucose, as above target. Categories 3 and 4 give the retest and
     * random-glucose wording, and any other value leaves diagnosisText unchanged.
     */
    private void buildTreatmentText() {
        if (diabeticFlag == 1) {
            if (diabetesCategory != 0 && diabetesCategory != 2) {
                if (diabetesCategory == 1) {
                    // Example: HbA1c 6.4 with OGTT 12.0 skips the HbA1c text and reports the OGTT.
                    // HbA1c 7.2 reports HbA1c whatever the other values are.
                    if (hba1c != 0 && hba1c > 6.5) {
                        diagnosisText = "Your current HBA1C " + hba1c + "% is above recommended  level of HBA1c less than 7% Kindly consult your doctor for review of current treatment and living lifestyle";
                    } else {
                        if (plasmaOgtt != 0 && plasmaOgtt > 11.1) {
                            diagnosisText = "Your current PlasmaOGTT " + plasmaOgtt + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(plasmaOgtt)) + "mg/dl is above recommended  level of plasmaOGTT less than 11 mmol/l or 198mg/dl Kindly consult your doctor for review of current treatment and living lifestyle";
                        } else {
                            diagnosisText = "Your current Fasting Glucose" + fastingGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(fastingGlucose)) + "mg/dl is above recommended  level of fasting glucose less than 7.2mmol/l or 130mg/dl Kindly consult your doctor for review of current treatment and living lifestyle";
                        }
                    }
                } else {
                    if (diabetesCategory == 3) {
                        diagnosisText = "Please retest fasting glucose and HBA1c.";
                    } else {
                        if (diabetesCategory == 4) {
                            if (symptomCount >= 2) {
                                diagnosisText = "Your Random Glucose Level of " + randomGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(randomGlucose)) + "mg/dl and Symptoms, Is in keeping with a diagnosis of Diabetes, consider fasting glucose or HBA1c for confirmation of diagnosis.";
                            } else {
                                diagnosisText = "Your Random Glucose Level of " + randomGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(randomGlucose)) + "mg/dl is in keeping with abnormal glucose homeostasis consider fasting glucose or HBA1c for confirmation of diagnosis.";
                            }
                        }
                    }
                }
            } else {
                if (hba1c != 0) {
                    diagnosisText = "Your current HBA1C " + hba1c + "% is within recommended  level, consider maintaining current treatment and healthy living lifestyle";
                } else {
                    if (plasmaOgtt != 0) {
                        diagnosisText = "Your current PlasmaOGTT " + plasmaOgtt + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(plasmaOgtt)) + "mg/dl is within recommended  level, consider maintaining current treatment and healthy living lifestyle";
                    } else {
                        diagnosisText = "Your current Fasting Glucose" + fastingGlucose + "mmol/l or " + Math.round(unitConverter.glucoseMmolToMgdl(fastingGlucose)) + "mg/dl is within recommended  level, consider maintaining current treatment and healthy living lifestyle";
                    }
                }
            }
        }
    }

    /**
     * Runs the play-icon reset on the UI thread. runOnUiThread runs it at once when already on
     * that thread and posts it otherwise. speak calls this when the English language is
     * unavailable.
     */
    final void refreshUi() {
        getActivity().runOnUiThread(new SecondResetPlayIconRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is wrapped in a ScrollView, and that wrapper is what the fragment returns.
        // measure(0, 0) measures with an unspecified size.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.myglucose_fragment, container, false);
        rootView.measure(0, 0);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ScrollView layout = new ScrollView(getActivity());
        layout.addView(rootView);
        this.container = layout;
        // These calls depend on their order. initViews creates the stores, formatter, engine and
        // view references, loadRecords fills the fields, updateResults reads them to set the
        // texts, and setListeners comes last.
        initViews();
        setTypefaces();
        loadRecords();
        updateResults();
        setListeners();
        return this.container;
    }

    @Override
    public void onDestroyView() {
        // Stops any current speech and then releases the engine made in initViews. A recreated
        // view builds a new engine there.
        if (tts.isSpeaking()) {
            tts.stop();
        }
        tts.shutdown();
        super.onDestroyView();
    }

}
