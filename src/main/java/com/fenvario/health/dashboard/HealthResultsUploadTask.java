/*
 * Last upload in the chain. It posts the form's diabetes, hypertension, dyslipidemia, CVD and
 * kidney summary fields to the health results endpoint, then asks about lab test dates.
 * onPreExecute shows a blocking progress dialog on the UI thread, and doInBackground sends fields
 * already set on LaboratoryFragment through loadingIndicator. onPostExecute closes the dialog and
 * reports the outcome. Both server answers lead to the same confirm dialog, while a null result
 * counts an unsent record instead.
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

class HealthResultsUploadTask extends AsyncTask<String, Void, JSONObject> {
    //======== Health Results Variables =========

    Dialog progressDialog;

    /**
     * Stays null when the request throws, so doInBackground returns null and onPostExecute takes
     * the no-connection branch.
     */
    JSONObject response;

    final LaboratoryFragment form;

    HealthResultsUploadTask(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built from form.getActivity() on the UI thread before doInBackground runs, so the
        // fragment must be attached to an activity at this point.
        progressDialog = new Dialog(form.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) progressDialog.findViewById(R.id.tview_progress);
        textView.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingStatesArray = form.getResources().getStringArray(R.array.loading_array);
        // Picks one loading message at random: for a five-entry array, nextInt(5) yields an index
        // from 0 to 4. An empty array would make nextInt throw IllegalArgumentException.
        textView.setText(loadingStatesArray[new Random().nextInt(loadingStatesArray.length)]);

        // Not cancelable, so it closes only through the dismiss calls in onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... aurl) {
        try {
            // Numeric fields such as egfrValue are turned into text with String.valueOf. The keys
            // for record date, patient id and vital signs id come from string resources.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("diabetes_state", form.glucoseStatement));
            nameValuePair.add(new BasicNameValuePair("diabetes_number", String.valueOf(form.glucoseCategoryCode)));
            nameValuePair.add(new BasicNameValuePair("hypertension_grade", form.hypertensionGrade));
            nameValuePair.add(new BasicNameValuePair("hypertension_number", String.valueOf(form.hypertensionNumber)));
            nameValuePair.add(new BasicNameValuePair("hypertension_level", form.hypertensionRiskLevel));
            nameValuePair.add(new BasicNameValuePair("hypertension_shotlevel", form.hypertensionRiskShort));
            nameValuePair.add(new BasicNameValuePair("counthypertension_risk", form.hypertensionRiskCount));
            nameValuePair.add(new BasicNameValuePair("dyslipidemia_state", form.dyslipidemiaStatement));
            nameValuePair.add(new BasicNameValuePair("dyslipidemia_number", String.valueOf(form.dyslipidemiaNumber)));
            nameValuePair.add(new BasicNameValuePair("diabetes_risk", form.eightYearRiskText));
            nameValuePair.add(new BasicNameValuePair("hypertension_risk", form.threeYearRiskText));
            nameValuePair.add(new BasicNameValuePair("cvd_risk", form.tenYearRiskText));
            nameValuePair.add(new BasicNameValuePair("cvd_age", form.ascvdRiskText));
            nameValuePair.add(new BasicNameValuePair("ckd_stage", form.ckdStage));
            nameValuePair.add(new BasicNameValuePair("gfr", String.valueOf(form.egfrValue)));
            nameValuePair.add(new BasicNameValuePair("creatinine_clr", String.valueOf(form.cardiacRiskValue)));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_recorddate), form.dateText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_patientid), BaseActivity.patientId));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_vitalsignsid), form.vitalSignsId));
            // Posts to base_url plus myhealthresults_url. Any exception from building the pairs or
            // from the request is logged below and leaves response null.
            response = form.loadingIndicator.request(form.getResources().getString(R.string.base_url) + form.getResources().getString(R.string.myhealthresults_url), "POST", nameValuePair);
        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jobRes) {

        try {
            // Closed first, so it is gone before the toast and the confirm dialog appear.
            progressDialog.dismiss();
            if (jobRes != null) {
                // Success means the value under the response_str key equals response_true_str. Any
                // other string is reported as not recorded.
                if (jobRes.getString(form.getResources().getString(R.string.response_str)).equals(form.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(form.getActivity(), "Health results recorded", Toast.LENGTH_SHORT).show();
                    String messageString = "Would you like to provide laboratory results tested dates?";
                    form.showConfirmDialog("Lab Scheduler", messageString);
                } else {
                    // This branch still offers the lab date dialog, so the user reaches the
                    // scheduler even when the server rejects the results.
                    Toast.makeText(form.getActivity(), "Issue: Health results not recorded", Toast.LENGTH_SHORT).show();
                    String messageString = "Would you like to provide laboratory results tested dates?";
                    form.showConfirmDialog("Lab Scheduler", messageString);
                }
            } else {
                // A null result bumps recordCount and persists it via saveRecordCount, and no
                // confirm dialog is shown.
                Toast.makeText(form.getActivity(), "Issue: Health results, no connection", Toast.LENGTH_SHORT).show();
                form.recordCount++;
                form.saveRecordCount();
            }

        } catch (JSONException ex) {
            // A missing response key lands here: the dialog is closed and the error logged, but no
            // toast or confirm dialog follows.
            progressDialog.dismiss();
            LogDispatcher.dispatchException(ex);
        }
    }
}
