/*
 * Handles taps on the end-date label, which needs a start date to be chosen first. With fdate set,
 * it opens the date dialog in end-date mode. Otherwise it passes an alert header and message to
 * LogDispatcher, and no dialog opens.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class CholesterolToDateClickListener implements View.OnClickListener {

    final CholesterolDashboardFragment fragment;

    CholesterolToDateClickListener(CholesterolDashboardFragment dashboard){
        this.fragment=dashboard;
    }

    @Override
    public void onClick(View v) {

        // fdate is the empty string until a start date is confirmed.
        if (!"".equals(fragment.fdate)) {
            fragment.frompick = false;
            fragment.showDateDialog(fragment.frompick);
        } else {
            String header = fragment.getResources().getString(R.string.alertheader_str);
            String content = fragment.getResources().getString(R.string.fromdatefirst_str);
            LogDispatcher.dispatch(fragment.getActivity(), header, content);
        }
    }
}
