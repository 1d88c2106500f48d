/*
 * On click, closes its dialog first and then asks InsulinResultActivity to show glucose advice, so
 * the advice appears after the dialog is gone.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class DialogRefreshClickListener implements View.OnClickListener {
    final InsulinResultActivity activity;
    final Dialog dialog;

    DialogRefreshClickListener(InsulinResultActivity result, Dialog dialog) {
        activity = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showGlucoseAdvice();
    }
}
