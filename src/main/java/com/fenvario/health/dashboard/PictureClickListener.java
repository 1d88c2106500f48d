/*
 * Tapping the capture-picture button asks the fragment to show the camera-or-gallery choice
 * dialog.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class PictureClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    PictureClickListener(final RegisterFragment registerFragment) {
        reference = registerFragment;
    }

    @Override
    public void onClick(View v) {
        reference.showPictureOptions();
    }

}
