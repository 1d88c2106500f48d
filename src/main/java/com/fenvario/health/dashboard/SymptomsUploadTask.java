/*
 * Third upload in the chain, started by VitalResultsUploadTask on success. It posts the checked
 * symptom ids and names to the symptoms endpoint and, on success, starts LabResultsUploadTask. The
 * dialog, request and result handling follow the same pattern as the other upload tasks. A null
 * result increments and saves recordCount instead of continuing.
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

class SymptomsUploadTask extends AsyncTask<String, Void, JSONObject> {

    Dialog progressDialog;

    /**
     * Left null if the request throws, which onPostExecute reads as no connection.
     */
    JSONObject response;

    final LaboratoryFragment form;

    SymptomsUploadTask(LaboratoryFragment laboratoryFragment) {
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
        textView.setText(loadingStatesArray[new Random().nextInt(loadingStatesArray.length)]);

        // Not cancelable, so it stays up until onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... aurl) {
        try {

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // Symptom ids and names go as two separate strings already prepared on the fragment,
            // along with the shared record date, patient id and vital signs id.
            nameValuePair.add(new BasicNameValuePair("symptoms_name_id", form.checkedPositionsText));
            nameValuePair.add(new BasicNameValuePair("symptoms_name", form.checkedNamesText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_recorddate), form.dateText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_patientid), BaseActivity.patientId));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_vitalsignsid), form.vitalSignsId));
            // Failures from resources or from the request are logged by the catch and leave
            // response null.
            response = form.loadingIndicator.request(form.getResources().getString(R.string.base_url) + form.getResources().getString(R.string.symptoms_url), "POST", nameValuePair);

        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jobRes) {

        try {
            if (jobRes != null) {
                if (jobRes.getString(form.getResources().getString(R.string.response_str)).equals(form.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(form.getActivity(), "Symptoms recorded", Toast.LENGTH_SHORT).show();
                    //Upload Health Lab Results
                    LabResultsUploadTask labresultsTask = new LabResultsUploadTask(form);
                    // execute() shows the lab task's dialog immediately, before this dialog is
                    // dismissed below, so the screen stays covered during the handoff.
                    labresultsTask.execute();
                } else {
                    // A rejected upload ends the chain without touching recordCount.
                    Toast.makeText(form.getActivity(), "Issue: Symptoms not recorded", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(form.getActivity(), "Issue: Symptoms, no connection", Toast.LENGTH_SHORT).show();
                form.recordCount++;
                form.saveRecordCount();
            }
            // Reached on every path that throws no exception. A JSONException skips this line, and
            // the dialog is dismissed in the catch instead.
            progressDialog.dismiss();
        } catch (JSONException ex) {
            progressDialog.dismiss();
            LogDispatcher.dispatchException(ex);
        }
    }
}
