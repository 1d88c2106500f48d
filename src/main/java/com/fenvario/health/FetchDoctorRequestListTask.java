/*
 * Fetches the patient's doctor request list and shows it in DoctorRequestListActivity.
 * onPreExecute shows a non-cancelable progress dialog with a random loading message.
 * doInBackground posts the patient id through requestInBackground on a worker thread, and
 * onPostExecute hands the JSON to handleResponse on the UI thread. handleResponse turns each data
 * entry into a map in the activity's requestItems and sets a new adapter over that list; the item
 * click listener later reads the same maps by row position.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.adapters.DoctorRequestAdapter;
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

/**
 * Loads the patient's doctor requests, appends them to activity.requestItems and binds a new
 * DoctorRequestAdapter.
 */
class FetchDoctorRequestListTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Source of the resources, requestItems, adapter and requestListView, and the context for the
     * progress dialog.
     */
    final DoctorRequestListActivity activity;
    Dialog progressDialog;
    HttpJsonClient jsonParser = new HttpJsonClient();
    /**
     * Written by the worker thread and returned to onPostExecute; it stays null when the request
     * throws.
     */
    JSONObject result;

    FetchDoctorRequestListTask(DoctorRequestListActivity activity){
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
        // nextInt needs a positive bound, so loading_array must hold at least one message.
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

            //Base url
            String url = activity.getResources().getString(R.string.base_url) + "fetch_doctor_requestlist.php";

            // getting JSON Object
            result = jsonParser.request(url, "POST", params);
        } catch (Exception e) {
            // Failures are logged and swallowed; the null result then skips all parsing in
            // handleResponse.
            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            if (result != null) {
                // Checking For Response
                String res = result.getString(activity.getResources().getString(R.string.response_str));
                // Only a response string equal to response_true_str loads rows; any other value
                // leaves the list untouched but still closes the dialog.
                if (res.equals(activity.getResources().getString(R.string.response_true_str))) {

                    JSONArray data = result.getJSONArray(activity.getResources().getString(R.string.data_str));
                    if (data != null) {

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            // Storing each json item in variable
                            String name = c.getString("name");
                            String city = c.getString("city");
                            String id = c.getString("relation_id");

                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<>();
                            map.put("name", name);
                            map.put("city", city);
                            map.put("relation_id", id);

                            // Rows are appended to whatever requestItems already holds; nothing
                            // here clears it first.
                            activity.requestItems.add(map);
                        }
                        // The adapter is rebuilt after the loop so that it covers every row added
                        // in this pass.
                        activity.adapter = new DoctorRequestAdapter(activity,activity.requestItems);
                        // setting adapter
                        activity.requestListView.setAdapter(activity.adapter);
                    }
                }
            }
            progressDialog.dismiss();
        } catch (JSONException e) {
            // A missing key in any entry throws, after the earlier entries were already appended
            // but before the adapter is set.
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
