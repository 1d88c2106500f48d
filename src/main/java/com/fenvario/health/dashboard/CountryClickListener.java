/*
 * Opens the shared choice dialog for countries when the country field is tapped, passing the
 * country hint string as the setting type.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class CountryClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    CountryClickListener(final RegisterFragment registerReference) {
        reference = registerReference;
    }

    @Override
    public void onClick(View v) {
        reference.showChoiceDialog(reference.getString(R.string.country_hint));
    }

}
