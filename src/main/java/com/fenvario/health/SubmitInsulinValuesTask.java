/*
 * Posts one day's insulin record to the server in the background, then opens the insulin result
 * screen and finishes the insulinometer activity whatever the outcome. onPreExecute shows a
 * non-cancelable progress dialog with a random loading message. doInBackground builds the form
 * parameters from the activity's fields and sends them through valueHelper. onPostExecute then
 * reports the result in a toast. The response and progressDialog fields carry state from one phase
 * to the next.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitInsulinValuesTask extends AsyncTask<String, String, JSONObject> {


    final InsulinometerActivity activity;

    SubmitInsulinValuesTask(InsulinometerActivity activity) {
        this.activity = activity;
    }

    JSONObject response;
    /**
     * Created in onPreExecute and dismissed in the response handler; both run on the UI thread.
     */
    Dialog progressDialog;

    /**
     * Reads the activity's fields on the worker thread, so they must be filled in before execute()
     * and left unchanged while the task runs.
     */
    protected JSONObject submitInsulinValues(String... strings) {
        try {
            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

            // The parameters are three glucose time and reading pairs, then four insulin type,
            // units and injection-time triples, then the record date, patient id and per-day
            // count. Each key comes from a tag string resource, and each value is sent as a
            // string.
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_glucosetime), activity.glucoseTime1));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_bloodglucose), activity.bloodSugar1));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_glucosetime2), activity.glucoseTime2));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_bloodglucose2), activity.bloodSugar2));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_glucosetime3), activity.glucoseTime3));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_bloodglucose3), activity.bloodSugar3));

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulintype1), activity.insulinType1));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulinunits1), activity.insulinUnits1));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_injectiontime1), activity.injectionTime1));

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulintype2), activity.insulinType2));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulinunits2), activity.insulinUnits2));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_injectiontime2), activity.injectionTime2));

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulintype3), activity.insulinType3));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulinunits3), activity.insulinUnits3));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_injectiontime3), activity.injectionTime3));

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulintype4), activity.insulinType4));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_insulinunits4), activity.insulinUnits4));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_injectiontime4), activity.injectionTime4));

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_recorddate), activity.recordDate));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
            // String.valueOf turns the count into text, so 2 is sent as "2".
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_countperday), String.valueOf(activity.recordCount)));

            String URL = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.insulin_url);

            // Any exception thrown while building or sending is logged and swallowed. The response
            // then stays null on a first run, and the handler shows the no-connection toast.
            response = activity.valueHelper.request(URL, "POST", parameters);
        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }
        return response;
    }

    protected void handleSubmitInsulinResponse(JSONObject response) {
        try {
            // There are three outcomes, each with its own toast: a flag equal to the true-string
            // resource, any other flag, or no response at all.
            if (response != null) {
                String responseStr = response.getString(activity.getResources().getString(R.string.response_str));

                if (responseStr.equals(activity.getResources().getString(R.string.response_true_str))) {
                    Toast.makeText(activity, "Insulin values recorded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Issue: Insulin values not recorded", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Issue: Insulin values, no connection", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        } catch (JSONException e) {
            LogDispatcher.dispatchException(e);
            progressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Navigation follows the try block, so the result screen opens even when the reply was
        // negative, missing or malformed.
        Intent intent = new Intent(activity, InsulinResultActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        return submitInsulinValues(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleSubmitInsulinResponse(jsonObject);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView progressText = (TextView) progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingMessages = activity.getResources().getStringArray(R.array.loading_array);
        Random random = new Random();
        // nextInt(n) yields 0 to n-1, so with four messages each index from 0 to 3 is equally
        // likely; the array must be non-empty.
        progressText.setText(loadingMessages[random.nextInt(loadingMessages.length)]);
        // Not cancelable, so Back cannot dismiss it while the request runs; only the response
        // handler closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
