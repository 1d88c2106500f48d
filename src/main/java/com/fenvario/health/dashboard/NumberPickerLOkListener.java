package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.NumberPicker;

class NumberPickerLOkListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    final NumberPicker numberPickerL;

    NumberPickerLOkListener(VitalSignsFragment owner, NumberPicker numberPickerL) {
        super();
        this.owner = owner;
        this.numberPickerL = numberPickerL;
    }

    @Override
    public void onClick(View v) {
        // Same as NumberPickerOkListener but for dbpField; it relies on owner.dialog being
        // the dialog that holds numberPickerL.
        owner.dbpField.setText(String.valueOf(numberPickerL.getValue()));
        owner.dialog.dismiss();
    }
}
