/*
 * Opens the activity's list dialog for the race hint, which EditProfileOptionItemClickListener
 * matches to put the chosen row into raceField.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileRaceClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileRaceClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showListDialog(activity.getString(R.string.race_hint));
    }
}
