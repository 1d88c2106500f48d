/*
 * Confirms removal of one image entry: it deletes the entry at the index captured when the dialog
 * was built, refreshes the list adapter, and then closes the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

/**
 * Listens for removal of image from list.
 * 
 */
class RemoveImageListener implements View.OnClickListener
{
    final Dialog dialog;
    final int position;
    final MedicalImagesActivity activity;

    RemoveImageListener (MedicalImagesActivity medicalimagesactivity, int index, Dialog dialog)
    {
        activity = medicalimagesactivity;
        position = index;
        this.dialog = dialog;
    }

    public void onClick (View view)
    {
        // The index was fixed at construction; if imageEntries has fewer items by now, remove
        // throws IndexOutOfBoundsException.
        activity.imageEntries.remove (position);
        // The adapter must be notified, or the list keeps showing the removed row.
        activity.imageListAdapter.notifyDataSetChanged ();
        dialog.dismiss ();
    }
}
