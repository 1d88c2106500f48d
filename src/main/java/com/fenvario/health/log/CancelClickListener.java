/*
 * Click handler for the no button of SendLogActivity: it only finishes that activity, so nothing
 * is sent.
 */
package com.fenvario.health.log;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SendLogActivity activity;

	CancelClickListener(SendLogActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
