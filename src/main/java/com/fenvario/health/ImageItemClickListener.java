package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for click on items placed in Image list.
 * 
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalImagesActivity activity;

    ImageItemClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    /**
     * Tapping a row offers deletion of the entry at the adapter position.
     */
    public void onItemClick (AdapterView adapterview, View view, int position, long id)
    {
        activity.showDeleteDialog (position);
    }
}
