package com.fenvario.health;

import android.view.View;

/*
 * Click listener class to implement retry click event
 * by triggering the activity's reload.
 */

class RetryClickListener implements View.OnClickListener {
	final BaseActivity cmdActivity;

	RetryClickListener(BaseActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// This does the same as ReloadClickListener: both call the shared static reload.
		BaseActivity.reload(cmdActivity);
	}
}
