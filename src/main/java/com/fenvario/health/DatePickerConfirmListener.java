/*
 * Confirms a date picked in a dialog. It closes the dialog, stores the date in the activity as a
 * year-month-day string built through syncClient, and shows the display form of that string in the
 * date field.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class DatePickerConfirmListener implements View.OnClickListener {
    final InsulinometerActivity activity;
    final AlertDialog alertDialog;
    final DatePicker datePicker1;

    DatePickerConfirmListener(InsulinometerActivity insulinometeractivity, AlertDialog alertdialog, DatePicker datepicker) {
        super();
        activity = insulinometeractivity;
        alertDialog = alertdialog;
        datePicker1 = datepicker;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
        // DatePicker months count from zero, so month index 2 becomes 3 before padTwoDigits
        // formats it; the day needs no shift.
        activity.recordDate = datePicker1.getYear()
                + "-"
                + activity.syncClient.padTwoDigits(datePicker1.getMonth() + 1)
                + "-"
                + activity.syncClient.padTwoDigits(datePicker1.getDayOfMonth());
        activity.dateLabel = activity.syncClient.toDisplayDate(activity.recordDate);
        activity.dateInput.setText(activity.dateLabel);
    }
}
