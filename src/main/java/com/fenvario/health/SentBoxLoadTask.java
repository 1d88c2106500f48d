/*
 * Loads the patient's sent private messages and shows them in the activity's list. onPreExecute
 * shows a cancelable progress dialog with a random loading caption, and doInBackground posts
 * BaseActivity's patient id. onPostExecute rebuilds activity.sentMessages as one string map per
 * returned row, then installs a new SentBoxAdapter and a SentBoxItemClickListener that reads those
 * maps back by position.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.adapters.SentBoxAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentBoxLoadTask extends AsyncTask<String, String, JSONObject> {

    final SentBoxActivity activity;
    HttpJsonClient client;
    /**
     * Starts as an empty object, not null. If the request throws, this empty object is returned,
     * the response lookup in onPostExecute throws JSONException, and that exception is logged.
     */
    JSONObject result = new JSONObject();
    Dialog progressDialog;

    public SentBoxLoadTask(SentBoxActivity activity) {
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

        TextView tview_progress = (TextView) progressDialog.findViewById(R.id.tview_progress);
        tview_progress.setTypeface(BaseActivity.robotoLightItalicFont);

        // The caption changes per load: nextInt(n) returns 0 to n-1, so with 3 captions the index
        // is 0, 1 or 2. The array must not be empty, since nextInt(0) throws.
        String[] arrLoading = activity.getResources().getStringArray(R.array.loading_array);

        Random rand = new Random();
        int idxLoading = rand.nextInt(arrLoading.length);

        tview_progress.setText(arrLoading[idxLoading]);

        // Cancelable, unlike the send tasks, so back can close the spinner; closing a dialog does
        // not stop the AsyncTask itself.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));

            result = client.request(activity.getResources().getString(R.string.base_url)
                    + activity.getResources().getString(R.string.fetchprivatemsgs_url), "POST", params);
        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Emptied first, so after a false or null response the list holds no messages. A parse
        // error part way through leaves only the rows added before it.
        activity.sentMessages.clear();
        try {
            // Dismissed before any parsing, so the spinner closes in every branch, including a
            // null result.
            progressDialog.dismiss();

            JSONArray patients;
            if (result != null) {
                if (result.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str))) {
                    patients = result.getJSONArray(activity.getResources().getString(R.string.data_str));
                    if (patients != null) {

                        for (int i = 0; i < patients.length(); i++) {
                            JSONObject c = patients.getJSONObject(i);

                            String pmsgId = c.getString("private_id");
                            // A row missing any of these JSON keys throws JSONException, which
                            // stops the loop and skips the adapter and listener setup below. The
                            // map keys written here are the ones SentBoxItemClickListener reads
                            // back.
                            String category = c.getString(activity.getString(R.string.tag_category));
                            String catId = c.getString("cat_id");
                            String messege = c.getString("massege");
                            String patientId = c.getString("p_id");
                            String date = c.getString("date");
                            String doctorId = c.getString("doc_id");
                            String patientName = c.getString("p_name");
                            String image = c.getString("image");
                            String countNotify = c.getString("count");

                            String display_date;

                            // The raw server date is converted once here, so both the Date entry
                            // and the detail screen's strDate extra carry the display form.
                            display_date = activity.sentBoxDatabase.toDisplayDate(date);


                            HashMap<String, String> patient = new HashMap<String, String>();
                            patient.put("PMsgId", pmsgId);
                            patient.put("Category", category);
                            patient.put("CatId", catId);
                            patient.put("Messege", messege);
                            patient.put("PatientId", patientId);
                            patient.put("Date", display_date);
                            patient.put("DoctorId", doctorId);
                            patient.put("PatientName", patientName);
                            patient.put("Image", image);
                            patient.put("CountNotify", countNotify);

                            // adding HashList to ArrayList
                            activity.sentMessages.add(patient);
                        }

                        // A fresh adapter and click listener are set on each load, so the list
                        // shows the rows just parsed.
                        activity.sentBoxAdapter = new SentBoxAdapter(activity, activity.sentMessages);
                        activity.sentList.setAdapter(activity.sentBoxAdapter);
                        activity.sentList.setOnItemClickListener(new SentBoxItemClickListener(this));
                    }
                } else {
                    // A false response shows the no-records alert; sentMessages was already
                    // cleared at the top of this method.
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.norecords_str));
                }
            }
        } catch (JSONException jsonEx) {
            LogDispatcher.dispatchException(jsonEx);
            progressDialog.dismiss();
        }
    }
}
