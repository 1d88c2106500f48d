/*
 * Hands a click to the activity's showDatePicker; this listener holds no state beyond the activity
 * reference.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileUpdateClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileUpdateClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker();
    }
}
