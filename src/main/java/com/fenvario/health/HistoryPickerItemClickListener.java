/*
 * Copies a tapped list row into the history screen's specialty field and then closes the picker
 * dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Capture the selected item from the list specified in options dialog.
 * 
 */
class HistoryPickerItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalImagesHistoryActivity activity;
    final String title;
    final Dialog dialog;

    HistoryPickerItemClickListener (MedicalImagesHistoryActivity medicalimageshistoryactivity, String title, Dialog dialog)
    {
        activity = medicalimageshistoryactivity;
        this.title = title;
        this.dialog = dialog;
    }

    public void onItemClick (AdapterView adapterview, View view, int position, long id)
    {

        // Only the "Specialty" title, compared ignoring case, writes a value; for any other title
        // the row is ignored but the dialog still closes.
        if (title.equalsIgnoreCase ("Specialty"))
        {
            // The cast needs the adapter to hold String items; any other item type throws
            // ClassCastException here.
            activity.specialtyField.setText ((java.lang.String) adapterview.getItemAtPosition (position));
        }

        dialog.dismiss ();
    }
}
