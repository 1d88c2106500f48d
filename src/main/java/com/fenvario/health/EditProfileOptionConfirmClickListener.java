/*
 * On click, runs the activity's loadTypefaces and then dismisses the given dialog; the dismiss
 * happens only after loadTypefaces has returned without throwing.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class EditProfileOptionConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final EditProfileActivity activity;

    EditProfileOptionConfirmClickListener(EditProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.loadTypefaces();
        dialog.dismiss();
    }
}
