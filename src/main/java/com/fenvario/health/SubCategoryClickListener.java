package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

/**
 * Listens for selection on subcategory field.
 * 
 */
class SubCategoryClickListener implements View.OnClickListener
{
    final MedicalImagesActivity activity;

    SubCategoryClickListener (MedicalImagesActivity medicalimagesactivity)
    {
        activity = medicalimagesactivity;
    }

    public void onClick (View view)
    {
        if (!activity.categoryField.getText ().toString ().equals (""))
        {
            // Only Xrays, MRI Scans and CT Scan have subcategories, compared ignoring case. The
            // "Sub Category" title must match the literal in MedicalImagesPickerItemClickListener.
            if (activity.categoryField.getText ().toString ().equalsIgnoreCase ("Xrays") || activity.categoryField.getText ().toString ().equalsIgnoreCase ("MRI Scans") || activity.categoryField.getText ().toString ().equalsIgnoreCase ("CT Scan"))
            {
                activity.showOptionsDialog ("Sub Category");
            }
            else
            {
                LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "There is no Sub Category");
            }
        }
        else
        {
            LogDispatcher.dispatch (activity, activity.getString (R.string.alertheader_str), "Please select category");
        }
    }
}
