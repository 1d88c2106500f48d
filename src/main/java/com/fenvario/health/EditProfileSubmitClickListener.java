/*
 * Hands a click to the activity's showPictureOptions, so the picture choice is offered from the
 * activity itself.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileSubmitClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileSubmitClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPictureOptions();
    }
}
