/*
 * Hides the password field's hint while it has focus and restores the hint resource when focus
 * leaves, whatever the field contains.
 */
package com.fenvario.health;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity){
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.passwordField.setHint("");
        } else {
            activity.passwordField.setHint(activity.getResources().getString(R.string.password_hint));
        }
    }
}
