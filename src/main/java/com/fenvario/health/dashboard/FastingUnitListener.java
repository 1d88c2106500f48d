/*
 * Rewrites the creatinine field in place when its unit radio changes. The current number is passed
 * through the form's unitConverter method that belongs to whichever of the two radios is now
 * checked.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class FastingUnitListener implements RadioGroup.OnCheckedChangeListener {

    final LaboratoryFragment form;

    FastingUnitListener(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (form.creatinineUmolRadio.isChecked()) {
            // An empty field is left untouched. Non-numeric text makes Double.parseDouble throw
            // NumberFormatException, and nothing here catches it.
            if (!form.creatinineInput.getText().toString().equals("")) {
                double creatinineUmolValue = form.unitConverter.creatinineMmolToMicromol(Double.parseDouble(form.creatinineInput.getText().toString()));
                form.creatinineInput.setText("" + creatinineUmolValue);
            }
        } else if (form.creatinineMgdlRadio.isChecked()) {
            if (!form.creatinineInput.getText().toString().equals("")) {
                double creatinineMgdlValue = form.unitConverter.creatinineMicromolToMgdl(Double.parseDouble(form.creatinineInput.getText().toString()));
                form.creatinineInput.setText("" + creatinineMgdlValue);
            }
        }
    }
}
