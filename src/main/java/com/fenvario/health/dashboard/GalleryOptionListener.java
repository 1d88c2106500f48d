/*
 * Handles the gallery button in the picture-options dialog. It asks the fragment to launch the
 * image chooser, then closes the dialog that offered the choice.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class GalleryOptionListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog pictureDialog;

    GalleryOptionListener(final RegisterFragment registerRef, final Dialog dialog) {
        reference = registerRef;
        pictureDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        reference.openGallery();
        pictureDialog.dismiss();
    }

}
