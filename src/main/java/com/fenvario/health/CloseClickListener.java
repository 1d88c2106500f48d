package com.fenvario.health;

import android.view.View;

/*
 * Click listener class to implement finish activity click event.
 */
class CloseClickListener implements View.OnClickListener {

	final BaseActivity cmdActivity;

	CloseClickListener(BaseActivity activity) {
		this.cmdActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// Finishing returns the user to the previous activity on the back stack.
		cmdActivity.finish();
	}

}
