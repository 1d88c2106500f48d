/*
 * Click handler that only dismisses the dialog it was built with; the InsulinResultActivity screen
 * is left as it is.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final InsulinResultActivity activity;
    final Dialog dialog;

    DialogDismissListener(InsulinResultActivity result, Dialog dialog) {
        activity = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
