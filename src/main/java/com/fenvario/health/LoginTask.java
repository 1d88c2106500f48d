/*
 * Logs in against the server off the UI thread and sends the user on according to the reply.
 * onPreExecute shows a non-cancelable progress dialog with a random loading message.
 * doInBackground posts the email, password and registration id that LoginActivity cached to the
 * login URL. onPostExecute then either saves the profile to the session and opens the next screen,
 * or reports the failure. Every outcome handled in handleLoginResponse dismisses the dialog that
 * onPreExecute created.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the entered login credentials to the server and handles the
 * response.
 * 
 */
class LoginTask extends AsyncTask<String, Integer, JSONObject>
{
    final LoginActivity activity;
    Dialog progressDialog;
    /**
     * Holds the reply; it stays null when the request throws, and handleLoginResponse treats that
     * as no connection.
     */
    JSONObject response;
    HttpJsonClient client = new HttpJsonClient ();

    LoginTask (LoginActivity loginactivity)
    {
        super ();
        activity = loginactivity;
    }

    /**
     * Sends the login request to the server.
     * 
     * @param args
     *            {Optional} Parameters, not currently used for this method.
     * @return Response the server has returned in json format.
     */
    protected JSONObject loginRequest (String... args)
    {
        // Any exception, including one raised while building the parameters, is logged and leaves
        // response null instead of reaching the UI thread.
        try
        {
            // Building the parameters to pass
            List<NameValuePair> params = new ArrayList<NameValuePair> ();
            // The form keys are read from string resources, so the field names sent to the server
            // are set there.
            params.add (new BasicNameValuePair (activity.getString (R.string.tag_email),
                    activity.cachedUsername));
            params.add (new BasicNameValuePair (
                    activity.getString (R.string.tag_password),
                    activity.cachedPassword));

            params.add (new BasicNameValuePair (activity.getString (R.string.tag_gcmreg),
                    activity.registrationId));

            // The full URL is base_url followed by login_url, and "POST" is passed as the method
            // argument.
            response = client.request ((activity.getResources ()
                    .getString (R.string.base_url) + activity.getResources ()
                    .getString (R.string.login_url)), "POST", params);
        }
        catch (Exception exception)
        {
            LogDispatcher.dispatchException (exception);
        }
        return this.response;
    }

    /**
     * Process server response after retrieving login request.
     */
    protected void handleLoginResponse (JSONObject jobject)
    {
        try
        {
            if (jobject != null)
            {
                // The response value is read as a string and compared with response_true_str
                // exactly, case included; any mismatch goes to the incorrect-credentials branch.
                String response = jobject
                        .getString (activity.getResources ().getString (
                                R.string.response_str));

                if (response.equals (activity.getResources ().getString (
                        R.string.response_true_str)))
                {
                    // A missing data object, or a missing one of the eight keys read below, throws
                    // JSONException. The catch below handles it, so the user stays on the login
                    // screen with the dialog closed.
                    JSONObject data = jobject.getJSONObject (activity.getResources ()
                            .getString (
                                    R.string.data_str));

                    String patientId = data.getString ("Patient id");
                    String fullName = data.getString ("Full name");
                    String gender = data.getString ("Gender");
                    String race = data.getString ("Race");
                    String date = data.getString ("Date of birth");
                    String profilePic = data.getString ("Profile picture");
                    String verified = data.getString ("verified");
                    String registeredDate = data.getString ("Registered Date");

                    // Storing all the details in session
                    activity.session.saveSession (patientId, fullName,
                            gender, race, date, profilePic, verified, registeredDate);

                    // Save the email in the preferences
                    SharedPreferences.Editor editor = activity.getSharedPreferences (
                            activity.preferenceFileName, Context.MODE_PRIVATE)
                            .edit ();
                    // Stored under "Email" in the preferences file named by preferenceFileName;
                    // commit writes synchronously on the UI thread.
                    editor.putString ("Email", activity.cachedUsername);
                    editor.commit ();

                    // Only a verified value of "0" leads to email verification; any other value,
                    // an empty string included, opens HomeActivity.
                    if (verified.equalsIgnoreCase ("0"))
                    {
                        Intent emailVerifyIntent = new Intent (activity, EmailVerifyActivity.class);
                        activity.startActivity (emailVerifyIntent);
                    }
                    else
                    {
                        // Redirect user to the home page
                        Intent homeIntent = new Intent (activity, HomeActivity.class);
                        activity.startActivity (homeIntent);
                    }

                    // The dialog is dismissed before finish so that it does not stay attached to
                    // the finishing login activity.
                    progressDialog.dismiss ();
                    activity.finish ();

                }
                else
                {
                    // A reply whose response value is not the true string is reported as wrong
                    // credentials.
                    progressDialog.dismiss ();
                    LogDispatcher.dispatch (
                            activity,
                            activity.getResources ().getString (
                                    R.string.alertheader_str),
                            activity.getResources ().getString (
                                    R.string.incorrect_str));
                }
            }
            else
            {
                // A null reply means the request failed, and it is reported as no internet
                // whatever the real cause was.
                progressDialog.dismiss ();
                LogDispatcher.dispatch (activity,
                        activity.getResources ().getString (
                                R.string.alertheader_str), activity
                                .getResources ().getString (
                                        R.string.no_internet_str));
            }
        }
        catch (JSONException exception)
        {
            // Only JSONException is caught here; the dialog is still closed so that the screen is
            // not left blocked.
            LogDispatcher.dispatchException (exception);
            progressDialog.dismiss ();
        }
    }

    @Override
    protected JSONObject doInBackground (String... params)
    {
        return loginRequest (params);
    }

    @Override
    protected void onPostExecute (JSONObject result)
    {
        handleLoginResponse (result);
    }

    @Override
    protected void onPreExecute ()
    {
        super.onPreExecute ();
        progressDialog = new Dialog (this.activity);
        progressDialog
                .requestWindowFeature (Window.FEATURE_NO_TITLE);
        progressDialog.setContentView (R.layout.progress);
        progressDialog.getWindow ().setBackgroundDrawable (
                new ColorDrawable (Color.TRANSPARENT));

        // R.id.tview_progress must exist in the progress layout; otherwise findViewById returns
        // null and setTypeface throws NullPointerException.
        TextView progressMessage = (TextView) progressDialog
                .findViewById (R.id.tview_progress);
        progressMessage.setTypeface (activity.lightItalicFont);

        String[] loadingMsgArray = activity.getResources ().getStringArray (
                R.array.loading_array);

        // Picks an index in [0, length); with four messages the index is 0 to 3. An empty
        // loading_array makes nextInt throw IllegalArgumentException.
        String displayMsg = loadingMsgArray[new Random ()
                .nextInt (loadingMsgArray.length)];
        progressMessage.setText (displayMsg);

        // Not cancelable; only handleLoginResponse dismisses it.
        progressDialog.setCancelable (false);
        progressDialog.show ();
    }
}
