/*
 * Handles the other choice in that dialog: it has the fragment open the camera, then dismisses the
 * dialog it was built with.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {

    final AskQuestionFragment owner;

    final Dialog dialog;

    ConfirmDialogClickListener(AskQuestionFragment owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openCamera();
        dialog.dismiss();
    }
}
