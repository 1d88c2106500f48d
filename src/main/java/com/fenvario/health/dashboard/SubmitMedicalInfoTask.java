/*
 * Sends the questionnaire answers to the server and, when the reply carries the success flag,
 * saves them locally and moves to the home screen. onPreExecute shows a non-cancelable progress
 * dialog with a random loading message. doInBackground calls postInfo off the UI thread, which
 * builds name and value pairs from the fragment's answer fields plus the user id and posts them.
 * onPostExecute hands the JSON reply to handleResponse, which dismisses the dialog and acts on the
 * result. The modal dialog keeps answers from being changed while the worker thread reads them.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.HomeActivity;
import com.fenvario.health.PersonalDetailsFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is aynchronous task, used for posting medical info to
 * web-service
 *
 */
 class SubmitMedicalInfoTask extends AsyncTask {

     /**
      * Server reply; it stays null when the request throws before assignment, and postInfo returns
      * it either way.
      */
     JSONObject response;
     /**
      * Created in onPreExecute and dismissed at the start of handleResponse.
      */
     Dialog progressDialog;
     /**
      * One client per task, so each submission has its own instance.
      */
     HttpJsonClient jsonParser = new HttpJsonClient();

     final MedicalInfoFragment fragment;

     SubmitMedicalInfoTask(MedicalInfoFragment fragment) {
         super();
         this.fragment = fragment;
     }

    /**
     * Before starting background thread Shows Progress Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built against the fragment's activity, so the activity must still be attached when the
        // task starts.
        progressDialog = new Dialog(fragment.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // custom dialog added
        progressDialog.setContentView(R.layout.progress);
        // A transparent window background lets only the progress layout's own shape show.
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // The loading text is picked uniformly: with a three-entry loading_array, nextInt(3) gives
        // 0, 1 or 2, always a valid index; an empty array would make nextInt throw.
        TextView progress = (TextView) progressDialog
                .findViewById(R.id.tview_progress);
        // Setting typeface to progress textview
        progress.setTypeface(fragment.italicTypeface);
        // Getting loading array
        String[] loadArray = fragment.getResources().getStringArray(
                R.array.loading_array);
        // Setting randomly chosen string
        progress.setText(loadArray[new Random().nextInt(loadArray.length)]);
        // Not cancelable, so the user cannot leave it while the request is running; only
        // handleResponse closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Posting medical info to server
     */
    protected JSONObject postInfo(String... args) {
        // Any exception while building or sending the request is logged and swallowed, and the
        // method then returns whatever response holds, null if nothing was assigned.
        try {
            // Arraylist of namevaluepair
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Adding diabetes in pregnancy
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_diabetes_pregnancy),
                    fragment.pregnancyDiabetesAnswer));
            // Adding hypercholesterol
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_hypercholesterol),
                    fragment.hypercholesterolAnswer));
            // Adding polycystic
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_polycystic), fragment.polycysticAnswer));
            // Adding cardiovascular
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_CVD), fragment.cardiovascularAnswer));
            // Adding hypertensive
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_hypertensive),
                    fragment.hypertensiveAnswer));

            // Adding hypertensionTreatment
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_hypertensivetreatment),
                    fragment.hypertensionTreatmentAnswer));
            // Adding diabetic and diabetic treatment
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_diabetic), fragment.diabeticAnswer));
            // The pairs follow the argument order of updateMedicalInfo, eight answers then the
            // patient ID, nine in all; keys come from tag string resources and values are the yes
            // or no strings.
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_diabetictreatment),
                    fragment.diabeticTreatmentAnswer));

            // Adding patient ID
            params.add(new BasicNameValuePair(fragment
                    .getString(R.string.tag_patientid),
                    PersonalDetailsFragmentActivity.userId));

            // URL to be appended
            String url = fragment.getResources().getString(R.string.base_url)
                    + fragment.getResources().getString(R.string.medialinfo_url);
            // Service call
            response = jsonParser.request(url, "POST",
                    params);
        } catch (Exception e) {
            // Only logged here; the null result that follows makes handleResponse show the
            // no-internet toast.
            LogDispatcher.dispatchException(e);
        }
        // This object becomes doInBackground's result and reaches onPostExecute.
        return response;
    }

    /**
     * After completing background task
     */
    protected void handleResponse(JSONObject result) {
        // Only JSONException is caught, which getString throws when the reply lacks the response
        // key or its value cannot be read as a string.
        try {
            // Dismissing first means the dialog closes on every path, including a null result.
            progressDialog.dismiss();
            // A response flag other than response_true_str leaves the user on this screen with
            // no message.
            if (result != null) {
                // The flag is compared with equals, so it must match the response_true_str text
                // exactly, including case.
                if (result.getString(
                        fragment.getResources().getString(R.string.response_str))
                        .equals(fragment.getResources().getString(
                                R.string.response_true_str))) {
                    // Storing medical info locally
                    fragment.dbHelper.open();
                    // userId must be a decimal integer string here, because Integer.parseInt
                    // throws NumberFormatException otherwise and this catch handles only
                    // JSONException.
                    fragment.dbHelper.updateMedicalInfo(
                            fragment.pregnancyDiabetesAnswer,
                            fragment.hypercholesterolAnswer,
                            fragment.polycysticAnswer,
                            fragment.cardiovascularAnswer,
                            fragment.hypertensiveAnswer,
                            fragment.hypertensionTreatmentAnswer,
                            fragment.diabeticAnswer,
                            fragment.diabeticTreatmentAnswer,
                            Integer.parseInt(PersonalDetailsFragmentActivity.userId));
                    // The database is opened just before the update and closed right after it.
                    fragment.dbHelper.close();
                    Toast.makeText(fragment.getActivity(), "My info recorded",
                            Toast.LENGTH_SHORT).show();

                    // Starting home activity after saving the medical
                    // information of user
                    Intent homeIntent = new Intent(fragment.getActivity(),
                            HomeActivity.class);
                    // Home is started and the current activity finished, so back does not return
                    // to the questionnaire.
                    fragment.startActivity(homeIntent);
                    fragment.getActivity().finish();
                }
            } else {
                // A null result, whether the request failed or postInfo caught an exception, is
                // reported as no internet.
                Toast.makeText(fragment.getActivity(), R.string.no_internet_str,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing or unreadable response key is logged, and the user stays on the form.
            LogDispatcher.dispatchException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * NextClickListener passes new String[0], so the varargs array really is a String[] and this
     * cast succeeds.
     */
    @Override
     protected Object doInBackground(Object... arg0) {
         return postInfo((String[]) arg0);

     }

     /**
      * Runs on the UI thread; a null result casts to JSONObject without error and is handled as a
      * failed request.
      */
     @Override
     protected void onPostExecute(Object result) {
         handleResponse((JSONObject) result);
     }
 }
