/*
 * Builds a scrollable weight and obesity summary for the patient in BaseActivity.patientId and can
 * read it aloud. onCreateView finds the views, then loadRiskFactors reads family history, medical
 * info and the latest vital signs into fields. bindResults then reads the obesity records and
 * turns those fields into the current and previous diagnosis text, advice, a body fat estimate, a
 * waist hip ratio and a healthy weight range. The listener classes share this fragment's fields:
 * the read-aloud toggle uses tts, ttsReady and the result views, and every speech end goes through
 * onSpeechFinished.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.ScrollView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.HealthProfileFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;

import java.util.HashMap;
import java.util.Locale;

public class WeightFragment extends Fragment
{
    FamilyHistoryDao familyHistoryDao;
    MedicalInfoDatabase medicalInfoDb;
    HealthCalculator calculator;
    VitalSignsDatabase vitalSignsDb;
    ObesityDb obesityDb;
    DateHelper dateHelper;

    /**
     * Starts false in initViews; the read-aloud listener only calls speak while this is true and
     * shows a wait toast otherwise.
     */
    boolean ttsReady;
    ScrollView container;
    ViewGroup rootView;
    TextView weightResultView;
    TextView bodyFatPercent, obesityDiseaseName;
    TextView obesityPreviousLabel, obesityCurrentLabel;
    TextView obesityPreviousText, obesityCurrentText;
    TextView obesityInfo;
    TextView readAloudButton;
    TextToSpeech tts;
    String vitalResultsId;
    String bmi;
    /**
     * height is in metres, from the stored centimetre value divided by 100; weight is the stored
     * value unscaled and is shown as kg.
     */
    double height, weight;
    String obesityClass, obesityRank;
    /**
     * loadRiskFactors sets each flag to 1 or 2; 2 covers "no", a missing row and a missing key.
     */
    int diabetic, diabeticTreatment, hypertensive, hypertensiveTreatment, smoking, cvd, hypercholesterol, sedentary, alcoholic;
    String recordDate;
    String adviceText;
    /**
     * Both are in metres, from stored centimetres divided by 100, and stay 0 when no vitals row
     * exists.
     */
    double waistMeters;
    double hipMeters;

    String previousInfo;
    String currentInfo;
    String[] familyDiagnosisIds;
    int familyRecordCount;
    /**
     * familyCodeOneCount counts the codes 11 and 21 in the family list, and familyHistoryCount
     * counts 12 and 22.
     */
    int familyCodeOneCount, familyHistoryCount;
    /**
     * Ranges from 0 to 4: one for any family history row, plus one each for the smoking, sedentary
     * and alcoholic flags.
     */
    int riskFactorCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because rootView is added to the ScrollView below instead of the
        // framework's parent.
        rootView = (ViewGroup) inflater.inflate(R.layout.myweight_fragment, container, false);
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // this.container is the field; the parameter with the same name is the framework's parent
        // and is used only for inflation.
        this.container = new ScrollView(getActivity());
        this.container.addView(rootView);

        // The order matters: loadRiskFactors needs the DAOs made in initViews, and bindResults
        // needs the vitals, flags and riskFactorCount that loadRiskFactors fills.
        initViews();
        applyTypefaces();
        setListeners();
        loadRiskFactors();
        bindResults();

        // The ScrollView, not rootView, becomes the fragment's view.
        return this.container;
    }

    private void initViews()
    {
        familyHistoryDao = new FamilyHistoryDao(getActivity());
        medicalInfoDb = new MedicalInfoDatabase(getActivity());
        vitalSignsDb = new VitalSignsDatabase(getActivity());
        obesityDb = new ObesityDb(getActivity());
        calculator = new HealthCalculator();
        dateHelper = new DateHelper(getActivity());

        obesityPreviousLabel = (TextView) rootView.findViewById(R.id.tview_obesityprevious);
        obesityPreviousText = (TextView) rootView.findViewById(R.id.tview_obesitypreviouscontent);
        obesityCurrentLabel = (TextView) rootView.findViewById(R.id.tview_obesitycurrent);
        obesityCurrentText = (TextView) rootView.findViewById(R.id.tview_obesitycurrentcontent);
        obesityInfo = (TextView) rootView.findViewById(R.id.tview_obesityinfo);
        obesityDiseaseName = (TextView) rootView.findViewById(R.id.tview_obesitydiseasename);
        bodyFatPercent = (TextView) rootView.findViewById(R.id.tview_bodyfatpercent);
        weightResultView = (TextView) rootView.findViewById(R.id.tview_weightresult);
        readAloudButton = (TextView) rootView.findViewById(R.id.tview_readobesity);

        // These stay as the unknown text when the patient has no obesity rows (current) or at most
        // one (previous).
        previousInfo = getResources().getString(R.string.unknown_str);
        currentInfo = getResources().getString(R.string.unknown_str);
        familyRecordCount = 0;
        // Restarted at 0 so loadRiskFactors counts only this view's data.
        riskFactorCount = 0;

        ttsReady = false;
        // A new engine is made each time the view is created and is shut down in onDestroyView.
        tts = new TextToSpeech(getActivity(), new TtsInitListener(this));
        // UtteranceProgressListener exists from API 15; older platforms get the completion
        // listener. Both end in onSpeechFinished.
        if (Build.VERSION.SDK_INT >= 15)
            tts.setOnUtteranceProgressListener(new SpeechDoneListener(this));
        else
            tts.setOnUtteranceCompletedListener(new LegacySpeechDoneListener(this));
    }

    /**
     * The parameter hides the field of the same name; bindResults passes the field, which is still
     * null when there are no obesity rows, so the first branch runs.
     */
    private void buildAdvice(String obesityClass)
    {
        if (obesityClass == null || obesityClass.equals(""))
        {
            adviceText = getResources().getString(R.string.obesity_information1) + " " +
                    "These conditions can be easily controlled " + getResources().getString(R.string.obesity_information2);
            return;
        }
        if (obesityClass.equalsIgnoreCase("Normal BMI"))
        {
            adviceText = getResources().getString(R.string.obesity_normal_information) + " " + getResources().getString(R.string.obesity_information1) + " " +
                    "These conditions can be easily controlled " + getResources().getString(R.string.obesity_information2);
        }
        else
        {
            // The listed items come from smoking, sedentary and familyHistoryCount, not from every
            // risk counted. With smoking=1, sedentary=2 and familyHistoryCount=1 the text gets "
            // Smoking, and Family History"; with only a family row and alcohol counted
            // (riskFactorCount 2) the list is empty.
            if (riskFactorCount >= 2)
            {
                String smk = (smoking == 1) ? " Smoking," : "";
                String sd = (sedentary == 1) ? " Lack of Exercise" : "";
                String fh = (familyHistoryCount >= 1) ? " and Family History" : "";

                adviceText = getResources().getString(R.string.obesity_information1) + "\n" +
                        getResources().getString(R.string.obesity_risk_information1) + smk + sd + fh + " " +
                        getResources().getString(R.string.obesity_risk_information2) + " Obesity and it's associated risk factors can be controlled " + getResources().getString(R.string.obesity_information2);
            }
            else
            {
                adviceText = getResources().getString(R.string.obesity_information1) + " " +
                        "These conditions can be easily controlled " + getResources().getString(R.string.obesity_information2);
            }
        }
    }

    private void applyTypefaces()
    {
        // The read-aloud button keeps its layout typeface.
        obesityPreviousLabel.setTypeface(BaseActivity.robotoRegularFont);
        obesityPreviousText.setTypeface(BaseActivity.robotoLightItalicFont);
        obesityCurrentLabel.setTypeface(BaseActivity.robotoRegularFont);
        obesityCurrentText.setTypeface(BaseActivity.robotoLightItalicFont);
        obesityDiseaseName.setTypeface(BaseActivity.robotoRegularFont);
        obesityInfo.setTypeface(BaseActivity.robotoRegularFont);
        bodyFatPercent.setTypeface(BaseActivity.robotoLightItalicFont);
        weightResultView.setTypeface(BaseActivity.robotoLightItalicFont);
    }

    final void showInfoDialog(String message)
    {
        Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cloud_info_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // setCancelable(true) lets the back key close the dialog; a new dialog is built on each
        // call.
        dialog.setCancelable(true);
        TextView textView = (TextView)dialog.findViewById(R.id.tview_info);
        textView.setText(message);
        dialog.show();
    }

    private void loadRiskFactors()
    {
        // Each store is opened, read once and closed right away. Integer.parseInt throws if
        // patientId is not numeric.
        familyHistoryDao.open();
        HashMap<String, String> riskList = new HashMap<>();
        riskList = familyHistoryDao.findByPatient(Integer.parseInt(BaseActivity.patientId));
        familyHistoryDao.close();
        // isEmpty is called on the returned map, so the DAO must return a map, not null.
        if(!riskList.isEmpty())
        {
            String familyDiseaseIds = riskList.get(getString(R.string.tag_familydiagnosisid));
            // Strips brackets and spaces, so "[11, 22]" becomes "11,22" and splits into
            // {"11","22"}, which adds one to familyCodeOneCount and one to familyHistoryCount.
            familyDiseaseIds = familyDiseaseIds.replaceAll("\\[", "").replaceAll("\\]","").replace(" ","");
            familyDiagnosisIds = familyDiseaseIds.split("\\,");
            // A family row counts as one risk factor whatever codes it holds.
            familyRecordCount++;
            riskFactorCount++;

            for(int i = 0; i < familyDiagnosisIds.length; i++)
            {
                if(familyDiagnosisIds[i].trim().equalsIgnoreCase("11"))
                    familyCodeOneCount++;

                if(familyDiagnosisIds[i].trim().equalsIgnoreCase("21"))
                    familyCodeOneCount++;

                if(familyDiagnosisIds[i].trim().equalsIgnoreCase("12"))
                    familyHistoryCount++;

                if(familyDiagnosisIds[i].trim().equalsIgnoreCase("22"))
                    familyHistoryCount++;
            }
        }

        medicalInfoDb.open();
        HashMap<String, String> infoList = new HashMap<>();
        infoList = medicalInfoDb.getMedicalInfo(Integer.parseInt(BaseActivity.patientId));
        medicalInfoDb.close();

        // These defaults make a missing medical row map every flag to 2.
        String diabetic = getString(R.string.textno);
        String diabeticTreatment = getString(R.string.textno);
        String hypertensive = getString(R.string.textno);
        String cvd = getString(R.string.textno);
        String hypercholesterol = getString(R.string.textno);
        String hypertensiveTreatment = getString(R.string.textno);

        if (!infoList.isEmpty())
        {
            hypertensive = infoList.get(getString(R.string.tag_hypertensive));
            hypertensiveTreatment = infoList.get(getString(R.string.tag_hypertensivetreatment));
            diabetic = infoList.get(getString(R.string.tag_diabetic));
            diabeticTreatment = infoList.get(getString(R.string.tag_diabetictreatment));
            cvd = infoList.get(getString(R.string.tag_CVD));
            hypercholesterol = infoList.get(getString(R.string.tag_hypercholesterol));
        }

        // The constant goes first, so a null from a missing key compares false and gives 2.
        if (getString(R.string.textyes).equals(diabetic))
            this.diabetic = 1;
        else
            this.diabetic = 2;

        if (getString(R.string.textyes).equals(diabeticTreatment))
            this.diabeticTreatment = 1;
        else
            this.diabeticTreatment = 2;

        if (getString(R.string.textyes).equals(hypertensive))
            this.hypertensive = 1;
        else
            this.hypertensive = 2;

        if (getString(R.string.textyes).equals(hypertensiveTreatment))
            this.hypertensiveTreatment = 1;
        else
            this.hypertensiveTreatment = 2;

        if (getString(R.string.textyes).equals(cvd))
            this.cvd = 1;
        else
            this.cvd = 2;

        if (getString(R.string.textyes).equals(hypercholesterol))
            this.hypercholesterol = 1;
        else
            this.hypercholesterol = 2;

        vitalSignsDb.open();
        HashMap<String, String> vitalsList = new HashMap<>();
        vitalsList = vitalSignsDb.getLatestVitalSigns(Integer.parseInt(BaseActivity.patientId));
        vitalSignsDb.close();

        // Empty defaults match neither the yes nor the no text, so with no vitals row each habit
        // flag becomes 2 and nothing is counted.
        String smoking = "";
        String alcoholic = "";
        String sedentary = "";
        recordDate = "";

        // The "0" defaults parse to 0. A row that is present must hold all four numeric keys,
        // because Double.parseDouble throws on null or non-numeric text.
        String height = "0";
        String weight = "0";
        String waist, hip;
        waist = hip = "0";

        if (!vitalsList.isEmpty())
        {
            height = vitalsList.get(getString(R.string.tag_height));
            weight = vitalsList.get(getString(R.string.tag_weight));
            waist = vitalsList.get(getString(R.string.tag_waist));
            hip = vitalsList.get(getString(R.string.tag_hip));
            smoking = vitalsList.get(getString(R.string.tag_smoking));
            alcoholic = vitalsList.get(getString(R.string.tag_alcoholic));
            sedentary = vitalsList.get(getString(R.string.tag_sedentarylife));
            recordDate = vitalsList.get(getString(R.string.tag_recorddate));
        }

        // equalsIgnoreCase returns false for null, so a missing key gives 2.
        if (getString(R.string.textyes).trim().equalsIgnoreCase(smoking))
        {
            this.smoking = 1;
            riskFactorCount++;
        }
        else
            this.smoking = 2;

        // The sedentary flag is set to 1, and counted, when the stored answer matches the no text.
        if (getString(R.string.textno).trim().equalsIgnoreCase(sedentary))
        {
            this.sedentary = 1;
            riskFactorCount++;
        }
        else
            this.sedentary = 2;

        if (getString(R.string.textyes).trim().equalsIgnoreCase(alcoholic))
        {
            this.alcoholic = 1;
            riskFactorCount++;
        }
        else
            this.alcoholic = 2;

        // Example: height "170", waist "90" and hip "100" give 1.7, 0.9 and 1.0.
        this.height = Double.parseDouble(height) / 100;
        this.weight = Double.parseDouble(weight);
        waistMeters = Double.parseDouble(waist)/100;
        hipMeters = Double.parseDouble(hip)/100;
    }

    /**
     * The language is set on every call. If its data is missing or unsupported, only an error is
     * logged, nothing is spoken and the play icon comes back. QUEUE_FLUSH drops anything already
     * queued.
     */
    final void speak(String message)
    {
        // setLanguage returns a status code, which is checked below before speaking.
        int status = tts.setLanguage(Locale.ENGLISH);
        tts.setPitch(1.0f);
        // 0.8 is slower than the engine's normal rate of 1.0.
        tts.setSpeechRate(0.8f);
        HashMap<String, String> data = new HashMap<String, String>();
        // Completion callbacks fire only for utterances that carry an id; every call uses the same
        // fixed id.
        data.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
        if(status == TextToSpeech.LANG_MISSING_DATA || status == TextToSpeech.LANG_NOT_SUPPORTED)
        {
            Log.e("TTS", "Language is not supported");
            onSpeechFinished();
        }
        else
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, data);
    }

    @Override
    public void onDestroyView()
    {
        // The engine is shut down with the view because initViews makes a new one the next time
        // onCreateView runs.
        if(tts.isSpeaking())
            tts.stop();
        tts.shutdown();
        super.onDestroyView();
    }

    private void setListeners()
    {
        obesityInfo.setOnClickListener(new ObesityInfoClickListener(this));
        readAloudButton.setOnClickListener(new ReadAloudClickListener(this));
    }

    private void bindResults()
    {
        obesityDb.open();
        int rows = obesityDb.countRecords(Integer.parseInt(BaseActivity.patientId));
        obesityDb.close();
        // At least one row is needed to read the latest record; it also supplies the
        // vitalResultsId that buildPreviousInfo needs.
        if (rows >= 1)
        {
            HashMap<String, String> latest = new HashMap<>();
            obesityDb.open();
            latest = obesityDb.getLatestObesity(Integer.parseInt(BaseActivity.patientId));
            obesityDb.close();

            vitalResultsId = latest.get(getString(R.string.tag_vitalresultsid));
            bmi = latest.get(getString(R.string.tag_BMI));
            obesityClass = latest.get(getString(R.string.tag_obesityclass));
            obesityRank = latest.get(getString(R.string.tag_obesityrank));

            buildCurrentInfo();
        }

        // A previous result needs a second row, and it must run after the block above has set
        // vitalResultsId.
        if (rows > 1)
            buildPreviousInfo();

        // Advice is built only after loadRiskFactors has set riskFactorCount and the flags it
        // reads.
        buildAdvice(obesityClass);
        obesityPreviousText.setText(previousInfo);
        obesityCurrentText.setText(currentInfo);

        // recordDate comes from the latest vital signs, not from the obesity record, and may be
        // null if its key is missing.
        if (recordDate != null && !recordDate.equals(""))
        {
            recordDate = dateHelper.toDisplayDate(recordDate);
            // Appended after setText so it follows the diagnosis sentence.
            obesityCurrentText.append("\nRecorded on: " + recordDate);
        }

        String output = "";
        // The estimate is shown only when height, weight and a BMI were recorded. It parses bmi from
        // the latest obesity record.
        if(weight != 0 && height != 0 && bmi != null && !bmi.equals(""))
        {
            double bodyFat;
            // With bmi "25" and profileStatus 40: 1.20*25 + 0.23*40 - 5.4 = 33.8 for a female and
            // 23.0 for a male after the extra 10.8. Double.parseDouble throws if bmi is not
            // numeric.
            if(BaseActivity.patientGender.equalsIgnoreCase("Male"))
                bodyFat = (1.20 * Double.parseDouble(bmi) + 0.23 * HealthProfileFragmentActivity.profileStatus) - 5.4 - 10.8;
            else
                bodyFat = (1.20 * Double.parseDouble(bmi) + 0.23 * HealthProfileFragmentActivity.profileStatus) - 5.4;

            // The percent sign is added outside the format string so it is not read as a
            // specifier; %.2f uses the default locale's decimal separator.
            output += String.format("Estimated body fat\t: %.2f", bodyFat) +"%\n";
        }
        else
        {
            output += "Estimated body fat\t: "+getResources().getString(R.string.unknown_str) + "\n";
        }

        if(waistMeters > 0 && hipMeters > 0)
        {
            // Example: 0.9 / 1.0 shows as "0.90"; both values must be positive, so there is no
            // division by zero.
            output += String.format("Waist hip ratio\t\t\t: %.2f", waistMeters / hipMeters) + "\n";
        }
        else
        {
            output += "Waist hip ratio\t\t: " + getResources().getString(R.string.unknown_str) + "\n";
        }

        if(bmi != null && !bmi.equals(""))
        {
            // This last line has no newline, and with no BMI it is left out entirely.
            output += "Body Mass Index\t\t: " + bmi + "Kg/m2";
        }

        bodyFatPercent.setText(output);

        output = "";
        if (weight > 0)
        {
            output += String.format("Measured Weight\t: %.2f", weight) + " kg\n";
            // Rounding undoes floating error, so 1.7 * 100 gives 170 and not 169.
            int heightCm = (int) Math.round(height * 100);
            // The range text comes straight from HealthCalculator for the whole-centimetre height.
            output += "Healthy Weight\t\t: " + calculator.lookupRange(heightCm) + " kg\n";
        }
        weightResultView.setText(output);
    }

    private void buildCurrentInfo()
    {
        if(obesityRank.equalsIgnoreCase("Central Pre-Obesity") || "Central Obesity".equalsIgnoreCase(obesityRank))
        {
            currentInfo = "Your current weight for height ratio of " + bmi + "kg/m2(BMI) is in keeping with a clinical diagnosis of "
                    + obesityClass + " with an added risk of " + obesityRank + "(Belly fat).";
        }
        else
        {
            if(obesityRank.equalsIgnoreCase("Normal waist circumference"))
            {
                // Any rank other than the two central ones and the normal one gets the sentence
                // that asks for a waist measurement.
                currentInfo = "Your current weight for height ratio of " + bmi + "kg/m2(BMI) is in keeping with a clinical diagnosis of "
                        + obesityClass + " with no risk of Central Obesity(Belly fat).";
            }
            else
            {
                currentInfo = "Your current weight for height ratio of " + bmi + "kg/m2(BMI) is in keeping with a clinical diagnosis of "
                        + obesityClass + ". Assessment for central obesity was not carried out, please take some time to get your waist circumference measured by a health care professional.";
            }
        }
    }

    private void buildPreviousInfo()
    {
        HashMap<String, String> previous = new HashMap<>();
        obesityDb.open();
        // vitalResultsId must be numeric text from the latest record; the returned map must hold
        // both keys, since obRank is dereferenced below.
        previous = obesityDb.getHighestObesity(Integer.parseInt(BaseActivity.patientId), Integer.parseInt(vitalResultsId));
        obesityDb.close();
        String obClass = previous.get(getString(R.string.tag_obesityclass));
        String obRank = previous.get(getString(R.string.tag_obesityrank));

        if (obRank.equalsIgnoreCase("Central Pre-Obesity") || obRank.equalsIgnoreCase("Central Obesity"))
        {
            // Same three-way rank split as buildCurrentInfo, but as a short phrase without BMI.
            previousInfo = obClass + " with added risk of " + obRank;
        }
        else
        {
            if (obRank.equalsIgnoreCase("Normal waist circumference"))
            {
                previousInfo = obClass + " with no risk of Central Obesity";
            }
            else
            {
                previousInfo = obClass;
            }
        }
    }

    final void onSpeechFinished()
    {
        // runOnUiThread runs the icon change at once when already on the UI thread and posts it
        // otherwise, so speech callbacks can call this from any thread.
        getActivity().runOnUiThread(new ShowPlayIconRunnable(this));
    }
}
