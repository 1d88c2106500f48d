/*
 * Gates the category picker on the specialty already chosen in the MedicalImagesActivity form. The
 * category options dialog opens only for two specialties, and every other state is reported
 * through LogDispatcher.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Listens for selection on category field.
 * 
 */
class CategoryClickListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    CategoryClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        if (!activity.specialtyField.getText ().toString ().equals (""))
        {
            // Matching ignores case, so "radiology" also passes; any other non-empty specialty
            // gets the no-category message.
            if (activity.specialtyField.getText ().toString ().equalsIgnoreCase ("Radiology") || activity.specialtyField.getText ().toString ().equalsIgnoreCase ("Medical Reports"))
            {
                // MedicalImagesPickerItemClickListener compares this title to decide that the
                // picked row goes into the category field.
                activity.showOptionsDialog (activity.getString (R.string.tag_category));
            }
            else
            {
                LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "There is no Category");
            }
        }
        else
        {
            LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "Please select Specialty");
        }
    }
}
