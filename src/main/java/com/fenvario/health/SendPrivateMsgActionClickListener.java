/*
 * On click, calls the activity's loadTypefaces and does nothing else with the view.
 */
package com.fenvario.health;

import android.view.View;

class SendPrivateMsgActionClickListener implements View.OnClickListener {

    final SendPrivateMsgActivity activity;

    SendPrivateMsgActionClickListener(SendPrivateMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        this.activity.loadTypefaces();
    }
}
