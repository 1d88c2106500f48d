/*
 * Handles one button of a choice dialog in AskQuestionFragment: it asks the fragment to open its
 * gallery picker, then closes the dialog passed in at construction.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

    final AskQuestionFragment owner;

    final Dialog dialog;

    CancelDialogClickListener(AskQuestionFragment owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openGalleryPicker();
        // Dismiss dialog
        dialog.dismiss();
    }
}
