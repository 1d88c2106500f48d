/*
 * Swaps which height field is shown: checked means centimetres, unchecked means feet.
 */
package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.CompoundButton;

class HeightUnitSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final VitalSignsFragment owner;

    HeightUnitSwitchListener(VitalSignsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // INVISIBLE rather than GONE keeps the hidden field's space in the layout. Neither field's
        // text is cleared, so switching back shows the last value.
        if (isChecked) {
            // Show cm input field
            owner.heightField.setVisibility(View.INVISIBLE);
            owner.heightCmField.setVisibility(View.VISIBLE);
        } else {
            // Show ft input field
            owner.heightField.setVisibility(View.VISIBLE);
            owner.heightCmField.setVisibility(View.INVISIBLE);

        }
    }
}
