/*
 * Warns when the third dose field tops savedInsulinUnits3, the third dose of the last record, by
 * more than 6 units. It runs after every edit but checks only while isLoaded is true, with a
 * non-empty, non-zero saved value and a filled field. It raises a LogDispatcher alert and leaves
 * the entry as typed.
 */
package com.fenvario.health;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvario.health.log.LogDispatcher;

class ThirdInsulinUnitWatcher implements TextWatcher {
    final InsulinometerActivity activity;

    ThirdInsulinUnitWatcher(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        double prevUnit = 0, currPrevUnit = 0;
        if (activity.isLoaded) {
            if (activity.savedInsulinUnits3 != null && !activity.savedInsulinUnits3.equals("")) {
                prevUnit = Double.parseDouble(activity.savedInsulinUnits3);
                if (prevUnit != 0) {
                    String currPrevUnitStr = activity.insulinUnits3Input.getText().toString();
                    if (!currPrevUnitStr.equals("")) {
                        currPrevUnit = Double.parseDouble(currPrevUnitStr);
                        // The cutoff is saved plus 6. A saved 12 gives 18, so 19 alerts, 18
                        // passes, and no lower dose alerts.
                        double difference = prevUnit + 6;
                        if (currPrevUnit > difference) {
                            LogDispatcher.dispatch(activity, "Insulin Units Adjustment", "Previously you were using " + prevUnit + " units of insulin and currently it is " + currPrevUnit + " units which is not recommended, please verify before processing.");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
