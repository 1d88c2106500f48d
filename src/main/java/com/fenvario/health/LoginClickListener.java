/*
 * Handles the login button. It copies the email and password from LoginActivity's fields into the
 * activity's cached fields, reports which field is empty, and starts a LoginTask only when both
 * are filled and the network check passes. LoginTask reads those cached values, so they must be
 * set before execute is called.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Validates the login form and starts the login request.
 * 
 */
class LoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;
    LoginClickListener (LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public void onClick (View view)
    {
        // Switching focus off and then back on for touch clears the current focus from both
        // fields, which stay editable by tapping.
        activity.emailField.setFocusable (false);
        activity.passwordField.setFocusable (false);
        activity.emailField.setFocusableInTouchMode (true);
        activity.passwordField.setFocusableInTouchMode (true);
        // The email is trimmed and the password is not, so a password made only of spaces counts
        // as filled.
        activity.cachedUsername = activity.emailField.getText ().toString ()
                .trim ();
        activity.cachedPassword = activity.passwordField.getText ().toString ();

        if (activity.cachedUsername.equals ("") || activity.cachedPassword.equals (""))
        {
            // If only the password is empty, the password message is shown; if only the email is
            // empty, the email message; if both are empty, the combined message.
            if (!activity.cachedUsername.trim ().equals (""))
            {
                LogDispatcher.dispatch (
                        activity,
                        activity.getResources ().getString (
                                R.string.alertheader_str),
                        activity.getResources ().getString (
                                R.string.password_empty));
            }
            else if (!activity.cachedPassword.equals (""))
            {
                LogDispatcher.dispatch (
                        activity,
                        activity.getResources ().getString (
                                R.string.alertheader_str),
                        activity.getResources ().getString (
                                R.string.email_empty));
            }
            else
            {
                LogDispatcher.dispatch (activity,
                        activity.getString (R.string.alertheader_str), activity
                                .getResources ().getString (
                                        R.string.emptyfields_str));
            }
        }
        else
        {
            // When offline, no task is created and the no-internet message is shown instead.
            boolean isInternetPresent = activity.connectionChecker.isNetworkAvailable();
            if (isInternetPresent)
            {
                new LoginTask (activity).execute ();
            }
            else
            {
                LogDispatcher.dispatch (activity,
                        activity.getResources ().getString (
                                R.string.alertheader_str), activity
                                .getResources ().getString (
                                        R.string.no_internet_str));
            }
        }
    }
}
