package com.fenvario.health;

import android.view.View;

/**
 * Listens for selection on specialty field.
 * 
 */
class SpecialtyClickListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    SpecialtyClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        // The dialog title is tag_specialty. MedicalImagesPickerItemClickListener compares against the same
        // string to decide which field to fill.
        activity.showOptionsDialog (activity.getString (R.string.tag_specialty));
    }
}
