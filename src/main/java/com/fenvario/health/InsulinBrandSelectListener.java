/*
 * Closes the dialog and, for the slot named by title, puts the saved insulin type back and shows
 * the saved brand suffix in that slot's field.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class InsulinBrandSelectListener implements View.OnClickListener {
    final InsulinometerActivity activity;
    final Dialog alertDialog;
    final String title;

    InsulinBrandSelectListener(InsulinometerActivity insulinometeractivity, Dialog dialog, String title) {
        super();
        activity = insulinometeractivity;
        alertDialog = dialog;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
        // Titles are the ones InsulinTypeItemListener passes to showConfirmDialog, matched
        // ignoring case; an unknown title only closes the dialog. isLoaded and insulinTypeId are
        // left as they are, so later picks are still compared with the saved record.
        if(title.equalsIgnoreCase("First Insulin Type")) {
            activity.insulinType1 = activity.savedInsulinType1;
            activity.insulinType1Input.setText(activity.insulinTypeSuffix1);
        } else if(title.equalsIgnoreCase("Second Insulin Type")) {
            activity.insulinType2 = activity.savedInsulinType2;
            activity.insulinType2Input.setText(activity.insulinTypeSuffix2);
        } else if(title.equalsIgnoreCase("Third Insulin Type")) {
            activity.insulinType3 = activity.savedInsulinType3;
            activity.insulinType3Input.setText(activity.insulinTypeSuffix3);
        }
        else if(title.equalsIgnoreCase("Fourth Insulin Type")) {
            activity.insulinType4 = activity.savedInsulinType4;
            activity.insulinType4Input.setText(activity.insulinTypeSuffix4);
        }
    }
}
