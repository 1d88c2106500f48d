/*
 * Handles the camera button in the picture-options dialog. It asks the fragment to start the
 * camera, then closes the dialog that offered the choice.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class CameraOptionListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog pictureDialog;

    CameraOptionListener(final RegisterFragment registerRef, final Dialog dialog) {
        reference = registerRef;
        pictureDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        reference.openCamera();
        pictureDialog.dismiss();
    }

}
