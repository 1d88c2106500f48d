/*
 * Declining the terms only closes the dialog. The copied values stay on the fragment, and pressing
 * Next validates again and reopens it.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class TermsCancelListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog termsDialog;

    TermsCancelListener(final RegisterFragment referenceobj, final Dialog dialog) {
        reference = referenceobj;
        termsDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        termsDialog.dismiss();
    }

}
