/*
 * Asks the server for the newest app version and, back on the UI thread, offers an update when
 * that version is newer than the installed one. doInBackground posts to base_url joined with
 * app_version_url through HttpJsonClient and keeps the reply in result. onPostExecute hands the
 * reply to handleVersionResponse, which checks the response flag, reads the data array, compares
 * version codes and opens either the forced or the optional update dialog on HomeActivity. A
 * failed fetch or bad JSON is logged through LogDispatcher, and no dialog appears.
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

class AppVersionCheckTask extends AsyncTask<String, String, JSONObject> {
    final HomeActivity activity;
    /**
     * Holds the last fetched reply; it stays null when postJson throws, and handleVersionResponse
     * then does nothing.
     */
    JSONObject result;
    HttpJsonClient fetcher;

    AppVersionCheckTask(HomeActivity home) {
        activity = home;
        fetcher = new HttpJsonClient();
    }

    /**
     * Runs on the background thread; args are ignored, and the URL is built only from the two
     * string resources.
     */
    protected JSONObject fetchVersionInfo(String... args) {
        try {
            result = fetcher
                    .postJson(activity.getResources().getString(R.string.base_url)
                            + activity.getResources().getString(R.string.app_version_url));
        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }
        return result;
    }

    protected void handleVersionResponse(JSONObject response) {
        int versionCode = 0;
        // A null response, as left by a failed fetch, skips all handling.
        if (response != null)
            try {
                if (response
                        .getString(activity.getResources().getString(R.string.response_str))
                        .equals(
                                activity.getResources().getString(R.string.response_true_str))) {
                    JSONArray json_array = response
                            .getJSONArray(activity.getResources().getString(R.string.data_str));
                    if (json_array != null) {
                        JSONObject object = null;
                        String versionCodeStr = "", versionDescription = "", force_Upgrade = "";
                        // Each pass overwrites the three values, so only the last element of the
                        // data array decides the prompt; an empty array leaves versionCodeStr as
                        // "" and skips the comparison.
                        for (int i = 0; i < json_array.length(); i++) {
                            object = json_array.getJSONObject(i);
                            versionCodeStr = object
                                    .getString(activity.getString(R.string.tag_version_code));
                            versionDescription = object.getString(activity
                                    .getString(R.string.tag_version_description));
                            force_Upgrade = object
                                    .getString(activity.getString(R.string.tag_force_upgrade));
                        }
                        if (versionCodeStr != null && !versionCodeStr.equals("")) {
                            PackageInfo pInfo;
                            pInfo = activity.getPackageManager().getPackageInfo(
                                    activity.getPackageName(), 0);
                            versionCode = pInfo.versionCode;
                            int serverCode = Integer.parseInt(versionCodeStr);
                            // Only a server code newer than the installed one prompts the user;
                            // equal or older codes show nothing.
                            if (serverCode > versionCode) {
                                // Only the exact string "1" forces the upgrade; any other value,
                                // such as "0" or "true", shows the optional dialog.
                                if (force_Upgrade.equals("1")) {
                                    activity.showForceUpdateDialog(versionDescription);
                                } else {
                                    activity.showUpdateDialog(versionDescription);
                                }
                            }
                        }

                    }
                }
            } catch (JSONException ex) {
                LogDispatcher.dispatchException(ex);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        return fetchVersionInfo(args);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        handleVersionResponse(response);
    }
}
