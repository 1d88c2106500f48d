/*
 * On click, runs the activity's loadSession and then dismisses the given dialog; because dismiss
 * comes second, an exception from loadSession leaves the dialog open.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class EditProfileOptionApplyClickListener implements View.OnClickListener {
    final Dialog dialog;
    final EditProfileActivity activity;

    EditProfileOptionApplyClickListener(EditProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.loadSession();
        dialog.dismiss();
    }
}
