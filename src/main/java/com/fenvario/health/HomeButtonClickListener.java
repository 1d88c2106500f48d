/*
 * On click, opens HomeActivity's profile menu through showProfileMenu; the listener holds no other
 * state.
 */
package com.fenvario.health;

import android.view.View;

class HomeButtonClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeButtonClickListener(HomeActivity home) {
        activity = home;
    }

    @Override
    public void onClick(View v) {
        activity.showProfileMenu();
    }
}
