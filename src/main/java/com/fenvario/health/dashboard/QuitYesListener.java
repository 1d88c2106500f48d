/*
 * Confirms leaving registration. It closes the prompt, starts the login activity and finishes the
 * hosting activity, so pressing back does not return to the form.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvario.health.LoginActivity;

class QuitYesListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final Dialog dialogRef;

    QuitYesListener(final RegisterFragment registerReference, final Dialog confirmQuitDialog) {
        reference = registerReference;
        dialogRef = confirmQuitDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed while the activity is still alive, before finish() tears down its window.
        dialogRef.dismiss();
        final Intent intent = new Intent(reference.getActivity(),
        LoginActivity.class);
        reference.startActivity(intent);
        reference.getActivity().finish();

    }

}
