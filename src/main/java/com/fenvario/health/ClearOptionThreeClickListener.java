/*
 * Handles a dialog option by asking the activity to show its referral-letter dialog, then
 * dismissing this dialog so only the new one stays open.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class ClearOptionThreeClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final Dialog dialog;

    ClearOptionThreeClickListener(SendPrivateMsgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        activity.showReferralLetterDialog();
        dialog.dismiss();
    }
}
