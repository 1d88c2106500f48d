/*
 * Closes the edit-profile screen when clicked; finishing the activity is its only action.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileCancelClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileCancelClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
