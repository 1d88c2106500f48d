/*
 * Finishes ChangePasswordActivity on click, so the screen closes without sending any password
 * change.
 */
package com.fenvario.health;

import android.view.View;

class ChangePasswordCancelListener implements View.OnClickListener {

	final ChangePasswordActivity activity;

	ChangePasswordCancelListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
