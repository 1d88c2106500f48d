/*
 * Starts the upload of the attached images. An UploadImagesTask runs only when the network check
 * passes and imageEntries holds at least one entry; each failed check is reported through
 * LogDispatcher.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Handles uploading of selected images to the server.
 * 
 */
class UploadImagesClickListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    UploadImagesClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        // Checking whether device is connected to network;
        if (activity.connectionChecker.isNetworkAvailable())
        {
            // Checking whether user has attached any images
            if (activity.imageEntries.size () != 0)
            {
                // The task reads imageEntries itself, and on full success it clears the list and
                // the form fields.
                new UploadImagesTask (activity)
                        .execute ();
            }
            else
            {
                // An empty list gets this message instead of a task; the task would return 0 for
                // an empty list and report a failed upload.
                LogDispatcher.dispatch (activity,
                        activity.getResources ().getString (R.string.alertheader_str), "There is no images attached.");
            }
        }
        else
        {
            LogDispatcher.dispatch (activity,
                    activity.getResources ().getString (R.string.alertheader_str), activity
                            .getResources ().getString (
                                    R.string.no_internet_str));
        }

    }
}
