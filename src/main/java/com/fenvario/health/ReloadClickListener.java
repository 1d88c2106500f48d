package com.fenvario.health;

import android.view.View;

/*
 * Click listener class that triggers the activity's reload.
 */

class ReloadClickListener implements View.OnClickListener {
	final BaseActivity cmdActivity;

	ReloadClickListener(BaseActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// This calls the same static reload as RetryClickListener, so both behave alike.
		BaseActivity.reload(cmdActivity);
	}

}
