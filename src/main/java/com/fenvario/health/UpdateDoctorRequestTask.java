/*
 * Sends the patient id and the open request's relation id to the update script, and shows the
 * server message when the reply is true. The usual AsyncTask order applies. A non-cancelable
 * progress dialog appears in onPreExecute on the UI thread, the POST runs in doInBackground on a
 * worker thread, and handleResponse is called from onPostExecute back on the UI thread.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateDoctorRequestTask extends AsyncTask<String,Void, JSONObject> {
    /**
     * Provides relationId for the request and the context for the dialog and alerts.
     */
    final DoctorRequestActivity activity;
    HttpJsonClient jsonParser = new HttpJsonClient();
    /**
     * Set by the worker thread and left null when the request throws, in which case handleResponse
     * just closes the dialog.
     */
    JSONObject result;
    Dialog progressDialog;

    UpdateDoctorRequestTask(DoctorRequestActivity activity){
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing progress dialog before sending http request

        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        TextView progressText = (TextView)progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingMessages = activity.getResources().getStringArray(R.array.loading_array);
        Random r = new Random();
        // loading_array must hold at least one entry, because nextInt rejects a zero bound.
        int ranNum = r.nextInt(loadingMessages.length);
        progressText.setText(loadingMessages[ranNum]);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    protected JSONObject requestInBackground(String... args) {

        try {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
            // The key comes from the tag_RealtionId string resource, so the name sent is whatever
            // that resource holds.
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_RealtionId), activity.relationId));

            //Base url
            String url = activity.getResources().getString(R.string.base_url) + "update_doctor_request.php";

            // getting JSON Object
            result = jsonParser.request(url, "POST", params);
        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            if (result != null) {
                // Checking For Response
                String res = result.getString(activity.getResources().getString(R.string.response_str));
                // The message is read before the response check, so a reply without it throws into
                // the catch even when the response is not true.
                String msg = result.getString(activity.getResources().getString(R.string.message_str));
                if (res.equals(activity.getResources().getString(R.string.response_true_str))) {
                    // A response that is not true shows nothing, and the dialog is closed either
                    // way just below.
                    LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), msg);
                }
            }
            progressDialog.dismiss();
        } catch (JSONException e) {
            // The dialog is closed before logging, so a parse failure still frees the screen.
            progressDialog.dismiss();
            LogDispatcher.dispatchException(e);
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
