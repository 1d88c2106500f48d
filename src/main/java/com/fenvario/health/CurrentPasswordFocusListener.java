/*
 * Clears the current-password field's hint while it has focus and restores it from
 * current_password_hint when focus leaves.
 */
package com.fenvario.health;

import android.view.View;

class CurrentPasswordFocusListener implements View.OnFocusChangeListener {

	final ChangePasswordActivity activity;

	CurrentPasswordFocusListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.currentPasswordEdit.setHint("");
		} else {
			activity.currentPasswordEdit.setHint(activity
					.getResources().getString(R.string.current_password_hint));
		}
	}

}
