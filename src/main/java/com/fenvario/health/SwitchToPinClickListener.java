/*
 * Sets pmLoginVisible, shows the login-fields layout and hides the loginPm layout, undoing
 * SwitchToPasswordClickListener. GONE drops the hidden layout from the layout pass.
 */
package com.fenvario.health;

import android.view.View;

class SwitchToPinClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SwitchToPinClickListener(LoginActivity activity){
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.pmLoginVisible = true;
        activity.loginFieldsLayout.setVisibility(View.VISIBLE);
        activity.loginPmLayout.setVisibility(View.GONE);
    }
}
