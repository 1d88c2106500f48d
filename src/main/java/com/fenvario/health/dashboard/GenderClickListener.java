/*
 * Opens the shared choice dialog for gender when the gender field is tapped, passing the gender
 * hint string as the setting type.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class GenderClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    GenderClickListener(final RegisterFragment registerFragment) {
        reference = registerFragment;
    }

    @Override
    public void onClick(View v) {
        reference.showChoiceDialog(reference.getString(R.string.gender_hint));
    }

}
