/*
 * Deletes the activity's security-pin file, shows an alert that the pin was removed, and hides the
 * remove button. The alert and hiding happen whatever the delete call reports. INVISIBLE keeps the
 * button's layout space.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class RemovePinClickListener implements View.OnClickListener {

    final LockFenvaRioActivity activity;

    RemovePinClickListener(LockFenvaRioActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.securityPinFile.delete();
        LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), "Your security pin has been removed");
        activity.removePinButton.setVisibility(View.INVISIBLE);
    }
}
