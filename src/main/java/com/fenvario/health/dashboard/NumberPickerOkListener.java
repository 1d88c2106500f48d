package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.NumberPicker;

class NumberPickerOkListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    final NumberPicker numberPicker;

    NumberPickerOkListener(VitalSignsFragment owner, NumberPicker numberPicker) {
        super();
        this.owner = owner;
        this.numberPicker = numberPicker;
    }

    @Override
    public void onClick(View v) {
        // Copies the picker value into sbpField and closes owner.dialog, which must be the
        // dialog holding this picker.
        owner.sbpField.setText(String.valueOf(numberPicker.getValue()));
        owner.dialog.dismiss();
    }
}
