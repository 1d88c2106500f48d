/*
 * Sends the fragment's hypertensive and diabetic answers, with the patient id, to the server and
 * reports the result. onPreExecute shows a non-cancelable progress dialog on the UI thread,
 * doInBackground posts off that thread, and onPostExecute passes the reply to handleResponse,
 * which closes the dialog. handleResponse relies on progressDialog having been set by
 * onPreExecute. Any outcome other than a success reply calls the fragment's saveMedicalUpdateFlag.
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

class LoadMedicalInfoTask extends AsyncTask<String, Void, JSONObject> {

    /**
     * Holds the last reply. If the request throws, postRecord returns whatever this field already
     * held, which is null for a fresh task.
     */
    JSONObject response;

    Dialog progressDialog;

    final VitalSignsFragment owner;

    LoadMedicalInfoTask(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return postRecord(params);
    }

    /**
     * Keys come from string resources and values from the fragment's status fields, which are read
     * on the background thread at the time of the call.
     */
    protected JSONObject postRecord(String... params) {
        try {
            // Build list of parameters
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair(owner.getString(R.string.tag_hypertensive), owner.hypertensiveStatus));
            postParameters.add(new BasicNameValuePair(owner.getString(R.string.tag_hypertensivetreatment), owner.hypertensiveTreatment));
            postParameters.add(new BasicNameValuePair(owner.getString(R.string.tag_diabetic), owner.diabeticStatus));
            postParameters.add(new BasicNameValuePair(owner.getString(R.string.tag_diabetictreatment), owner.diabeticTreatment));
            postParameters.add(new BasicNameValuePair(owner.getString(R.string.tag_patientid), BaseActivity.patientId));

            // Post medical info to the server
            response = owner.progressHelper.request(owner.getResources().getString(R.string.base_url)
                    + owner.getResources().getString(R.string.medialinfo_url), "POST", postParameters);

        } catch (Exception e) {
            // Any failure is only logged here; the null or earlier reply then goes on to
            // handleResponse.
            LogDispatcher.dispatchException(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        handleResponse(response);
    }

    protected void handleResponse(JSONObject response) {
        try {
            if (response != null) {
                // Success means the response_str key holds exactly the response_true_str value. A
                // missing key raises JSONException and takes the catch path.
                if (response.getString(owner.getResources().getString(R.string.response_str)).equals(
                        owner.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(owner.getActivity(),
                            "My info recorded", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // A non-success reply, a null reply and a parse error all end the same way:
                    // the dialog is closed and the flag is saved.
                    progressDialog.dismiss();
                    owner.saveMedicalUpdateFlag();
                }
            } else {
                progressDialog.dismiss();
                owner.saveMedicalUpdateFlag();
            }

        } catch (JSONException ex) {
            // A malformed reply closes the dialog and saves the update flag.
            LogDispatcher.dispatchException(ex);
            progressDialog.dismiss();
            owner.saveMedicalUpdateFlag();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(owner.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView progress = (TextView) progressDialog.findViewById(R.id.tview_progress);
        progress.setTypeface(BaseActivity.robotoLightItalicFont);

        // Pick a random progress string
        String[] loadingArray = owner.getResources().getStringArray(R.array.loading_array);
        // nextInt needs a positive bound, so loading_array must hold at least one string or this
        // throws.
        progress.setText(loadingArray[new Random().nextInt(loadingArray.length)]);
        // Display progress dialog to user
        progressDialog.setCancelable(false);
        // The dialog is not cancelable, so the back button cannot close it; only handleResponse
        // dismisses it.
        progressDialog.show();
    }
}
