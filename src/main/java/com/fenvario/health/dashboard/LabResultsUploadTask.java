/*
 * Fourth upload in the chain, started by SymptomsUploadTask after it succeeds. It posts the
 * laboratory String fields of LaboratoryFragment to the laboratory endpoint and, on success,
 * starts HealthResultsUploadTask. The progress dialog is shown in onPreExecute on the UI thread
 * and closed in onPostExecute whichever branch is taken. A null result means the request failed or
 * threw, and it increments and saves the fragment's recordCount instead of continuing.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LabResultsUploadTask extends AsyncTask<String, Void, JSONObject> {

    Dialog progressDialog;

    /**
     * Stays null when the request throws, so the method returns null and onPostExecute takes the
     * no-connection branch.
     */
    JSONObject response;

    final LaboratoryFragment form;

    LabResultsUploadTask(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built from the fragment's activity on the UI thread before the background work begins.
        progressDialog = new Dialog(form.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) progressDialog.findViewById(R.id.tview_progress);
        textView.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingStatesArray = form.getResources().getStringArray(R.array.loading_array);
        // Shows one loading message chosen at random: with three entries, nextInt(3) gives 0, 1 or
        // 2.
        textView.setText(loadingStatesArray[new Random().nextInt(loadingStatesArray.length)]);

        // Not cancelable, so it stays on screen until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... aurl) {
        try {
            // The values are the form's String fields, sent without conversion. The keys for
            // calcium, magnesium, homocysteine, record date and patient id come from string
            // resources.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("random_blood", form.randomGlucoseText));
            nameValuePair.add(new BasicNameValuePair("fasting_blood", form.fastingGlucoseText));
            nameValuePair.add(new BasicNameValuePair("HBA1_C", form.hba1cText));
            nameValuePair.add(new BasicNameValuePair("HDL_C", form.hdlcText));
            nameValuePair.add(new BasicNameValuePair("LDL_C", form.ldlcText));
            nameValuePair.add(new BasicNameValuePair("total_cholesterol", form.totalCholesterolText));
            nameValuePair.add(new BasicNameValuePair("triglycerides", form.triglyceridesText));
            nameValuePair.add(new BasicNameValuePair("creatinine", form.creatinineText));
            nameValuePair.add(new BasicNameValuePair("URIC_acid", form.uricAcidText));
            nameValuePair.add(new BasicNameValuePair("plasma_ogtt", form.plasmaGlucoseText));
            nameValuePair.add(new BasicNameValuePair("pre_prandial", form.preprandialText));
            nameValuePair.add(new BasicNameValuePair("post_prandial", form.postprandialText));
            nameValuePair.add(new BasicNameValuePair("urine_albumin", form.urineAlbuminText));
            nameValuePair.add(new BasicNameValuePair("hsCRP", form.hscrpText));
            nameValuePair.add(new BasicNameValuePair("urine_protein", form.proteinUrineText));
            nameValuePair.add(new BasicNameValuePair("urine_rbc", form.psaText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_calcium), form.calciumText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_magnesium), form.magnesiumText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_serumhomocestein), form.homocysteineText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_recorddate), form.dateText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_patientid), BaseActivity.patientId));
            // Sends the vital signs id that VitalSignsUploadTask stored in vitalSignsId from its
            // response.
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_vitalsignsid), form.vitalSignsId));
            // Any exception, whether from a resource lookup or from the request, is logged in the
            // catch below and leaves response null.
            response = form.loadingIndicator.request(form.getResources().getString(R.string.base_url) + form.getResources().getString(R.string.laboratory_url), "POST", nameValuePair);
        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jobRes) {

        try {
            // Dismissed before the result is examined, so the next task's dialog does not stack on
            // top of this one.
            progressDialog.dismiss();
            if (jobRes != null) {
                // A missing response key throws JSONException, which the catch below reports
                // as not recorded.
                if (jobRes.getString(form.getResources().getString(R.string.response_str)).equals(form.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(form.getActivity(), "Lab results recorded", Toast.LENGTH_SHORT).show();
                    //Upload Health Results
                    HealthResultsUploadTask healthresultsTask = new HealthResultsUploadTask(form);
                    // execute() runs the new task's onPreExecute right away on this UI thread, so
                    // its progress dialog appears before this method returns.
                    healthresultsTask.execute();
                } else {
                    // A rejected upload stops the chain here: no health results are sent and
                    // recordCount is unchanged.
                    Toast.makeText(form.getActivity(), "Issue: Lab results not recorded", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only the null case counts as an unsent record: recordCount goes up by one and
                // saveRecordCount persists it.
                Toast.makeText(form.getActivity(), "Issue: Lab results, no connection", Toast.LENGTH_SHORT).show();
                form.recordCount++;
                form.saveRecordCount();
            }
        } catch (JSONException ex) {
            LogDispatcher.dispatchException(ex);
            progressDialog.dismiss();
            Toast.makeText(form.getActivity(), "Issue: Lab results not recorded", Toast.LENGTH_SHORT).show();
        }
    }
}
