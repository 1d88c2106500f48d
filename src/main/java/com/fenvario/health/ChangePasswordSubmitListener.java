/*
 * Validates the three password fields of ChangePasswordActivity on submit and then either shows
 * one alert describing the first problem found or starts a ChangePasswordTask. The typed values
 * are copied into the activity's currentPassword, newPassword and confirmPassword fields, which
 * the task reads later to build its request. The checks run in a fixed order: empty fields, a new
 * password equal to the current one, a confirmation mismatch, then matchesPattern and network
 * availability.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class ChangePasswordSubmitListener implements View.OnClickListener {

	final ChangePasswordActivity activity;

	ChangePasswordSubmitListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// These are copied before any check, so ChangePasswordTask, which reads these activity
		// fields in the background, sends exactly the values validated here.
		activity.currentPassword = activity.currentPasswordEdit
				.getText().toString();
		activity.newPassword = activity.newPasswordEdit.getText()
				.toString();
		activity.confirmPassword = activity.confirmPasswordEdit
				.getText().toString();

		// Making each field unfocusable drops any focus it holds. setFocusableInTouchMode(true)
		// then makes it focusable again, so a later tap still works.
		activity.currentPasswordEdit.setFocusable(false);
		activity.newPasswordEdit.setFocusable(false);
		activity.confirmPasswordEdit.setFocusable(false);
		activity.currentPasswordEdit
				.setFocusableInTouchMode(true);
		activity.newPasswordEdit.setFocusableInTouchMode(true);
		activity.confirmPasswordEdit.setFocusableInTouchMode(true);
		// At least one field is empty, and the branches below choose a message that names what is
		// missing. Example: current and new filled with the confirmation empty gives
		// str_enter_confirm_pwd.
		if (activity.currentPassword.equals("")
				|| activity.newPassword.equals("")
				|| activity.confirmPassword.equals("")) {
			if (activity.currentPassword.equals("")
					&& activity.newPassword.equals("")
					&& activity.confirmPassword.equals("")) {
				LogDispatcher.dispatch(activity,activity
						.getResources().getString(R.string.alertheader_str),
						activity.getResources()
								.getString(R.string.change_password_message));
			} else if (!activity.currentPassword.equals("")
					&& !activity.newPassword.equals("")) {
				LogDispatcher.dispatch(activity,activity
						.getResources().getString(R.string.alertheader_str),
						activity
								.getResources()
								.getString(R.string.str_enter_confirm_pwd));
			} else if (!activity.newPassword.equals("")
					&& !activity.confirmPassword.equals("")) {
				LogDispatcher
						.dispatch(activity,
								activity.getResources().getString(
										R.string.alertheader_str),
								activity.getResources().getString(
										R.string.str_enter_current_pwd));
			} else if (!activity.currentPassword.equals("")
					&& !activity.confirmPassword.equals("")) {
				LogDispatcher.dispatch(activity, activity
						.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(
								R.string.str_enter_new_pwd));
			} else if (!activity.currentPassword.equals("")) {
				LogDispatcher.dispatch(activity, activity
						.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(
								R.string.str_enter_new_confirm_pwd));
			} else if (!activity.newPassword.equals("")) {
				LogDispatcher.dispatch(activity, activity
						.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(
								R.string.str_enter_old_confirm_pwd));
			} else if (!activity.confirmPassword.equals("")) {
				LogDispatcher.dispatch(activity, activity
						.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(
								R.string.str_enter_old_new_pwd));
			}
		} else if (activity.newPassword
				.equals(activity.currentPassword)) {
			LogDispatcher.dispatch(activity, activity
					.getResources().getString(R.string.alertheader_str),
					activity.getResources()
							.getString(R.string.str_pwd_must_differ));
		} else if (activity.newPassword
				.equals(activity.confirmPassword)) {
			// matchesPattern reads the edit text again, and this matches newPassword because it
			// was read at the top of this method.
			if (activity
					.matchesPattern(activity.newPasswordEdit.getText()
							.toString())) {
				activity.confirmPasswordEdit.clearFocus();				
				// A request goes out only when all fields are filled, the new password differs
				// from the current one, the confirmation matches and matchesPattern passes.
				if (activity.internetChecker.isNetworkAvailable()) {
					new ChangePasswordTask(activity).execute(new String[0]);
				} else {
					LogDispatcher.dispatch(activity,activity
							.getResources()
							.getString(R.string.alertheader_str),
							activity.getResources().getString(
									R.string.no_internet_str));
				}
			} else {
				// When the pattern fails, a new password shorter than 8 characters gets the length
				// message and a longer one gets the generic pattern message.
				if (activity.newPasswordEdit.getText()
						.length() < 8) {
					LogDispatcher.dispatch(activity,activity
							.getResources()
							.getString(R.string.alertheader_str),
							activity.getResources().getString(
									R.string.str_pwd_length));
				} else {
					LogDispatcher.dispatch(activity,activity
							.getResources()
							.getString(R.string.alertheader_str),
							activity.getResources().getString(
									R.string.str_pwd_pattern));
				}
			}
		} else {
			// Reached when the new password and its confirmation differ.
			LogDispatcher.dispatch(activity,activity.getResources()
					.getString(R.string.alertheader_str), activity
					.getResources().getString(R.string.str_pwd_not_match));
		}
	}

}
