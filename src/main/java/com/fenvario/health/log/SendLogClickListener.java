/*
 * Yes-button handler: runs sendLog, then finishes the activity whether or not anything was sent.
 */
package com.fenvario.health.log;

import android.view.View;

class SendLogClickListener implements View.OnClickListener {
	final SendLogActivity activity;

	SendLogClickListener(SendLogActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.sendLog();
		activity.finish();
	}
}
