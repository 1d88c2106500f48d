/*
 * Posts a consult request for the doctor open in DoctorProfileActivity and reports the reply in
 * the UI. onPreExecute shows a non-cancelable progress dialog on the UI thread. doInBackground
 * hands off to requestInBackground on a worker thread, and onPostExecute passes the returned JSON
 * to handleResponse back on the UI thread. The result field carries the reply between these steps.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a consult request for the doctor shown in the activity and, on a true response, shows the
 * server message as an alert and in consultRequestView.
 */
class DoctorConsultRequestTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Supplies docId, email, category and categoryId for the request, and the views and resources
     * used for the reply.
     */
    final DoctorProfileActivity activity;
    Dialog progressDialog;
    HttpJsonClient jsonParser = new HttpJsonClient();
    JSONObject result;

    DoctorConsultRequestTask(DoctorProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Builds the form fields from the activity and from the patient id and name held statically in
     * BaseActivity, then posts them to base_url plus the consult request path. Any exception is
     * logged and the result field is returned as it stands, which is null when no reply arrived.
     */
    protected JSONObject requestInBackground(String... args) {
        try {
            List<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("doctor_id", activity.docId));
            params.add(new BasicNameValuePair("patient_id", BaseActivity.patientId));
            params.add(new BasicNameValuePair("doctor_email", activity.email));
            params.add(new BasicNameValuePair("pateint_name", BaseActivity.patientName));
            params.add(new BasicNameValuePair("cat", activity.category));
            params.add(new BasicNameValuePair("cat_id", activity.categoryId));

            String url = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.inconsultrequest_url);
            result = jsonParser.request(url, "POST", params);
        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            // The dialog is closed before any parsing, so it goes away even when the reply is null
            // or is not a true response.
            progressDialog.dismiss();
            if (result != null) {
                // getString throws JSONException if the response key is absent, and that lands in
                // the catch below.
                String res = result.getString(activity.getResources().getString(R.string.response_str));
                if (res.equals(activity.getResources().getString(R.string.response_true_str))) {

                    String msg = result.getString("message");
                    String body = result.getString("message");

                    LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
                            msg);

                    activity.consultRequestView.setText(body);

                }
            }
        } catch (JSONException e) {
            LogDispatcher.dispatchException(e);
            progressDialog.dismiss();
        }
    }

    protected JSONObject doInBackground(String... args) {
        return requestInBackground(args);
    }

    // after completing background task dismiss the progress dialog
    protected void onPostExecute(JSONObject result) {
        handleResponse(result);
    }
}
