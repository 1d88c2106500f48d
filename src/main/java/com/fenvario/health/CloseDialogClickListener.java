/*
 * Dismisses the dialog it was built with when the bound view is clicked, leaving the login
 * activity that created it open.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final Dialog dialog;

    CloseDialogClickListener(LoginActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
