/*
 * Mirrors the centimetre height field into the feet field as whole feet and inches, written as
 * "feet.inches" rather than as decimal feet.
 */
package com.fenvario.health.dashboard;

import android.text.Editable;
import android.text.TextWatcher;

class HeightCmToFeetWatcher implements TextWatcher {

    final VitalSignsFragment owner;

    HeightCmToFeetWatcher(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read value from text field
        String cmHeightStr = owner.heightCmField.getText().toString();
        if (!cmHeightStr.equals("")) {
            double cm;
            try {
                cm = Double.parseDouble(cmHeightStr);
            } catch (NumberFormatException e) {
                // Partial input such as "." cannot be parsed, so the feet field keeps its last
                // value until the text is a number.
                return;
            }
            double feet = (cm / 2.54) / 12.0;

            String feetStr = Double.toString(feet);
            String[] heightArr = feetStr.split("\\.");
            int heightInt = Integer.parseInt(heightArr[0]);
            // The fractional foot becomes inches. For example, 170 cm is 5.577 ft, and 0.577 × 12
            // = 6.93, which rounds to 7, so the field shows "5.7".
            int remainInt = (int) Math.round((feet - (double) heightInt) * 12);
            // Rounding can reach 12. For example, 182.5 cm is 5.9875 ft, giving 11.85 in; this
            // carries into the feet and gives "6.0".
            if (remainInt == 12) {
                heightInt++;
                remainInt = 0;
            }
            // Update feet field
            owner.heightField.setText(heightInt + "." + remainInt);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
