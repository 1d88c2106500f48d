/*
 * Tapping the header logo asks the fragment to show its confirm-quit dialog instead of leaving at
 * once.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class LogoClickListener implements View.OnClickListener {

    private final RegisterFragment reference;

    LogoClickListener(final RegisterFragment referenceobj) {
        reference = referenceobj;
    }

    @Override
    public void onClick(View v) {
        reference.showQuitDialog();
    }

}
