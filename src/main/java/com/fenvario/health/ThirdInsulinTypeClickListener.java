/*
 * Starts the insulin brand download for the third insulin slot when a network is available.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class ThirdInsulinTypeClickListener implements android.view.View.OnClickListener {
    final com.fenvario.health.InsulinometerActivity activity;

    ThirdInsulinTypeClickListener(com.fenvario.health.InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    public void onClick(View view) {
    	// The tag must be set before the task starts, because InsulinTypeItemListener reads it
    	// after the download to pick the slot the chosen brand fills.
    	activity.insulinTypeTag = "Typeofinsulin3";
        // Offline, no request starts and only an alert is shown.
        if(activity.networkChecker.isNetworkAvailable()) {
            (new InsulinBrandLoadTask(activity)).execute(new String[0]);
        } else {
            LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), activity.getString(R.string.no_internet_str));
        }
    }
}
