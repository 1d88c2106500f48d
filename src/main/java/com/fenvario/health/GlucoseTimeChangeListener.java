package com.fenvario.health;

import android.view.View;
import android.widget.RadioGroup;

/**
 * The number of glucose readings fixes the allowed injection counts and clears fields the new
 * choice no longer uses.
 */
class GlucoseTimeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final InsulinometerActivity activity;

    GlucoseTimeChangeListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One reading allows only one injection a day. Times and sugars of readings 2 and 3 are
        // cleared.
        if (checkedId == R.id.gtrdo1) {
            activity.glucoseLayout1.setVisibility(View.VISIBLE);
            activity.glucoseLayout2.setVisibility(View.GONE);
            activity.glucoseLayout3.setVisibility(View.GONE);
            activity.injectionCount1Radio.setEnabled(true);
            activity.injectionCount1Radio.setChecked(true);
            activity.injectionCount2Radio.setEnabled(false);
            activity.injectionCount2Radio.setChecked(false);
            activity.injectionCount3Radio.setEnabled(false);
            activity.injectionCount3Radio.setChecked(false);
            activity.injectionCount4Radio.setEnabled(false);
            activity.injectionCount4Radio.setChecked(false);
            activity.glucoseTime2Input.setText("");
            activity.bloodSugar2Input.setText("");
            activity.bloodSugar2Input.clearFocus();
            activity.glucoseTime3Input.setText("");
            activity.bloodSugar3Input.setText("");
            activity.bloodSugar3Input.clearFocus();
        } else if (checkedId == R.id.gtrdo2) {
            activity.glucoseLayout1.setVisibility(View.VISIBLE);
            activity.glucoseLayout2.setVisibility(View.VISIBLE);
            activity.glucoseLayout3.setVisibility(View.GONE);
            activity.injectionCount1Radio.setEnabled(false);
            activity.injectionCount1Radio.setChecked(false);
            activity.injectionCount2Radio.setEnabled(true);
            activity.injectionCount2Radio.setChecked(true);
            activity.injectionCount3Radio.setEnabled(false);
            activity.injectionCount3Radio.setChecked(false);
            activity.injectionCount4Radio.setEnabled(false);
            activity.injectionCount4Radio.setChecked(false);
            activity.glucoseTime1Input.setText("");
            activity.glucoseTime2Input.setText("");
            activity.glucoseTime3Input.setText("");
            activity.bloodSugar3Input.setText("");
            activity.bloodSugar3Input.clearFocus();
        } else if (checkedId == R.id.gtrdo3) {
            activity.glucoseLayout1.setVisibility(View.VISIBLE);
            activity.glucoseLayout2.setVisibility(View.VISIBLE);
            activity.glucoseLayout3.setVisibility(View.VISIBLE);
            activity.injectionCount1Radio.setEnabled(false);
            activity.injectionCount1Radio.setChecked(false);
            activity.injectionCount2Radio.setEnabled(false);
            activity.injectionCount2Radio.setChecked(false);
            activity.injectionCount3Radio.setEnabled(true);
            activity.injectionCount3Radio.setChecked(true);
            activity.injectionCount4Radio.setEnabled(true);
            activity.glucoseTime1Input.setText("");
            activity.glucoseTime2Input.setText("");
        } else {
            activity.glucoseLayout1.setVisibility(View.GONE);
            activity.glucoseLayout2.setVisibility(View.GONE);
            activity.glucoseLayout3.setVisibility(View.GONE);
        }
    }
}
