/*
 * Writes the date chosen in the picker into the edit-profile activity, as a dashed year-month-day
 * string in dob and as a display form in dobField, then closes the dialog.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class DatePickerConfirmClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DatePicker picker;
    final EditProfileActivity activity;

    DatePickerConfirmClickListener(EditProfileActivity activity, DatePicker picker, AlertDialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months run 0 to 11, so March arrives as 2 and is written as 3 before padding.
        activity.dob = (picker.getYear()) + "-"
                + activity.database.padTwoDigits((picker.getMonth() + 1)) + "-"
                + activity.database.padTwoDigits(picker.getDayOfMonth());
        activity.savedTag = activity.database.toDisplayDate(activity.dob);
        activity.dobField.setText(activity.savedTag);
        dialog.dismiss();
    }
}
