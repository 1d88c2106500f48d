package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Listens for clicks on the add image button.
 * 
 */
class AddImageClickListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    AddImageClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        // At most 3 images. With 3 or more, only the alert is shown.
        if (activity.imageEntries.size () >= 3)
        {
            LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "You can save only 3 images at a time");
        }
        else
        {
            // A specialty is required before adding. Once set, the camera or gallery choice opens.
            if (!activity.specialtyField.getText ().toString ().equals (""))
            {
                activity.showHomeMenuDialog ();
            }
            else
            {
                LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "Please select Specialty");
            }
        }
    }
}
