/*
 * Hands a click to the activity's validateAndUpdate, which does the checking of the edited fields
 * and the sending of them.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileRefreshClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileRefreshClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validateAndUpdate();
    }
}
