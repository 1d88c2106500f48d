/*
 * Starts a new EmailVerifyTask for the activity on each click, because an AsyncTask instance can
 * be executed only once.
 */
package com.fenvario.health;

import android.view.View;

class EmailVerifyClickListener implements View.OnClickListener {
    final EmailVerifyActivity activity;

    EmailVerifyClickListener(EmailVerifyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new EmailVerifyTask(activity).execute();
    }
}
