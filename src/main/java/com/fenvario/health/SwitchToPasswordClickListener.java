/*
 * Clears pmLoginVisible, hides the login-fields layout and shows the loginPm layout;
 * SwitchToPinClickListener performs the exact reverse of these three steps.
 */
package com.fenvario.health;

import android.view.View;

class SwitchToPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SwitchToPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.pmLoginVisible = false;
        activity.loginFieldsLayout.setVisibility(View.GONE);
        activity.loginPmLayout.setVisibility(View.VISIBLE);
    }
}
