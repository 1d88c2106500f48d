/*
 * Shows the blood pressure fragment's advice text in its info dialog; the field is read on each
 * click, so the current advice appears.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ReadClickListener implements View.OnClickListener {
    final MyBloodPressureFragment fragment;

    ReadClickListener(MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.showInfoDialog(fragment.advice);
    }
}
