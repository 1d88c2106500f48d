/*
 * Starts loading specializations for AskQuestionFragment when clicked, but only if a network is
 * available.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class FetchDataClickListener implements View.OnClickListener {

    final AskQuestionFragment owner;

    FetchDataClickListener(AskQuestionFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Confirm there is internet connection else notify user
        if (owner.pictureHelper.isNetworkAvailable()) {
            // A new SpecializationFetchTask is made for each click, because an AsyncTask instance
            // can run only once; it gets an empty argument array.
            new SpecializationFetchTask(owner).execute(new String[0]);
        } else {
            // Without a network, only an alert is shown and no task starts.
            LogDispatcher.dispatch(owner.getActivity(),
                    owner.getResources().getString(R.string.alertheader_str),
                    owner.getResources().getString(R.string.no_internet_str));
        }
    }
}
