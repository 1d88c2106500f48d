/*
 * Opens the registration screen and finishes the login activity, so Back from registration does
 * not return to login.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, RegistrationFragmentActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
