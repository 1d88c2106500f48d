/*
 * Opens the activity's list dialog for the gender hint, which EditProfileOptionItemClickListener
 * matches to write the chosen row into genderField.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileGenderClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileGenderClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showListDialog(activity.getString(R.string.gender_hint));
    }
}
