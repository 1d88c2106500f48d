/*
 * Validates and sends a reply to a sent message. If the reply field's text is non-empty and a
 * network is available, it starts SentMsgReplyTask; otherwise it shows the empty-reply or
 * no-internet alert.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class SentMsgReplyClickListener implements View.OnClickListener {

    final SentMsgDetailsActivity activity;

    SentMsgReplyClickListener(SentMsgDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {

        // Stored on the activity because SentMsgReplyTask sends it as patient_reply.
        this.activity.replyText = this.activity.replyInput.getText().toString();

        // Only the empty string is rejected; whitespace-only text passes and is sent as the reply.
        if (!this.activity.replyText.isEmpty()) {
            if (activity.connectionDetector.isNetworkAvailable()) {
                new SentMsgReplyTask(activity).execute();

            } else {
                LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));

            }
        } else {
            LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.emptyreply_str));
        }
    }
}
