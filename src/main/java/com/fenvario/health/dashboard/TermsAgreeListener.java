/*
 * Accepting the terms closes the dialog and starts a PostalCodeTask for the fragment, the step
 * that follows a fully validated form.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class TermsAgreeListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog termsDialog;

    TermsAgreeListener(final RegisterFragment referenceobj, final Dialog dialog) {
        reference = referenceobj;
        termsDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        termsDialog.dismiss();
        new PostalCodeTask(reference).execute();
    }

}
