/*
 * Clears the confirm-password field's hint while it has focus and restores it from
 * confirm_password_hint when focus leaves.
 */
package com.fenvario.health;

import android.view.View;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

	final ChangePasswordActivity activity;

	ConfirmPasswordFocusListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.confirmPasswordEdit.setHint("");
		} else {
			activity.confirmPasswordEdit.setHint(activity
					.getResources().getString(R.string.confirm_password_hint));
		}
	}

}
