/*
 * Moves on from the specialization step. With a non-empty specialization field and a network, it
 * starts a new CategoryFetchTask; otherwise it alerts about the missing network or the missing
 * choice.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class SubmitSpecializationClickListener implements View.OnClickListener {

    final AskQuestionFragment owner;

    SubmitSpecializationClickListener(AskQuestionFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Whitespace counts as text here, since the check is only against the empty string.
        if (!owner.specializationInput.getText().toString().equals("")) {
            if (owner.pictureHelper.isNetworkAvailable()) {
                new CategoryFetchTask(owner).execute(new String[0]);
            } else {
                LogDispatcher.dispatch(owner.getActivity(),
                        owner.getResources().getString(R.string.alertheader_str),
                        owner.getResources().getString(R.string.no_internet_str));
            }
        } else {
            LogDispatcher.dispatch(owner.getActivity(),
                    owner.getString(R.string.alertheader_str), "Please select specialization");
        }
    }
}
