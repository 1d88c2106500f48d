package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class EmailVerifyLoginClick implements OnClickListener{
	EmailVerifyActivity activity;
	EmailVerifyLoginClick(EmailVerifyActivity activity){
		this.activity=activity;
	}
	/**
	 * Ends the stored session, which opens the login screen on a cleared task; with the unverified
	 * session kept, LoginActivity would send the user straight back here. finish() then removes
	 * this verify screen, so Back does not return to it.
	 */
	public void onClick(View v) {
		activity.sessionManager.logout();
		activity.finish();
	}
}
