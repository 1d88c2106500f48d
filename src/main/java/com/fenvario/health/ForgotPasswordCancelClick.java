/*
 * Closes the forgot password screen on tap. It runs the same code as the back listener.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class ForgotPasswordCancelClick implements OnClickListener{
	ForgotPasswordActivity activity;
	ForgotPasswordCancelClick(ForgotPasswordActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
