/*
 * Shows the glucose fragment's diagnosisText in its info dialog; the field is read on each click,
 * so the latest text appears.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class SecondReadClickListener implements View.OnClickListener {
    final MyGlucoseFragment fragment;

    SecondReadClickListener(MyGlucoseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoDialog(fragment.diagnosisText);
    }
}
