/*
 * Starts the forgot-password screen on click. Unlike RegisterClickListener, it does not finish the
 * login activity, so Back returns to it.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity){
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, ForgotPasswordActivity.class);
        activity.startActivity(intent);
    }
}
