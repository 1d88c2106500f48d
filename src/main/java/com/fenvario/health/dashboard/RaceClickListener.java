/*
 * Opens the shared choice dialog for race when the race field is tapped, passing the race hint
 * string as the setting type.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class RaceClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    RaceClickListener(final RegisterFragment registerFragment) {
        reference = registerFragment;
    }

    @Override
    public void onClick(View v) {
        reference.showChoiceDialog(reference.getString(R.string.race_hint));
    }

}
