/*
 * Closes the dialog handed in at construction when the view is clicked, and leaves the activity's
 * form fields as they were, so nothing is selected.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

/**
 * Provides functionality to dismiss options dialogs without selection.
 * 
 */
class DismissListener implements View.OnClickListener
{
    final Dialog dialog;
    final MedicalImagesActivity activity;

    DismissListener (MedicalImagesActivity medicalimagesactivity, Dialog dialog)
    {
        activity = medicalimagesactivity;
        this.dialog = dialog;
    }

    public void onClick (View view)
    {
        dialog.dismiss ();
    }
}
