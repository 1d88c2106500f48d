/*
 * Clears the email field's hint while it has focus and puts back the username hint resource when
 * focus leaves, mirroring PasswordFocusListener.
 */
package com.fenvario.health;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    UsernameFocusListener(LoginActivity activity){
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.emailField.setHint("");
        } else {
            activity.emailField.setHint(activity.getResources().getString(R.string.username_hint));
        }
    }
}
