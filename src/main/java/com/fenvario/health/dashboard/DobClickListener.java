/*
 * Opens the fragment's date-of-birth picker dialog whenever the date field is tapped.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class DobClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    DobClickListener(final RegisterFragment registerReference) {
        reference = registerReference;
    }

    @Override
    public void onClick(View v) {
        reference.showDobPicker();
    }

}
