/*
 * Accepts the picked birth date. It builds a year-month-day string, stores it and a display form
 * on the fragment, shows the display form in the field and closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class DobOkListener implements View.OnClickListener {

    private final RegisterFragment reference;
    private final AlertDialog dobDialog;
    private final DatePicker dobPickerView;

    DobOkListener(final RegisterFragment registerReference, final DatePicker dobPicker, final AlertDialog dialog) {
        reference = registerReference;
        dobPickerView = dobPicker;
        dobDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months run from 0 to 11, hence the +1. For example, a picker month of 2
        // becomes 3 for March before the helper pads it.
        reference.dobRaw = dobPickerView.getYear() + "-"
                           + reference.dateHelper.padTwoDigits(dobPickerView.getMonth() + 1) + "-"
                           + reference.dateHelper.padTwoDigits(dobPickerView.getDayOfMonth());
        // The display form is derived from dobRaw, so the raw value must be assigned first.
        reference.dobFormatted = reference.dateHelper.toDisplayDate(reference.dobRaw);
        reference.dobField.setText(reference.dobFormatted);
        dobDialog.dismiss();
    }

}
