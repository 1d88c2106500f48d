/*
 * Downloads the signed-in patient's insulin and glucose entries and stores each one in the local
 * ConfigHelper. The patient id is taken from the session at construction. A modal progress dialog
 * is shown before the GET request. onPostExecute parses the data array row by row and inserts each
 * row, then closes the dialog, whether the response succeeded, failed or was null.
 */
package com.fenvario.health.sync;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsulinFetchTask extends AsyncTask<String, String, JSONObject>
{

    HttpJsonClient jsonClient;
    ConfigHelper insulinStore;
    Context context;
    String patientId;
    SessionManager session;
    Dialog progressDialog;
    JSONObject result;

    /**
     * The session lookup runs here, so the patient id is fixed when the task is created.
     */
    public InsulinFetchTask(Context c)
    {
        this.context = c;
        jsonClient = new HttpJsonClient();
        session = new SessionManager(c);
        this.insulinStore = new ConfigHelper(context);
        loadPatientId();
    }

    /**
     * Exceptions are logged, and patientId stays null, which later makes parseInt fail for every
     * returned row.
     */
    private void loadPatientId()
    {
        try
        {
            session.requireLogin();
            HashMap<String, String> user = session.getSessionDetails();
            this.patientId = user.get(SessionManager.patientIdKey);
        } catch (Exception e)
        {

            LogDispatcher.dispatchException(e);
        }

    }

    protected JSONObject fetchInsulin(String... strings)
    {
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The only parameter is the patient id, sent in a GET to base_url plus
            // fetchinsulin_url.
            NameValuePair patientIdValue = new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), this.patientId);
            params.add(patientIdValue);
            result = jsonClient.request(context.getResources().getString(R.string.base_url) + context.getResources().getString(R.string.fetchinsulin_url), "GET", params);

        } catch (Exception e)
        {
            LogDispatcher.dispatchException(e);
        }
        return result;

    }

    protected void handleInsulinResponse(JSONObject result)
    {


        try
        {
            if (result != null)
            {
                if (result.getString(context.getResources().getString(R.string.response_str)).equals(context.getResources().getString(R.string.response_true_str)))
                {

                    // A missing data field throws JSONException, which is handled below by
                    // dismissing and logging.
                    JSONArray jArray = result.getJSONArray(context.getResources().getString(R.string.data_str));

                    if (jArray != null)
                    {

                        // Rows are inserted one at a time, so an error partway through keeps the
                        // rows already written and drops the rest.
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject e = jArray.getJSONObject(i);

                            // All nineteen of these string fields plus count_per_day must be
                            // present, or getString throws and the loop stops at that row.
                            String rTime1 = e.getString("glucose_time");
                            String rTime2 = e.getString("glucose_time2");
                            String rTime3 = e.getString("glucose_time3");
                            String rGlucose1 = e.getString("blood_glucose");
                            String rGlucose2 = e.getString("blood_glucose2");
                            String rGlucose3 = e.getString("blood_glucose3");
                            String rInsulinType1 = e.getString("insulin_type1");
                            String rInsulinUnits1 = e.getString("insulin_units1");
                            String rInjectionTime1 = e.getString("injection_time1");
                            String rInsulinType2 = e.getString("insulin_type2");
                            String rInsulinUnits2 = e.getString("insulin_units2");
                            String rInjectionTime2 = e.getString("injection_time2");
                            String rInsulinType3 = e.getString("insulin_type3");
                            String rInsulinUnits3 = e.getString("insulin_units3");
                            String rInjectionTime3 = e.getString("injection_time3");
                            String rInsulinType4 = e.getString("insulin_type4");
                            String rInsulinUnits4 = e.getString("insulin_units4");
                            String rInjectionTime4 = e.getString("injection_time4");
                            String rRecordDate = e.getString("record_date");
                            // count_per_day arrives as a string and is parsed to int. A
                            // non-numeric value throws NumberFormatException, which is
                            // handled below like a JSONException.
                            String countPerDay = e.getString("count_per_day");
                            // For example, a patient id of "17" and a count_per_day of "3" become
                            // 17 and 3. Both are parsed before the store is opened, so a parse
                            // failure never leaves it open.
                            int rPatientId = Integer.parseInt(this.patientId);
                            int rCountPerDay = Integer.parseInt(countPerDay);
                           
                            // The store is opened and closed around each single insert, not once
                            // for the whole batch.
                            this.insulinStore.open();
                            // The arguments go in this order: three time/glucose pairs, then type,
                            // units and injection time for each of four insulin slots, then record
                            // date, patient id and count per day.
                            this.insulinStore.insertRecord(rTime1, rGlucose1, rTime2, rGlucose2,
                                    rTime3, rGlucose3, rInsulinType1, rInsulinUnits1,
                                    rInjectionTime1, rInsulinType2, rInsulinUnits2, rInjectionTime2,
                                    rInsulinType3, rInsulinUnits3, rInjectionTime3, rInsulinType4,
                                    rInsulinUnits4, rInjectionTime4, rRecordDate, rPatientId, rCountPerDay);
                            this.insulinStore.close();
                         

                        }
                       

                    }


                } 

            } 
            // This dismiss runs when the response is null, when the status is not true, and after
            // a full loop, so the dialog closes in each of those cases.
            this.progressDialog.dismiss();



        } catch (JSONException e)
        {
            this.progressDialog.dismiss();
            LogDispatcher.dispatchException(e);
        } catch (NumberFormatException e)
        {
            this.progressDialog.dismiss();
            LogDispatcher.dispatchException(e);
        }

    }

    @Override
    protected JSONObject doInBackground(String... strings)
    {
        return fetchInsulin(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
        handleInsulinResponse(jsonObject);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is built from the constructor's Context, which therefore has to be able to
        // show a dialog.
        this.progressDialog = new Dialog(context);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setContentView(R.layout.progress);
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();


    }
}
