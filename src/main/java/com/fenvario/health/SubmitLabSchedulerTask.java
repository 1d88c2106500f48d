/*
 * Sends the lab scheduler's five test dates and the patient id to the server in the background,
 * then reports the result and closes the scheduler with RESULT_OK. onPreExecute shows a
 * non-cancelable progress dialog without a message. doInBackground posts through scheduleHelper.
 * onPostExecute then dismisses the dialog and shows a toast. SaveLabSchedulerClickListener starts
 * it after storing the dates locally and setting their alarms.
 */
package com.fenvario.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitLabSchedulerTask extends AsyncTask<String, String, JSONObject> {

    final LabSchedulerActivity activity;

    SubmitLabSchedulerTask(LabSchedulerActivity activity){
        this.activity = activity;
    }

    JSONObject response;
    Dialog progressDialog;

    /**
     * Dates are sent as the activity holds them, such as the year-month-day text built by
     * DateSelectConfirmListener, with empty strings for tests that have no date.
     */
    protected JSONObject submitLabScheduler(String... strings) {
        try {
            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_HBA1Cdate), activity.hba1cDateValue));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_fastingdate), activity.fastingBgDateValue));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_lipogramdate), activity.lipogramDateValue));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_creatininedate), activity.creatinineDateValue));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_urineacdate), activity.acrDateValue));
            parameters.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));

            String URL = activity.getResources().getString(R.string.base_url) +activity.getResources().getString(R.string.labscheduler_url);

            // A thrown exception is logged and swallowed; the response then stays null on a first
            // run, which the handler treats as no connection.
            response = activity.scheduleHelper.request(URL, "POST", parameters);

        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }
        return response;
    }

    protected void handleLabSchedulerResponse(JSONObject response){
        try
        {
            // Dismissed before any parsing, so the dialog closes even if reading the reply fails.
            progressDialog.dismiss();

            if (response != null)
            {
                // getString throws JSONException when the response key is missing. That path
                // dismisses the dialog again and logs, but skips setResult and finish, so the
                // scheduler stays open.
                String responseStr = response.getString(activity.getResources().getString(R.string.response_str));

                if (responseStr.equals(activity.getResources().getString(R.string.response_true_str)))
                {
                    Toast.makeText(activity, "Scheduler recorded", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, "Issue: Scheduler not recorded", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(activity, "Issue: Scheduler, no connection", Toast.LENGTH_SHORT).show();
            }

            // RESULT_OK follows success as well as a negative or missing reply; the click listener
            // saved the dates locally before this task started.
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        }
        catch (JSONException e)
        {
            progressDialog.dismiss();
            LogDispatcher.dispatchException(e);
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        return submitLabScheduler(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleLabSchedulerResponse(jsonObject);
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
}
