/*
 * Declines the quit prompt: it only closes the confirm-quit dialog, leaving the registration form
 * and everything entered in it as it was.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class QuitNoListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog confirmQuitDialog;

    QuitNoListener(final RegisterFragment referenceobj, final Dialog confirmQuit) {
        reference = referenceobj;
        confirmQuitDialog = confirmQuit;
    }

    @Override
    public void onClick(View v) {
        confirmQuitDialog.dismiss();
    }

}
