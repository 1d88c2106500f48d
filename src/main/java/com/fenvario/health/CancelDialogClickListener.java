/*
 * Closes the dialog passed in at construction when its view is clicked, without touching the
 * activity's message draft or attachment lists.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final Dialog dialog;

    CancelDialogClickListener(SendPrivateMsgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {

        dialog.dismiss();
    }
}
