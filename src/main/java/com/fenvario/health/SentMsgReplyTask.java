/*
 * Posts a patient's reply to a private message, then triggers a refetch of the replies.
 * onPreExecute shows a non-cancelable progress dialog. doInBackground sends the reply with the
 * message id, category, original text and the patient and doctor details. On a true response,
 * onPostExecute clears the reply field, shows the server's message and starts FetchReplyTask.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SentMsgReplyTask extends AsyncTask<String, String, JSONObject> {

    final SentMsgDetailsActivity activity;
    JSONObject result;
    Dialog progressDialog;

    SentMsgReplyTask(SentMsgDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Patient id and name come from BaseActivity's static fields; the category, message
            // and doctor values come from the detail activity.
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_category), activity.category));
            params.add(new BasicNameValuePair("category_id", activity.categoryId));
            params.add(new BasicNameValuePair("patient_message", activity.messageText));
            params.add(new BasicNameValuePair("patient_reply", activity.replyText));
            params.add(new BasicNameValuePair("patient_name", BaseActivity.patientName));
            params.add(new BasicNameValuePair("message_id", activity.pmsgId));
            params.add(new BasicNameValuePair("doctor_id", activity.doctorId));

            // The request goes through the activity's stringHelper rather than an HttpJsonClient
            // owned by this task, unlike the other send tasks.
            result = activity.stringHelper.request(activity.getResources().getString(R.string.base_url)
                    + activity.getResources().getString(R.string.inprivatemsgreply_url), "POST", params);
        } catch (Exception ex) {
            // On failure, result stays null and onPostExecute closes the dialog and reports it.
            LogDispatcher.dispatchException(ex);
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (result != null) {
                // Success means the response_str value equals response_true_str. A missing key
                // throws JSONException, which is logged and closes the dialog.
                if (result.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str))) {
                    activity.replyInput.setText("");
                    activity.replyInput.clearFocus();
                    LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), result.getString(activity.getString(R.string.message_str)));
                    progressDialog.dismiss();
                    // Started only after the server accepts the reply, so a failed or rejected
                    // send triggers no refetch.
                    new FetchReplyTask(activity).execute(new String[0]);
                }
            } else {
                LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), activity.getString(R.string.no_internet_str));
            }
            // Runs after both inner branches, so it also closes the spinner for a null result and
            // for a false response, which shows no alert.
            progressDialog.dismiss();


        } catch (JSONException jsonEx) {
            LogDispatcher.dispatchException(jsonEx);
            progressDialog.dismiss();

        }
    }
}
