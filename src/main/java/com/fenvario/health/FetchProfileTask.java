/*
 * Loads the patient's saved profile from the server and fills the edit-profile form with it.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground posts the patient id
 * through the activity's helper. onPostExecute then passes the reply to handleResponse on the UI
 * thread. The values are kept both in the activity's saved fields, which UploadProfilePictureTask
 * later writes into the session, and in the form's text fields.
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

class FetchProfileTask extends AsyncTask<String, Void, JSONObject> {
    final EditProfileActivity activity;
    /**
     * Filled on the worker thread and read back in onPostExecute; it is null when the request
     * failed.
     */
    JSONObject result;
    Dialog progressDialog;

    FetchProfileTask(EditProfileActivity activity){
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
        // nextInt requires loading_array to be non-empty.
        int ranNum = r.nextInt(loadingMessages.length);
        progressText.setText(loadingMessages[ranNum]);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    protected JSONObject requestInBackground(String... args) {
        try {
            List<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));

            String url = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.editprofilefetch_url);
            // The activity's helper performs the POST, because this task has no client of its own.
            result = activity.helper.request(url, "POST", params);

        } catch (Exception e) {
            // An exception is logged and leaves result null, so handleResponse only closes the
            // dialog.
            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            // Closing the dialog first means it goes away on each path through this method.
            progressDialog.dismiss();
            if (result != null) {
                String res = result.getString(activity.getResources().getString(R.string.response_str));
                if (res.equals(activity.getResources().getString(R.string.response_true_str))) {

                    JSONObject data = result.getJSONObject(activity.getResources().getString(R.string.data_str));

                    // The value under tag_name goes to savedPhotoUrl and is shown in
                    // fullNameField. savedState holds the gender and savedAddress the race, which
                    // matches the order UploadProfilePictureTask passes them to saveSession.
                    activity.savedPhotoUrl = data.getString(activity.getString(R.string.tag_name));
                    activity.savedState = data.getString(activity.getString(R.string.tag_gender));
                    activity.savedDob = data.getString(activity.getString(R.string.tag_age));
                    activity.savedAddress = data.getString(activity.getString(R.string.tag_race));
                    activity.savedCountry = data.getString(activity.getString(R.string.tag_country));
                    activity.savedZipCode = data.getString(activity.getString(R.string.tag_pin));
                    activity.savedPhone = data.getString(activity.getString(R.string.tag_phone));
                    // Any missing key throws JSONException, which leaves the fields before it
                    // assigned and the form untouched.
                    activity.savedEmail = data.getString(activity.getString(R.string.tag_email));

                    // dob keeps the raw server form, which UpdateProfileTask sends back unchanged
                    // unless DatePickerConfirmClickListener replaces it; only dobField gets the
                    // toDisplayDate form.
                    activity.dob = activity.savedDob;
                    String savedTag = activity.database.toDisplayDate(activity.savedDob);

                    activity.fullNameField.setText(activity.savedPhotoUrl);
                    activity.genderField.setText(activity.savedState);
                    activity.dobField.setText(savedTag);
                    activity.raceField.setText(activity.savedAddress);
                    activity.countryField.setText(activity.savedCountry);
                    activity.zipCodeField.setText(activity.savedZipCode);
                    activity.phoneField.setText(activity.savedPhone);
                    activity.emailField.setText(activity.savedEmail);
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
