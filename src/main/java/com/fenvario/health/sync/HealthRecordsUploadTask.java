/*
 * Pushes locally stored vital-sign records of the signed-in patient to the server in one bulk
 * POST, with no progress UI. A counter kept in shared preferences is passed to the record query.
 * When the server reports success, the counter is set back to 0, and any other outcome leaves it
 * unchanged for the next run.
 */
package com.fenvario.health.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordsUploadTask extends AsyncTask<String, String, JSONObject>
{
    HttpJsonClient jsonClient;
    VitalSignsDatabase recordStore;
    Context context;
    String patientId;
    SessionManager session;
    JSONObject result;
    /**
     * The patient id is read at construction time, and a failed lookup leaves it null.
     */
    public HealthRecordsUploadTask(Context c)
    {
        context = c;
        jsonClient = new HttpJsonClient();
        session = new SessionManager(c);
        recordStore = new VitalSignsDatabase(context);
        loadPatientId();
    }

    private void loadPatientId()
    {
        try
        {
            session.requireLogin();
            HashMap<String, String> user = session.getSessionDetails();
            patientId = user.get(SessionManager.patientIdKey);
        } catch (Exception e)
        {
            LogDispatcher.dispatchException(e);
        }
    }

    protected JSONObject uploadRecords(String... strings)
    {

        try
        {
            // The counter defaults to 0 when the preference has never been written.
            SharedPreferences sharedPref = context.getSharedPreferences(context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
            int count = sharedPref.getInt("countoffrecords", 0);
            JSONArray jArray = new JSONArray();
            // The finally block closes the store even when parseInt or the query throws.
            recordStore.open();
            try
            {
                // A null or non-numeric patientId throws NumberFormatException here. The outer
                // catch logs it, nothing is sent, and null goes to handleUploadResponse.
                jArray = recordStore.getRecordsJson(Integer.parseInt(patientId), count);
            } finally
            {
                recordStore.close();
            }
            
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The whole record array is sent as one JSON string in a single form field named data.
            NameValuePair bmiNameValue = new BasicNameValuePair("data", jArray.toString());
            params.add(bmiNameValue);
            result = jsonClient.request(context.getResources().getString(R.string.base_url) + context.getResources().getString(R.string.bulkin_healthrecords_url), "POST", params);
            // This logs only after the request returns without throwing.
            Log.d("data","records sent: " + jArray.length());
        } catch (Exception e)
        {

            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleUploadResponse(JSONObject result)
    {
        try
        {


            if (result != null)
            {

                // Success means the response_str field equals response_true_str. A missing field
                // throws JSONException, which is logged and leaves the counter alone.
                boolean res = (result.getString(context.getResources().getString(R.string.response_str))).equals(context.getResources().getString(R.string.response_true_str));
                if (res)
                {

                	Log.d("data","success");
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getResources().getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("countoffrecords", 0);
                    // commit writes synchronously, on the UI thread, because onPostExecute runs
                    // there.
                    editor.commit();
                }
            } 
            

        } catch (JSONException e)
        {
            LogDispatcher.dispatchException(e);
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings)
    {
        return uploadRecords(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
        handleUploadResponse(jsonObject);
    }


}
