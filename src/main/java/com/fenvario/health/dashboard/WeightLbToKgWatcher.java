/*
 * Fills the kilogram field from the pound field while lb mode is active, the reverse of
 * WeightKgToLbWatcher.
 */
package com.fenvario.health.dashboard;

import android.text.Editable;
import android.text.TextWatcher;
import java.util.Locale;

class WeightLbToKgWatcher implements TextWatcher {

    final VitalSignsFragment owner;

    WeightLbToKgWatcher(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable updatableKg) {
        // Runs only when lbsCheckBox is checked. Empty text is skipped, and unparseable text is
        // caught, leaving the kg field unchanged.
        if(owner.lbsCheckBox.isChecked()){
            // Read value from text field
            String lbWeightStr = owner.weightLbsField.getText().toString();
            if(!lbWeightStr.equals("")){
                try {
                // Convert lb to kg
                Double lb =Double.parseDouble(lbWeightStr);
                // Divides by the same 2.2 factor: 154 lb gives "70.00", written with a period
                // through Locale.US.
                Double kg = lb/2.2;
                // Update kg field
                owner.weightKgField.setText(String.format(Locale.US, "%.2f", kg));
                } catch (NumberFormatException e) {
                    // Incomplete or unparseable input; leave kg field as is.
                }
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
