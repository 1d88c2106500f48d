/*
 * On click, sets insulinTypeTag to "Typeofinsulin1" first, so the tag is set even when offline. It
 * then starts InsulinBrandLoadTask when the network is up, or shows the no-internet alert.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class InsulinTypeClickListener implements View.OnClickListener {
    final InsulinometerActivity activity;

    InsulinTypeClickListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.insulinTypeTag = "Typeofinsulin1";
        boolean connected = activity.networkChecker.isNetworkAvailable();
        if (connected) {
            new InsulinBrandLoadTask(activity).execute(new String[0]);
        } else {
            LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), activity.getString(R.string.no_internet_str));
        }
    }
}
