/*
 * Treats the keyboard's Done action as a press of the login button and reports it handled; other
 * actions return false so the editor's default handling runs.
 */
package com.fenvario.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginImeActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginImeActionListener(LoginActivity activity){
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE){
            activity.loginButton.performClick();
            handled = true;
        }

        return handled;
    }
}
