/*
 * Dialog button handler that opens the gallery through MedicalImagesActivity.launchGallery and
 * then closes the dialog it was created with.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

/**
 * Listens for selection on gallery option from dialog.
 * 
 */
class ResetDialogListener implements View.OnClickListener
{
    final Dialog dialog;
    final MedicalImagesActivity activity;

    ResetDialogListener (MedicalImagesActivity medicalimagesactivity, Dialog dialog)
    {
        activity = medicalimagesactivity;
        this.dialog = dialog;
    }

    public void onClick (View view)
    {
        // The gallery is launched first, and the dialog is closed afterwards on the same click.
        activity.launchGallery ();
        dialog.dismiss ();
    }
}
