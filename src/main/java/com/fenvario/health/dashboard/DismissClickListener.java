/*
 * Closes the dialog passed to the constructor whenever the view it is attached to is clicked.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AskQuestionFragment fragment;
    final Dialog dialog;

    DismissClickListener(final AskQuestionFragment fragment,
                         final Dialog dialog){
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog is closed; no answer or fragment state is changed here.
        dialog.dismiss();
    }

}
