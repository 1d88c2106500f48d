/*
 * Calls finish on the AppValidityActivity it was built with whenever the clicked view fires.
 */
package com.fenvario.health;

import android.view.View;

class AppValidityCloseListener implements View.OnClickListener {
	final AppValidityActivity activity;

	AppValidityCloseListener(AppValidityActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
