/*
 * Starts a history search. When the network check passes and a specialty has been picked, it runs
 * MedicalImagesFetchTask for the history activity; otherwise it reports which condition failed.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Listens for click on search button in the history page.
 * 
 */
class SearchHistoryClickListener implements View.OnClickListener
{
    final MedicalImagesHistoryActivity activity;

    SearchHistoryClickListener (MedicalImagesHistoryActivity medicalimageshistoryactivity)
    {
        activity = medicalimageshistoryactivity;
    }

    public void onClick (View view)
    {
        // checking whether device is connected to network;
        if (activity.connectionChecker.isNetworkAvailable())
        {
            // The network is checked first, so an offline user sees the no-internet message even
            // when no specialty is picked.
            if (!activity.specialtyField.getText ().toString ().equals (""))
            {
                // The task gets an empty argument array from here, so only the activity reference
                // is passed to it.
                new MedicalImagesFetchTask (activity).execute (new String[0]);
            }
            else
            {
                LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "Please select Specialty");
            }
        }
        else
        {
            LogDispatcher.dispatch (activity, activity.getResources ().getString (R.string.alertheader_str), activity.getResources ().getString (R.string.no_internet_str));
        }
    }
}
