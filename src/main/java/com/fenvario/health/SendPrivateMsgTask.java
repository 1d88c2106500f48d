/*
 * Posts a private message to the server off the main thread. onPreExecute shows a progress dialog.
 * doInBackground builds form fields from the activity's draft state, meaning category, text,
 * patient, doctor and any attachments, and posts them. onPostExecute closes the dialog in every
 * branch and, on a true response, clears the draft and its attachments.
 */
package com.fenvario.health;

import android.app.Dialog;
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

class SendPrivateMsgTask extends AsyncTask<String, String, JSONObject> {

    final SendPrivateMsgActivity activity;
    HttpJsonClient client;
    JSONObject result;
    Dialog progressDialog;

    SendPrivateMsgTask(SendPrivateMsgActivity activity) {
        this.client = new HttpJsonClient();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so the user cannot close the spinner with back; each branch of
        // onPostExecute, including the JSON error path, dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cat_id", activity.catId));
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_category), activity.category));
            params.add(new BasicNameValuePair("patient_message", activity.messageText));
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), activity.userId));
            params.add(new BasicNameValuePair("p_name", activity.patientName2));
            params.add(new BasicNameValuePair("doctor_id", activity.docId));

            // The image field is added only when at least one attachment exists, so a text-only
            // message omits it entirely.
            if (activity.imageList.size() > 0) {
                // Attachments are joined with a four-pipe separator. For entries abc and def the
                // list prints as [abc, def]; the brackets are stripped and the comma-space becomes
                // the separator, giving abc||||def.
                String imageString = activity.imageList.toString().replaceAll("\\[", "").replaceAll("\\]", "").replace(", ", "||||");

                params.add(new BasicNameValuePair("image",imageString));
            }

            result = client.request(activity.getResources().getString(R.string.base_url)
                    + activity.getResources().getString(R.string.inprivatemsg_url), "POST", params);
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
                // Success means the value under the response_str key equals response_true_str. A
                // missing key throws JSONException, which is logged below and still closes the
                // dialog.
                if (result.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str))) {
                    // Both attachment lists are cleared together and the adapter refreshed, so the
                    // next message starts with no attachments and an empty text field.
                    this.activity.imageList.clear();
                    this.activity.imageLabels.clear();
                    activity.attachmentAdapter.notifyDataSetChanged();
                    activity.messageEdit.setText("");
                    this.activity.messageEdit.clearFocus();
                    // The server's own message text is shown to the user as the confirmation.
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), result.getString(activity.getString(R.string.message_str)));
                    progressDialog.dismiss();
                } else {
                    // A false response only closes the dialog; no alert is shown.
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
                LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
            }
        } catch (JSONException jsonEx) {
            LogDispatcher.dispatchException(jsonEx);
            progressDialog.dismiss();
        }
    }
}
