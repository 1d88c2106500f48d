/*
 * First upload in a chain of five. It posts the body measurements and lifestyle answers (height,
 * weight, blood pressure, waist, hip, smoking, alcohol and sedentary life) to the vital sign
 * endpoint. It then hands off to VitalResultsUploadTask, which leads in turn to the symptoms, lab
 * and health results uploads. Each later task sends vitalSignsId, so this task must succeed and
 * store the server's id first. Every task shows its own progress dialog, and a null response at
 * any step increments and saves recordCount.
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

class VitalSignsUploadTask extends AsyncTask<String, Void, JSONObject> {


    Dialog progressDialog;

    /**
     * Stays null if the request throws, which onPostExecute treats as no connection.
     */
    JSONObject response;

    final LaboratoryFragment form;

    VitalSignsUploadTask(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground and needs the fragment's activity as its
        // context.
        progressDialog = new Dialog(form.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) progressDialog.findViewById(R.id.tview_progress);
        textView.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingStatesArray = form.getResources().getStringArray(R.array.loading_array);
        // Shows one message picked by a random index into the loading array.
        textView.setText(loadingStatesArray[new Random().nextInt(loadingStatesArray.length)]);

        // Not cancelable, and closed only by onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... aurl) {
        try {

            // Unlike the later uploads, this one sends no vital signs id, because the id is read
            // from this request's response. smokingScore and alcoholScore go as String.valueOf
            // text.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_height), form.heightText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_weight), form.weightText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_SBP), form.systolicBpText));
            nameValuePair.add(new BasicNameValuePair("DBP", form.diastolicBpText));
            nameValuePair.add(new BasicNameValuePair("waist", form.waistText));
            nameValuePair.add(new BasicNameValuePair("hip", form.hipText));
            nameValuePair.add(new BasicNameValuePair("smoking", form.smokingText));
            nameValuePair.add(new BasicNameValuePair("smoking_score", String.valueOf(form.smokingScore)));
            nameValuePair.add(new BasicNameValuePair("alcoholic", form.alcoholText));
            nameValuePair.add(new BasicNameValuePair("alcoholic_score", String.valueOf(form.alcoholScore)));
            nameValuePair.add(new BasicNameValuePair("sedentary_life", form.sedentaryText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_recorddate), form.dateText));
            nameValuePair.add(new BasicNameValuePair(form.getString(R.string.tag_patientid), BaseActivity.patientId));
            // Posts to base_url plus vitalsign_url. Exceptions are logged and leave response null.
            response = form.loadingIndicator.request(form.getResources().getString(R.string.base_url) + form.getResources().getString(R.string.vitalsign_url), "POST", nameValuePair);

        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jobRes) {

        try {
            if (jobRes != null) {
                // On success the returned vital signs id is copied into vitalSignsId before the
                // next task starts. If that key is missing, JSONException is thrown after the
                // success toast and the chain stops.
                if (jobRes.getString(form.getResources().getString(R.string.response_str)).equals(form.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(form.getActivity(), "Vital signs recorded", Toast.LENGTH_SHORT).show();
                    //Keep the returned vital signs id for the following uploads.
                    form.vitalSignsId = jobRes.getString(form.getString(R.string.tag_vitalsignsid));
                    //Upload VitalResults
                    VitalResultsUploadTask vitalresultsTask = new VitalResultsUploadTask(form);
                    // execute() starts the next task's dialog at once, before this dialog is
                    // dismissed after the if.
                    vitalresultsTask.execute();
                } else {
                    // A rejection ends the chain, so no id is stored and nothing later is
                    // uploaded.
                    Toast.makeText(form.getActivity(), "Issue: Vital signs not recorded", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Only a null result counts as an unsent record: recordCount rises by one and
                // saveRecordCount persists it.
                Toast.makeText(form.getActivity(), "Issue: Vital signs, no connection", Toast.LENGTH_SHORT).show();
                form.recordCount++;
                form.saveRecordCount();
            }
            progressDialog.dismiss();
        } catch (JSONException ex) {
            // The dialog is closed and the error logged, with no toast shown.
            progressDialog.dismiss();
            LogDispatcher.dispatchException(ex);
        }
    }
}
