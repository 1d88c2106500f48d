/*
 * Removes one attachment from a draft by deleting the entry at the stored position from both
 * imageList and imageLabels, refreshing the attachment list and closing the dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class RemoveAttachmentClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;
    final int position;
    final Dialog dialog;

    RemoveAttachmentClickListener(SendPrivateMsgActivity activity, int pos, Dialog dialog) {
        this.activity = activity;
        this.position = pos;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // position is an int, so remove deletes by index, not by value. Both lists change together
        // so entries and labels stay aligned.
        this.activity.imageList.remove(position);
        this.activity.imageLabels.remove(position);
        this.activity.attachmentAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
