/*
 * Attaches the referral letter to a message draft by reading the file at the activity's
 * referralLetterPath, Base64-encoding it and appending it to the attachment lists before closing
 * the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

import com.fenvario.health.log.LogDispatcher;

import java.io.File;
import java.io.IOException;

class AttachReferralLetterClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final Dialog dialog;

    AttachReferralLetterClickListener(SendPrivateMsgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        File letterFile = new File(activity.referralLetterPath);

        try {
            // The encoded text is also kept in referralLetterBase64. Each entry gets a label at
            // the same index, so imageList and imageLabels stay the same length.
            this.activity.referralLetterBase64 = SendPrivateMsgActivity.encodeFileBase64(letterFile);
            this.activity.imageList.add(activity.referralLetterBase64);
            this.activity.imageLabels.add("ReferralLetter.txt");

            this.activity.attachmentAdapter.notifyDataSetChanged();
        } catch (IOException ioEx) {
            // A read failure is only logged: nothing is added, and the dialog is still dismissed
            // below.
            LogDispatcher.dispatchException(ioEx);
        }

        dialog.dismiss();
    }

}
