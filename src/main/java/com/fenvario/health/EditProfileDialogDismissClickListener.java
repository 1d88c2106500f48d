/*
 * Closes the AlertDialog given at construction when clicked; dismissing is its only action, so no
 * field of the activity is touched.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;

class EditProfileDialogDismissClickListener implements View.OnClickListener {
    final EditProfileActivity activity;
    final AlertDialog dialog;

    EditProfileDialogDismissClickListener(EditProfileActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
