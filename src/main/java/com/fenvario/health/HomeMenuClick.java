/*
 * Forwards taps to HomeActivity.showProfileMenu and keeps no state of its own.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class HomeMenuClick implements OnClickListener {
	HomeActivity activity;
	HomeMenuClick(HomeActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		// Opens the profile menu.
		activity.showProfileMenu();
	}
}
