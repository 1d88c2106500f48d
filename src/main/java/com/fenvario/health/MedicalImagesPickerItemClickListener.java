/*
 * Writes the row picked in the options dialog into the specialty, category or sub category field
 * of MedicalImagesActivity, choosing the field by the dialog title. It also clears the fields that
 * depend on the one that changed, so the form never keeps a category left from an earlier
 * specialty.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for selection on items specified in options dialog.
 * 
 */
class MedicalImagesPickerItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalImagesActivity activity;
    final String title;
    final Dialog dialog;

    MedicalImagesPickerItemClickListener (MedicalImagesActivity medicalimagesactivity, String title, Dialog dialog)
    {
        activity = medicalimagesactivity;
        this.title = title;
        this.dialog = dialog;
    }

    public void onItemClick (AdapterView adapterview, View view, int position, long id)
    {

        // Titles are compared ignoring case with the same resources and literal that the click
        // listeners pass to showOptionsDialog. An unknown title fills nothing, but the dialog
        // still closes.
        if (title.equalsIgnoreCase (activity.getString (R.string.tag_specialty)))
        {
            activity.specialtyField.setText ((java.lang.String) adapterview.getItemAtPosition (position));
            // A new specialty clears both lower levels; for example, after "Xrays" was picked,
            // choosing another specialty empties category and sub category.
            activity.categoryField.setText ("");
            activity.subCategoryField.setText ("");
        }
        else if (title.equalsIgnoreCase (activity.getString (R.string.tag_category)))
        {
            activity.categoryField.setText ((java.lang.String) adapterview.getItemAtPosition (position));
            // A new category clears only the sub category; the specialty is kept.
            activity.subCategoryField.setText ("");
        }
        else if (title.equalsIgnoreCase ("Sub Category"))
        {
            activity.subCategoryField.setText ((java.lang.String) adapterview.getItemAtPosition (position));
        }
        dialog.dismiss ();
    }
}
