/*
 * Rewrites the urine albumin field in place when its unit radio changes. The current number is
 * passed through the unitConverter method tied to whichever of the two radios is now checked.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class LipidUnitListener implements RadioGroup.OnCheckedChangeListener {

    final LaboratoryFragment form;

    LipidUnitListener(LaboratoryFragment laboratoryFragment) {
        form = laboratoryFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (form.urineAlbuminMgMmolRadio.isChecked()) {
            // An empty field is skipped. The converted double is written back in Double.toString
            // form, so 3.0 becomes "3.0".
            if (!form.urineAlbuminInput.getText().toString().equals("")) {
                double urineAlbuminMgmmolValue = form.unitConverter.calciumMmolToMgdl(Double.parseDouble(form.urineAlbuminInput.getText().toString()));
                form.urineAlbuminInput.setText("" + urineAlbuminMgmmolValue);
            }
        } else if (form.urineAlbuminMgGRadio.isChecked()) {
            if (!form.urineAlbuminInput.getText().toString().equals("")) {
                double urineAlbuminMgdlValue = form.unitConverter.calciumMgdlToMmol(Double.parseDouble(form.urineAlbuminInput.getText().toString()));
                form.urineAlbuminInput.setText("" + urineAlbuminMgdlValue);
            }
        }
    }
}
