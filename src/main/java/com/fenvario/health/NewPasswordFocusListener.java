package com.fenvario.health;

import android.view.View;

/**
 * Clears the new-password field's hint while it has focus and restores it from new_password_hint
 * when focus leaves.
 */
class NewPasswordFocusListener implements View.OnFocusChangeListener {

	final ChangePasswordActivity activity;

	NewPasswordFocusListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.newPasswordEdit.setHint("");
		} else {
			activity.newPasswordEdit.setHint(activity.getResources().getString(
					R.string.new_password_hint));
		}
	}

}
