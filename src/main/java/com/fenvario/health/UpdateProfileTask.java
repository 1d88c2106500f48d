/*
 * Sends the edited profile to the server and, on a true reply, refreshes the shown name and the
 * stored session. onPreExecute shows a non-cancelable progress dialog. requestInBackground then
 * posts the activity's current field values through its helper on a worker thread, and
 * handleResponse runs from onPostExecute on the UI thread. The activity's fullName, country,
 * zipCode, phone, email, gender, dob and race must be set before execute, because the worker reads
 * them directly.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateProfileTask extends AsyncTask<String, Void, JSONObject> {
    final EditProfileActivity activity;
    /**
     * Carries the reply from the worker thread to onPostExecute; it is null if the request threw.
     */
    JSONObject result;
    Dialog progressDialog;

    UpdateProfileTask(EditProfileActivity activity){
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

        TextView progressText = (TextView) progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);

        String[] loadingMessages = activity.getResources().getStringArray(R.array.loading_array);
        Random r = new Random();
        // nextInt throws on a zero bound, so loading_array cannot be empty.
        int ranNum = r.nextInt(loadingMessages.length);
        progressText.setText(loadingMessages[ranNum]);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected JSONObject requestInBackground(String... args) {

        try {
            // Building Parameters
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_fullname), activity.fullName));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_country), activity.country));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_zipcode), activity.zipCode));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_phone), activity.phone));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_email), activity.email));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_gender), activity.gender));
            // dob is sent in the dashed form kept by FetchProfileTask or
            // DatePickerConfirmClickListener, not as the display text of dobField.
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_dob), activity.dob));
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_race), activity.race));
            // The patient id comes from the static BaseActivity value, not from the form.
            param.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));

            String url = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.editprofile_url);
            result = activity.helper.request(url, "POST", param);
        } catch (Exception e) {
            // Any exception is logged and result stays null, so handleResponse only closes the
            // dialog.
            LogDispatcher.dispatchException(e);
        }

        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            if (result != null) {
                // Getting status
                String success = result.getString(activity.getResources().getString(R.string.response_str));

                if (success.equals(activity.getResources().getString(R.string.response_true_str))) {

                    // set values to the view
                    activity.patientNameView.setText(activity.fullName);
                    // The session gets the new name, gender, race and dob, while the picture,
                    // verification and registration values are carried over from BaseActivity.
                    // Country, zip code, phone and email are not part of this call.
                    activity.sessionManager.saveSession(BaseActivity.patientId, activity.fullName, activity.gender,
                            activity.race, activity.dob, BaseActivity.patientPicBase64, BaseActivity.patientVerify, BaseActivity.patientRegDate);

                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.profile_update_str));
                    progressDialog.dismiss();

                } else {
                    // A reply that is not true closes the dialog without any message.
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            // Parse errors are only printed here, not routed through LogDispatcher as the request
            // errors are.
            e.printStackTrace();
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
