/*
 * Converts the four lipid fields (HDL-C, LDL-C, total cholesterol and triglycerides) in place when
 * the cholesterol unit radio changes. Each non-empty field is parsed, passed through a
 * unitConverter method and written back. Empty fields are skipped one by one, so a partly filled
 * form converts only what it holds.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

class MeasureUnitListener implements RadioGroup.OnCheckedChangeListener {

    final LaboratoryFragment owner;

    MeasureUnitListener(LaboratoryFragment laboratoryFragment) {
        owner = laboratoryFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Branch for the mmol radio: results are written as full doubles with no rounding, so
        // 1.2934 stays "1.2934".
        if (owner.cholesterolMmolRadio.isChecked()) {

            if (!owner.hdlcInput.getText().toString().equals("")) {
                // Text that Double.parseDouble cannot read throws NumberFormatException, which is
                // not caught, so the later fields in this branch are left unconverted.
                double cholestrolMgdlValue = owner.unitConverter.cholesterolMgdlToMmol(Double.parseDouble(owner.hdlcInput.getText().toString()));
                owner.hdlcInput.setText("" + cholestrolMgdlValue);
            }

            if (!owner.ldlcInput.getText().toString().equals("")) {
                double cholestrolMgdlValue = owner.unitConverter.ldlMgdlToMmol(Double.parseDouble(owner.ldlcInput.getText().toString()));
                owner.ldlcInput.setText("" + cholestrolMgdlValue);
            }

            if (!owner.totalCholesterolInput.getText().toString().equals("")) {
                double cholestrolMgdlValue = owner.unitConverter.cholesterolMgdlToMmol(Double.parseDouble(owner.totalCholesterolInput.getText().toString()));
                owner.totalCholesterolInput.setText("" + cholestrolMgdlValue);
            }

            if (!owner.triglyceridesInput.getText().toString().equals("")) {
                double triglyceridesMgdlValue = owner.unitConverter.creatinineMicromolToMmol(Double.parseDouble(owner.triglyceridesInput.getText().toString()));
                owner.triglyceridesInput.setText("" + triglyceridesMgdlValue);
            }
        } else if (owner.cholesterolMgdlRadio.isChecked()) {

            if (!owner.hdlcInput.getText().toString().equals("")) {
                double cholestrolMmolValue = owner.unitConverter.cholesterolMmolToMgdl(Double.parseDouble(owner.hdlcInput.getText().toString()));
                owner.hdlcInput.setText("" + Math.round(cholestrolMmolValue));
            }

            if (!owner.ldlcInput.getText().toString().equals("")) {
                double cholestrolMmolValue = owner.unitConverter.ldlMmolToMgdl(Double.parseDouble(owner.ldlcInput.getText().toString()));
                owner.ldlcInput.setText("" + Math.round(cholestrolMmolValue));
            }

            if (!owner.totalCholesterolInput.getText().toString().equals("")) {
                double cholestrolMmolValue = owner.unitConverter.cholesterolMmolToMgdl(Double.parseDouble(owner.totalCholesterolInput.getText().toString()));
                owner.totalCholesterolInput.setText("" + Math.round(cholestrolMmolValue));
            }

            // Triglycerides use their own converter calls, separate from the three cholesterol
            // fields above.
            if (!owner.triglyceridesInput.getText().toString().equals("")) {
                double triglyceridesMmolValue = owner.unitConverter.creatinineMgdlToMicromol(Double.parseDouble(owner.triglyceridesInput.getText().toString()));
                owner.triglyceridesInput.setText("" + Math.round(triglyceridesMmolValue));
            }
        }
    }
}
