/*
 * Asks the server for the latest app version and, on the UI thread, compares it with the installed
 * versionCode to choose between an optional and a forced update dialog on LoginActivity.
 * doInBackground fetches the reply through HttpJsonClient.postJson, and onPostExecute parses it. A
 * null reply, a false response flag, a missing field, or a version equal to or lower than the
 * installed one leaves the screen as it is.
 */
package com.fenvario.health;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches from server info about the latest available app version to assist
 * with update prompting.
 * 
 */
class VersionCheckTask extends AsyncTask<String, Integer, JSONObject>
{
    final LoginActivity activity;
    /**
     * Stays null when the fetch throws, and handleVersionInfo then does nothing.
     */
    JSONObject response;
    HttpJsonClient client = new HttpJsonClient ();

    VersionCheckTask (LoginActivity loginactivity)
    {
        super ();
        activity = loginactivity;
    }

    /**
     * Fetches from server the latest version of the application available.
     */
    protected JSONObject fetchVersionInfo (String... params)
    {
        try
        {
            // The request URL is base_url followed by app_version_url.
            response = this.client.postJson (activity.getResources ()
                    .getString (R.string.base_url)
                    + activity.getResources ().getString (
                            R.string.app_version_url));
        }
        catch (Exception e)
        {
            // The failure is only logged, and response stays as it was.
            LogDispatcher.dispatchException (e);
        }
        return response;
    }


    /**
     * Processes and handles received info about latest app version, updating
     * requirements, etc.
     */
    protected void handleVersionInfo (JSONObject versionjson)
    {
        if (versionjson != null)
        {
            try
            {
                // flag is 1 only when the response value equals response_true_str exactly;
                // otherwise it is 0.
                int flag = versionjson.getString (
                        activity.getResources ().getString (
                                R.string.response_str)).equals (
                                activity.getResources ().getString (
                                        R.string.response_true_str)) ? 1 : 0;
                if (flag != 0)
                {
                    // A missing or non-array data value throws JSONException, which the catch
                    // below handles.
                    JSONArray jarray = versionjson.getJSONArray (activity.getResources ()
                            .getString (
                                    R.string.data_str));
                    if (jarray != null)
                    {
                        String version = "";
                        String description = "";
                        String isForceUpgrade = "";

                        // Each element overwrites the three values, so only the last object is
                        // used; for versions 5 and then 7, the version compared is 7. An empty
                        // array leaves version empty, and nothing is shown.
                        for (int i = 0; i < jarray.length (); i++)
                        {
                            JSONObject jobject = jarray.getJSONObject (i);
                            version = jobject
                                    .getString (activity.getString (R.string.tag_version_code));
                            description = jobject
                                    .getString (activity.getString (R.string.tag_version_description));
                            isForceUpgrade = jobject.getString (activity.getString (R.string.tag_force_upgrade));
                        }

                        if (version != null && !version.equals (""))
                        {
                            PackageInfo packagedetails = activity.getPackageManager ()
                                    .getPackageInfo (
                                            activity.getPackageName (), 0);
                            // versionCode is the installed build number. The server version is
                            // parsed as a decimal integer, so "12" against an installed 11
                            // prompts, and "11" does not.
                            int currentAppVersion = packagedetails.versionCode;
                            // Only a server versionCode higher than the installed one
                            // triggers a prompt.
                            if (Integer.parseInt (version) > currentAppVersion)
                            {
                                // Only the exact string "1" forces the upgrade; "0", "" or "true"
                                // give the optional dialog.
                                if (isForceUpgrade.equals("1"))
                                {
                                    activity.showForceUpdateDialog (description);
                                }
                                else
                                {
                                    activity.showUpdateDialog (description);
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                LogDispatcher.dispatchException (e);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the app's own package is not found, the stack trace is printed and no dialog
                // is shown.
                e.printStackTrace ();
            }
        }
    }

    @Override
    protected JSONObject doInBackground (String... params)
    {
        return fetchVersionInfo (params);
    }

    @Override
    protected void onPostExecute (JSONObject result)
    {
        handleVersionInfo (result);
    }
}
