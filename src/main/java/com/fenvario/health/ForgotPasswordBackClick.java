/*
 * Closes the forgot password screen on tap, returning to the screen below it in the back stack.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class ForgotPasswordBackClick implements OnClickListener {
	ForgotPasswordActivity activity;
	ForgotPasswordBackClick(ForgotPasswordActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
