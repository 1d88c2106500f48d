/*
 * Converts the uric acid and homocysteine fields in place when the uric acid unit radio changes.
 * Each field goes through its own unitConverter method, chosen by which radio is now checked.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class RenalUnitListener implements RadioGroup.OnCheckedChangeListener {

    final LaboratoryFragment form;

    RenalUnitListener(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (form.uricAcidUmolRadio.isChecked()) {
            // Empty fields are skipped one by one, so a blank uric acid value still lets
            // homocysteine convert. Unparseable text throws NumberFormatException, which is not
            // caught.
            if (!form.uricAcidInput.getText().toString().equals("")) {
                double uricAcidUmolValue = form.unitConverter.ureaMmolToMgdl(Double.parseDouble(form.uricAcidInput.getText().toString()));
                // Written back without rounding, in Double.toString form, so 0.357 stays "0.357".
                form.uricAcidInput.setText("" + uricAcidUmolValue);
            }

            if (!form.homocysteineInput.getText().toString().equals("")) {
                double homocysteineUmolValue = form.unitConverter.creatinineMmolToMgdlFactor(Double.parseDouble(form.homocysteineInput.getText().toString()));
                form.homocysteineInput.setText("" + homocysteineUmolValue);
            }
        } else if (form.uricAcidMgdlRadio.isChecked()) {
            if (!form.uricAcidInput.getText().toString().equals("")) {
                double uricAcidMgdlValue = form.unitConverter.ureaMgdlToMmol(Double.parseDouble(form.uricAcidInput.getText().toString()));
                form.uricAcidInput.setText("" + uricAcidMgdlValue);
            }

            if (!form.homocysteineInput.getText().toString().equals("")) {
                double homocysteineMgdlValue = form.unitConverter.uricAcidMgdlToMmol(Double.parseDouble(form.homocysteineInput.getText().toString()));
                form.homocysteineInput.setText("" + homocysteineMgdlValue);
            }
        }
    }
}
