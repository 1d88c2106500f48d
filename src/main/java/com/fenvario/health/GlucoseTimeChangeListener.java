/*
 * Fits the glucose form to how many readings the user picks in the gtrdo group. Each of the three
 * choices shows the first one, two or three glucose rows and enables and checks only the matching
 * injection-count radio. It also clears inputs that belong to hidden or reset rows, so values
 * typed under an earlier choice do not carry over.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.RadioGroup;

class GlucoseTimeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final InsulinometerActivity activity;

    GlucoseTimeChangeListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One reading: the second and third rows are hidden, and their time and sugar inputs are
        // emptied and unfocused.
        if (checkedId == R.id.gtrdo1) {
            activity.llayout_gt1.setVisibility(View.VISIBLE);
            activity.llayout_gt2.setVisibility(View.GONE);
            activity.llayout_gt3.setVisibility(View.GONE);
            activity.rdo1.setEnabled(true);
            activity.rdo1.setChecked(true);
            activity.rdo2.setEnabled(false);
            activity.rdo2.setChecked(false);
            activity.rdo3.setEnabled(false);
            activity.rdo3.setChecked(false);
            activity.rdo4.setEnabled(false);
            activity.rdo4.setChecked(false);
            activity.glucoseTime2Input.setText("");
            activity.bloodSugar2Input.setText("");
            activity.bloodSugar2Input.clearFocus();
            activity.glucoseTime3Input.setText("");
            activity.bloodSugar3Input.setText("");
            activity.bloodSugar3Input.clearFocus();
        } else if (checkedId == R.id.gtrdo2) {
            activity.llayout_gt1.setVisibility(View.VISIBLE);
            activity.llayout_gt2.setVisibility(View.VISIBLE);
            activity.llayout_gt3.setVisibility(View.GONE);
            activity.rdo1.setEnabled(false);
            activity.rdo1.setChecked(false);
            activity.rdo2.setEnabled(true);
            activity.rdo2.setChecked(true);
            activity.rdo3.setEnabled(false);
            activity.rdo3.setChecked(false);
            activity.rdo4.setEnabled(false);
            activity.rdo4.setChecked(false);
            activity.glucoseTime1Input.setText("");
            activity.glucoseTime2Input.setText("");
            activity.glucoseTime3Input.setText("");
            activity.bloodSugar3Input.setText("");
            activity.bloodSugar3Input.clearFocus();
        } else if (checkedId == R.id.gtrdo3) {
            activity.llayout_gt1.setVisibility(View.VISIBLE);
            activity.llayout_gt2.setVisibility(View.VISIBLE);
            activity.llayout_gt3.setVisibility(View.VISIBLE);
            activity.rdo1.setEnabled(false);
            activity.rdo1.setChecked(false);
            activity.rdo2.setEnabled(false);
            activity.rdo2.setChecked(false);
            activity.rdo3.setEnabled(true);
            activity.rdo3.setChecked(true);
            activity.rdo4.setEnabled(true);
            activity.glucoseTime1Input.setText("");
            activity.glucoseTime2Input.setText("");
        } else {
            activity.llayout_gt1.setVisibility(View.GONE);
            activity.llayout_gt2.setVisibility(View.GONE);
            activity.llayout_gt3.setVisibility(View.GONE);
        }
    }
}
