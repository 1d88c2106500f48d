/*
 * Validates and sends a private message. It copies the edit field's text into the activity's
 * messageText, then starts SendPrivateMsgTask only if that text is non-empty and a network is
 * available; otherwise it shows the matching alert.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class SendMessageClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;

    SendMessageClickListener(SendPrivateMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        this.activity.messageText = activity.messageEdit.getText().toString();

        // No trimming is done, so text made only of spaces counts as non-empty and is sent.
        if (!this.activity.messageText.isEmpty()) {
            if (activity.internetChecker.isNetworkAvailable()) {
                new SendPrivateMsgTask(activity).execute();
            } else {
                LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
            }
        } else {
            LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getString(R.string.emptymessge_str));
        }

    }
}
