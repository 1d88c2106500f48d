/*
 * Commits the date chosen in the lab scheduler's date picker. It builds a year-month-day string,
 * converts it for display, and writes both into the pair of fields that match the hint string it
 * was created with. The hint is compared, ignoring case, against five resource strings in turn. A
 * hint that matches none of them leaves every field untouched, but it still sets the activity's
 * shared reminderTitle and reminderSubtitle and closes the dialog.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class DateSelectConfirmListener implements View.OnClickListener {

    final LabSchedulerActivity activity;
    final DatePicker datePicker;
    final String fieldHint;
    final AlertDialog dialog;

    DateSelectConfirmListener(LabSchedulerActivity activity, DatePicker datePicker, String fieldHint, AlertDialog dialog){
        this.activity = activity;
        this.datePicker = datePicker;
        this.fieldHint = fieldHint;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // DatePicker months are zero-based, so one is added before formatting: March arrives as 2
        // and is written as 2 + 1 = 3.
        activity.reminderTitle = datePicker.getYear() + "-" + activity.labReminderManager.padTwoDigits(datePicker.getMonth() + 1) + "-" + activity.labReminderManager.padTwoDigits(datePicker.getDayOfMonth());
        activity.reminderSubtitle = activity.labReminderManager.toDisplayDate(activity.reminderTitle);

        // The input view shows the display form, while the matching Value field keeps the
        // year-month-day form that SaveLabSchedulerClickListener stores and passes to
        // getReminderMillis.
        if (fieldHint.equalsIgnoreCase(activity.getString(R.string.hba1c_hint))) {
            activity.hba1cDateInput.setText(activity.reminderSubtitle);
            activity.hba1cDateValue = activity.reminderTitle;
        } else if (fieldHint.equalsIgnoreCase(activity.getString(R.string.fastingbloodglucose_hint))) {
            activity.fastingBgDateInput.setText(activity.reminderSubtitle);
            activity.fastingBgDateValue = activity.reminderTitle;
        } else if (fieldHint.equalsIgnoreCase(activity.getString(R.string.ldlc_hint))) {
            activity.lipogramDateInput.setText(activity.reminderSubtitle);
            activity.lipogramDateValue = activity.reminderTitle;
        } else if (fieldHint.equalsIgnoreCase(activity.getString(R.string.creatinine_hint))) {
            activity.creatinineDateInput.setText(activity.reminderSubtitle);
            activity.creatinineDateValue = activity.reminderTitle;
        } else if (fieldHint.equalsIgnoreCase(activity.getString(R.string.urinealbu_hint))) {
            activity.acrDateInput.setText(activity.reminderSubtitle);
            activity.acrDateValue = activity.reminderTitle;
        }

        // Dismissal comes last, after the fields are written, and it happens whether or not the
        // hint matched.
        dialog.dismiss();
    }
}
