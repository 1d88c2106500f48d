package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

/**
 * RenalToDateClickListener - Onclick listener for the to date field of the list
 * of charts availble
 *
 */
class RenalToDateClickListener implements View.OnClickListener {

    final RenalChartFragment fragment;

    RenalToDateClickListener(RenalChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A to date can be picked only after a from date, because the OK listener parses fromDate
        // to compare the range. Without a from date an alert is shown.
        if (!"".equals(fragment.fromDate)) {
            fragment.pickingFromDate = false;
             fragment.showDateDialog(fragment.pickingFromDate);
        } else {
            // Need to pick the from date first
            LogDispatcher.dispatch(fragment.getActivity(),
                    fragment.getResources().getString(R.string.alertheader_str),
                    fragment.getResources().getString(R.string.fromdatefirst_str));
        }
    }
}
