package com.fenvario.health.dashboard;

import android.view.View;

/**
 * RenalFromDateClickListener - Onclick listener for the from date field of the
 * list of charts availble
 *
 */
class RenalFromDateClickListener implements View.OnClickListener {

    final RenalChartFragment fragment;

    RenalFromDateClickListener(RenalChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the dialog opens, so the from picker is the one shown.
        fragment.pickingFromDate = true;
        fragment.showDateDialog(fragment.pickingFromDate);
    }
}
