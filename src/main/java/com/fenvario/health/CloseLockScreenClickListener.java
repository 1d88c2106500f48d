/*
 * Finishes the lock-screen activity when the bound view is clicked, returning the user to whatever
 * activity lies beneath it.
 */
package com.fenvario.health;

import android.view.View;

class CloseLockScreenClickListener implements View.OnClickListener {

    final LockFenvaRioActivity activity;

    CloseLockScreenClickListener(LockFenvaRioActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
