/*
 * Starts MedicalImagesHistoryActivity from the upload form with an explicit intent. The current
 * activity is not finished, so pressing back returns to the form as it was.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

/**
 * Opens the medical images history screen.
 * 
 */
class OpenHistoryListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    OpenHistoryListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        Intent historyIntent = new Intent (activity, MedicalImagesHistoryActivity.class);
        activity.startActivity (historyIntent);
    }
}
