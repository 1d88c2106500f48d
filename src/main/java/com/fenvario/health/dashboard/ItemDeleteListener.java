/*
 * Click handler for a delete button in a dialog. It removes the same index from
 * AskQuestionFragment's image list and name list so the two stay aligned, refreshes the attachment
 * adapter and closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class ItemDeleteListener implements View.OnClickListener {

    final AskQuestionFragment fragment;

    final int position;

    final Dialog dialog;

    ItemDeleteListener(AskQuestionFragment owner, int index, Dialog modalDialog) {
        fragment = owner;
        position = index;
        dialog = modalDialog;
    }

    @Override
    public void onClick(View v) {
        fragment.encodedImages.remove(position);
        fragment.attachmentNames.remove(position);
        fragment.attachmentAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
