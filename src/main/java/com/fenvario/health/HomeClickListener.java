/*
 * Opens the home menu dialog of the BaseActivity it was built with when the clicked view fires.
 */
package com.fenvario.health;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
	final BaseActivity activity;

	HomeClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.showHomeMenu();
	}
}
