/*
 * The Next button runs the fragment's field checks, which either report the first problem found or
 * open the terms dialog.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class RegisterNextClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    RegisterNextClickListener(final RegisterFragment registerFragment) {
        reference = registerFragment;
    }

    @Override
    public void onClick(View v) {
        reference.validateAndSubmit();
    }

}
