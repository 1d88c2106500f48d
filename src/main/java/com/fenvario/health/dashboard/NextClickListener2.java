package com.fenvario.health.dashboard;

import android.view.View;

class NextClickListener2 implements View.OnClickListener {

    private final RegisterFragment reference;

    NextClickListener2(final RegisterFragment registerFragment) {
        reference = registerFragment;
    }

    @Override
    public void onClick(View v) {
        // Next runs validation, which alone leads to the terms dialog.
        reference.validateAndSubmit();
    }

}
