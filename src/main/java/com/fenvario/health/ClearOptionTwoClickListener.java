/*
 * Handles a dialog option by calling the activity's pickImage and then dismissing the dialog, so
 * picking the option also closes the menu.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class ClearOptionTwoClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final Dialog dialog;

    ClearOptionTwoClickListener(SendPrivateMsgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        activity.pickImage();
        dialog.dismiss();
    }
}
