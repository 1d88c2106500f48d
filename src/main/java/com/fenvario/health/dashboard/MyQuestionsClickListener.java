package com.fenvario.health.dashboard;

import android.content.Intent;
import android.view.View;

import com.fenvario.health.MyQuestionsActivity;
import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

/**
 * Handels the press to the my questions button
 *
 */

class MyQuestionsClickListener implements View.OnClickListener {

    final AskQuestionFragment fragment;

    /**
	 * @param askQuestionFragment
	 *            the ask question fragment
     */
    MyQuestionsClickListener(AskQuestionFragment askQuestionFragment) {
        fragment = askQuestionFragment;
    }

    /**
     * Opens the user's questions, or shows an alert when there is no internet connection
     *
     * @param v the view
     */
    public void onClick(View v) {
        // Start new Activity only when there is internet connection
        if (fragment.pictureHelper.isNetworkAvailable()) {

            // Started through the fragment, so the new activity opens from the fragment's host
            // activity.
            Intent intent = new Intent(fragment.getActivity(), MyQuestionsActivity.class);
            fragment.startActivity(intent);

        } else { // Log No Internet
            // When offline, no activity is started. The user only sees an alert with the
            // no-internet message.
            LogDispatcher.dispatch(fragment.getActivity(),
                    fragment.getResources().getString(R.string.alertheader_str),
                    fragment.getResources().getString(R.string.no_internet_str));
        }
    }


}
