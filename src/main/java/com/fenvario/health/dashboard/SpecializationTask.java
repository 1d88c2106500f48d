/*
 * Loads the list of specializations for a ConsultDoctorFragment in the background. A modal
 * progress dialog appears first, and the request goes out through the fragment's jsonParser. The
 * UI-thread step then replaces fragment.specializations with spc_id/spc_name maps. Only a response
 * whose status matches response_true_str opens the fragment's specialization dialog; every other
 * outcome handled here just closes the progress dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance runs only once, so result starts as null and stays null if the request
 * throws.
 */
class SpecializationTask extends AsyncTask<String, String, JSONObject>
{

    final ConsultDoctorFragment fragment;
    Dialog progressDialog;
    JSONObject result;

    SpecializationTask(ConsultDoctorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = new Dialog(fragment.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot dismiss the dialog, so it closes only through the dismiss calls in
        // populateSpecializations.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    protected JSONObject fetchSpecializations(String... strings)
    {
        try
        {
            // No parameters are sent, and the strings passed to execute are ignored.
            result = fragment.jsonParser.postJson(fragment.getResources().getString(R.string.base_url) + fragment.getResources().getString(R.string.fetchspecilization_url));

        } catch (Exception e)
        {

            LogDispatcher.dispatchException(e);
        }
        return result;


    }

    protected void populateSpecializations(JSONObject result)
    {
        // The list is emptied before the status check, so a failed or null response leaves it
        // empty, not stale.
        fragment.specializations.clear();
        try
        {
            if (result != null)
            {
                if (result.getString(fragment.getResources().getString(R.string.response_str)).equals(fragment.getResources().getString(R.string.response_true_str)))
                {
                    JSONArray jArray = result.getJSONArray(fragment.getActivity().getResources().getString(R.string.data_str));
                    if (jArray != null)
                    {
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            // Each element needs both spc_id and spc_name. A missing key throws
                            // JSONException, which keeps the rows added so far but skips
                            // showSpecializationDialog.
                            JSONObject e = jArray.getJSONObject(i);
                            String spc_id = e.getString("spc_id");
                            String spc_name = e.getString("spc_name");
                            HashMap<String, String> temp = new HashMap<String, String>();
                            temp.put("spc_id", spc_id);
                            temp.put("spc_name", spc_name);

                            fragment.specializations.add(temp);

                        }
                    }

                    // The progress dialog is dismissed before the specialization dialog opens, so
                    // the two never overlap.
                    progressDialog.dismiss();
                    fragment.showSpecializationDialog();
                } else
                {
                    progressDialog.dismiss();
                }
            }
            else
            {
                progressDialog.dismiss();
            }



        } catch (JSONException e)
        {
            LogDispatcher.dispatchException(e);
            progressDialog.dismiss();
        }

    }
    @Override
    protected JSONObject doInBackground(String... strings)
    {
        return fetchSpecializations(strings);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        populateSpecializations(result);
    }
}
