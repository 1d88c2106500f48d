/*
 * Second upload in the chain, started by VitalSignsUploadTask after it stores the vital signs id.
 * It posts BMI, pulse pressure, obesity and hypertension fields to the vital results endpoint and,
 * on success, starts SymptomsUploadTask. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground sends the pairs through loadingIndicator, and onPostExecute reports the outcome
 * and closes the dialog. A null result increments and saves the fragment's recordCount rather than
 * continuing the chain.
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

class VitalResultsUploadTask extends AsyncTask<String, Void, JSONObject> {

    Dialog progressDialog;

    /**
     * Stays null when the request throws, so onPostExecute takes the no-connection branch.
     */
    JSONObject response;

    final LaboratoryFragment form;

    VitalResultsUploadTask(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(form.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) progressDialog.findViewById(R.id.tview_progress);
        textView.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingStatesArray = form.getResources().getStringArray(R.array.loading_array);
        // Random index in the range 0 to length minus 1: for four messages, nextInt(4) returns 0
        // to 3.
        textView.setText(loadingStatesArray[new Random().nextInt(loadingStatesArray.length)]);

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... aurl) {
        try {

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // obesityNumber and hypertensionNumberPref are sent as String.valueOf text. The
            // hypertension keys match the ones HealthResultsUploadTask later sends with its own
            // values.
            nameValuePair.add(new BasicNameValuePair("BMI", form.bmiText));
            nameValuePair.add(new BasicNameValuePair("pulsepressure", form.pulsePressureText));
            nameValuePair.add(new BasicNameValuePair("obesity_risk", form.obesityRiskText));
            nameValuePair.add(new BasicNameValuePair("obesity_rank", form.obesityRank));
            nameValuePair.add(new BasicNameValuePair("diabetes_risk", form.diabetesRisk));
            nameValuePair.add(new BasicNameValuePair("obesity_class", form.obesityClass));
            nameValuePair.add(new BasicNameValuePair("obesity_number", String.valueOf(form.obesityNumber)));
            nameValuePair.add(new BasicNameValuePair("hypertension_grade", form.hypertensionGradePref));
            nameValuePair.add(new BasicNameValuePair("hypertension_number", String.valueOf(form.hypertensionNumberPref)));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_recorddate), form.dateText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_patientid), BaseActivity.patientId));
            // vitalSignsId holds the id returned to VitalSignsUploadTask.
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_vitalsignsid), form.vitalSignsId));
            // Exceptions from a resource lookup or from the request are logged below and leave
            // response null.
            response = form.loadingIndicator.request(form.getResources().getString(R.string.base_url) + form.getResources().getString(R.string.vitalresults_url), "POST", nameValuePair);

        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jobRes) {

        try {
            if (jobRes != null) {
                // Success needs the response_str value to equal response_true_str. A missing key
                // throws JSONException, which closes the dialog and logs without a toast.
                if (jobRes.getString(form.getResources().getString(R.string.response_str)).equals(form.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(form.getActivity(), "Vital results recorded", Toast.LENGTH_SHORT).show();
                    //Upload Symptoms
                    SymptomsUploadTask symptomsTask = new SymptomsUploadTask(form);
                    // execute() shows the symptoms dialog at once, so it appears before this one
                    // is dismissed after the if.
                    symptomsTask.execute();
                } else {
                    // A rejection stops the chain here and leaves recordCount unchanged.
                    Toast.makeText(form.getActivity(), "Issue: Vital results not recorded", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(form.getActivity(), "Issue: Vital results, no connection", Toast.LENGTH_SHORT).show();
                // Only a null result counts as an unsent record.
                form.recordCount++;
                form.saveRecordCount();
            }
            progressDialog.dismiss();
        } catch (JSONException ex) {
            progressDialog.dismiss();
            LogDispatcher.dispatchException(ex);
        }
    }
}
