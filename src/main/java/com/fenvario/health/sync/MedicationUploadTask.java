/*
 * Uploads the signed-in patient's stored medications to the server in one POST. A counter read
 * from a separate shared-preferences file is passed to the medication query. On a success
 * response, the file at the str_SPMedicationPath path is deleted. For a null response, a failure
 * response and a success response alike, InsertService is then stopped.
 */
package com.fenvario.health.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.InsertService;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationUploadTask extends AsyncTask<String, String, JSONObject>
{
    HttpJsonClient jsonClient;
    MedicationStore medicationStore;
    Context context;
    String patientId;
    SessionManager session;
    JSONObject result;
 
    /**
     * The patient id is resolved here from the session, and a failed lookup leaves it null.
     */
    public MedicationUploadTask(Context c)
    {
        this.context = c;
        this.jsonClient = new HttpJsonClient();
        this.session = new SessionManager(c);
        this.medicationStore = new MedicationStore(context);
        loadPatientId();
    }

    private void loadPatientId()
    {
        try
        {
            this.session.requireLogin();
            HashMap<String, String> user = this.session.getSessionDetails();
            this.patientId = user.get(SessionManager.patientIdKey);
        } catch (Exception e)
        {
            LogDispatcher.dispatchException(e);
        }
    }

    protected JSONObject uploadMedications(String... strings)
    {

        try
        {
            SharedPreferences sharedPref = this.context.getSharedPreferences(this.context.getResources().getString(R.string.prefemedicationcountoffrec), Context.MODE_PRIVATE);
            // The counter is read from its own preference file and key, so it is independent of
            // the vital-signs upload counter. It defaults to 0.
            int count = sharedPref.getInt("countMediactionoffrecords", 0);
            JSONArray jArray = new JSONArray();
            // The finally block closes the store whether the query succeeds or throws.
            this.medicationStore.open();
            try
            {
                // A null or non-numeric patient id throws NumberFormatException. The outer catch
                // logs it, no request is sent, and result stays null.
                jArray = this.medicationStore.getMedicationsAsJson(Integer.parseInt(patientId), count);
            } finally
            {
                this.medicationStore.close();
            }
            
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            NameValuePair bmiNameValue = new BasicNameValuePair("data", jArray.toString());
            params.add(bmiNameValue);
            // The medications go out as one JSON string in the data field to base_url plus
            // inmedication_url.
            this.result = jsonClient.request(this.context.getResources().getString(R.string.base_url) + this.context.getResources().getString(R.string.inmedication_url), "POST", params);
            
        } catch (Exception e)
        {

            LogDispatcher.dispatchException(e);
        }
        return result;
    }

    protected void handleMedicationResponse(JSONObject result)
    {
        try
        {


            if (result != null)
            {

                boolean res = (result.getString(this.context.getResources().getString(R.string.response_str))).equals(this.context.getResources().getString(R.string.response_true_str));
                if (res)
                {

                    // The file is removed only when the server reports success, and a missing file
                    // is skipped.
                    File file = new File(this.context.getResources().getString(R.string.str_SPMedicationPath));
                     if(file.exists())
                     {
                         file.delete();
                     }
                    // Each branch for a non-null or null result stops InsertService.
                    context.stopService(new Intent(this.context, InsertService.class));
                }
                else
                {
                    context.stopService(new Intent(this.context, InsertService.class));
                }
            } 
            else
            {
                context.stopService(new Intent(this.context, InsertService.class));
            }
            

        } 
        catch (JSONException e)
        {
            // A response that lacks the status field ends here, after being logged, without
            // stopping InsertService.
            LogDispatcher.dispatchException(e);
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings)
    {
        return uploadMedications(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
        handleMedicationResponse(jsonObject);
    }


}
