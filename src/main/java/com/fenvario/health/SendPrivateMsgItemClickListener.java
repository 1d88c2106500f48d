/*
 * Forwards the position of a tapped list row to the activity's showDeleteDialog. The clicked view
 * and row id are not read.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.AdapterView;

class SendPrivateMsgItemClickListener implements AdapterView.OnItemClickListener {

    final SendPrivateMsgActivity activity;

    SendPrivateMsgItemClickListener(SendPrivateMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {

        activity.showDeleteDialog(position);
    }
}
