/*
 * Submits the medical answers when Next is clicked, but only if the network checker reports a
 * connection; otherwise it shows a no-internet alert through LogDispatcher and starts no task.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class NextClickListener implements View.OnClickListener {
    final MedicalInfoFragment fragment;

    NextClickListener(MedicalInfoFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
            if (fragment.connectionDetector.isNetworkAvailable()) {
                // Posting the information of user to web-service
                new SubmitMedicalInfoTask(fragment).execute(new String[0]);
            } else {
                LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(
                        R.string.alertheader_str), fragment.getResources().getString(
                        R.string.no_internet_str));
            }
    }
}
