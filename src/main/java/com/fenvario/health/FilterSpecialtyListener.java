/*
 * Opens the specialty picker on the history screen. The "Specialty" title must match the literal
 * that HistoryPickerItemClickListener checks before it fills the specialty field.
 */
package com.fenvario.health;

import android.view.View;

/**
 * Listens for selection on specialty field.
 * 
 */
class FilterSpecialtyListener implements View.OnClickListener
{
    final MedicalImagesHistoryActivity activity;

    FilterSpecialtyListener (MedicalImagesHistoryActivity medicalimageshistoryactivity)
    {
        activity = medicalimageshistoryactivity;
    }

    public void onClick (View view)
    {
        activity.showSpecialtyDialog ("Specialty");
    }
}
