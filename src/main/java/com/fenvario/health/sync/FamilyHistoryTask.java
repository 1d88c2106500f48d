/*
 * Downloads the signed-in patient's family history and saves it in the local FamilyHistoryDao. The
 * constructor reads the patient id from the session. onPreExecute then shows a modal progress
 * dialog, doInBackground issues a GET with that id, and onPostExecute stores the single returned
 * record and closes the dialog. Unlike the insulin fetch, the data field here is one object, not
 * an array.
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
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistoryTask extends AsyncTask<String, String, JSONObject>
{

    HttpJsonClient jsonClient;
    FamilyHistoryDao familyHistoryStore;
    Context context;
    String patientId;
    SessionManager session;
    Dialog progressDialog;
    JSONObject result;

    /**
     * The patient id is read right away, so the session must already hold it when the task is
     * constructed, not when it executes.
     */
    public FamilyHistoryTask(Context c)
    {
        this.context = c;
        jsonClient = new HttpJsonClient();
        session = new SessionManager(c);
        this.familyHistoryStore = new FamilyHistoryDao(context);
        loadPatientId();
    }

    /**
     * Any failure, including from requireLogin, is only logged, and patientId stays null. The
     * request is still sent, and parsing later fails.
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

    protected JSONObject fetchFamilyHistory(String... strings)
    {
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The patient id goes out under the name held in the tag_patientid resource, with
            // base_url plus fetchfamilyhistory_url as the endpoint.
            NameValuePair patientIdValue = new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), this.patientId);
            params.add(patientIdValue);
            result = jsonClient.request(context.getResources().getString(R.string.base_url) + context.getResources().getString(R.string.fetchfamilyhistory_url), "GET", params);

        } catch (Exception e)
        {
            LogDispatcher.dispatchException(e);
        }
        return result;

    }

    protected void handleFamilyHistoryResponse(JSONObject result)
    {


        try
        {
            if (result != null)
            {
                if (result.getString(context.getResources().getString(R.string.response_str)).equals(context.getResources().getString(R.string.response_true_str)))
                {

                    // A missing data object, or a missing key below, throws JSONException and
                    // skips the insert.
                    JSONObject objArr = result.getJSONObject(context.getResources().getString(R.string.data_str));


                    String familyDiagnosisId = objArr.getString("family_daignosis_id");
                    String familyHistory = objArr.getString("family_history");

                    // A NumberFormatException from parseInt is not a JSONException, so it has
                    // its own handler below.
                    int patientIdNumber = Integer.parseInt(this.patientId);

                    // The store is opened only for this one insert and closed right after.
                    this.familyHistoryStore.open();

                    this.familyHistoryStore.insert(familyDiagnosisId, familyHistory, patientIdNumber);
                    this.familyHistoryStore.close();
                    // Each of the handled outcomes below also dismisses the dialog, so the
                    // non-cancelable dialog does not stay on screen after a bad response.
                    this.progressDialog.dismiss();
                } else
                {

                    this.progressDialog.dismiss();
                }
            } else
            {

                this.progressDialog.dismiss();
            }

        } catch (JSONException e)
        {


            e.printStackTrace();
            this.progressDialog.dismiss();
        } catch (NumberFormatException e)
        {
            LogDispatcher.dispatchException(e);
            this.progressDialog.dismiss();
        }

    }

    @Override
    protected JSONObject doInBackground(String... strings)
    {
        return fetchFamilyHistory(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
        handleFamilyHistoryResponse(jsonObject);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is built from the constructor's Context, so that Context must be able to host
        // a dialog.
        this.progressDialog = new Dialog(context);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setContentView(R.layout.progress);
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();


    }
}
