/*
 * Opens the activity's list dialog for the country hint; EditProfileOptionItemClickListener
 * compares that same hint to know it must fill countryField.
 */
package com.fenvario.health;

import android.view.View;

class EditProfileCountryClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    EditProfileCountryClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showListDialog(activity.getString(R.string.country_hint));
    }
}
