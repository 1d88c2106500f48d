/*
 * Fills the pound field from the kilogram field while kg mode is active.
 */
package com.fenvario.health.dashboard;

import android.text.Editable;
import android.text.TextWatcher;
import java.util.Locale;

class WeightKgToLbWatcher implements TextWatcher {

    final VitalSignsFragment owner;

    WeightKgToLbWatcher(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable updatableLb) {
        // Runs only when lbsCheckBox is unchecked, while WeightLbToKgWatcher acts only when it is
        // checked, so the two never convert in the same mode. The kg field is read again here
        // instead of using the Editable passed in.
        if(!owner.lbsCheckBox.isChecked()){
            // Read value from text field
            String kgWeightStr = owner.weightKgField.getText().toString();
            if(!kgWeightStr.equals("")){
                // Convert kg to lb
                Double kg;
                try {
                    kg = Double.parseDouble(kgWeightStr);
                } catch (NumberFormatException e) {
                    // Partial input such as "." or "-"; wait for more characters
                    return;
                }
                // Uses 2.2 lb per kg: 70 kg gives 154.00, formatted with Locale.US so the decimal
                // mark is a period.
                Double lb = kg*2.2;
                // Update lb field
                owner.weightLbsField.setText(String.format(Locale.US, "%.2f", lb));
            }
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
