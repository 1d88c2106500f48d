/*
 * Handles a dialog option by calling the activity's openCamera and then dismissing the dialog, so
 * making the choice also closes the menu it came from.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class ClearOptionOneClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final Dialog dialog;

    ClearOptionOneClickListener(SendPrivateMsgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        activity.openCamera();
        dialog.dismiss();
    }
}
