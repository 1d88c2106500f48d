/*
 * Validates and sends a question from AskQuestionFragment. It copies the question and category
 * text into pendingAnswer and selectedCategory, and starts a new InquiryTask only when both are
 * non-empty and a network is available. Otherwise the user sees an alert about either the empty
 * input or the missing internet connection.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class SubmitQuestionClickListener implements View.OnClickListener {

    final AskQuestionFragment owner;

    SubmitQuestionClickListener(AskQuestionFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The fields are stored before the check, so they hold the typed text even when validation
        // fails.
        owner.pendingAnswer = owner.questionInput.getText().toString();
        owner.selectedCategory = owner.categoryInput.getText().toString();
        if (!owner.pendingAnswer.isEmpty() && !owner.selectedCategory.isEmpty()) {
            owner.selectedCategory = owner.categoryInput.getText().toString();
            // Make Inquiry
            // Confirm there is internet connection else notify user
            if (owner.pictureHelper.isNetworkAvailable()) {
                new InquiryTask(owner).execute(new String[0]);
            } else {
                LogDispatcher.dispatch(owner.getActivity(),
                        owner.getResources().getString(R.string.alertheader_str),
                        owner.getResources().getString(R.string.no_internet_str));
            }
        } else {
            LogDispatcher.dispatch(owner.getActivity(),
                    owner.getResources().getString(R.string.alertheader_str),
                    owner.getResources().getString(R.string.emptyquestionask_str));
        }
    }
}
