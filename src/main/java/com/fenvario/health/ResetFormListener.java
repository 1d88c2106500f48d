/*
 * Dialog button handler that starts the camera through MedicalImagesActivity.launchCamera and then
 * closes the dialog it was created with.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

/**
 * Listens for selection on camera capture option from dialog.
 * 
 */
class ResetFormListener implements View.OnClickListener
{
    final Dialog dialog;
    final MedicalImagesActivity activity;

    ResetFormListener (MedicalImagesActivity medicalimagesactivity, Dialog dialog)
    {
        activity = medicalimagesactivity;
        this.dialog = dialog;
    }

    public void onClick (View view)
    {
        // The camera is launched first, and the dialog is closed afterwards on the same click.
        activity.launchCamera ();
        dialog.dismiss ();
    }
}
