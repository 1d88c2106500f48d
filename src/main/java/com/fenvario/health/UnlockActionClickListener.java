package com.fenvario.health;

import android.view.View;

class UnlockActionClickListener implements View.OnClickListener {

    final LockFenvaRioActivity activity;

    UnlockActionClickListener(LockFenvaRioActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands off to the activity, which validates and saves the security pin.
     */
    public void onClick(View v) {
        activity.saveSecurityPin();
    }
}
