/*
 * Starts a new ResendEmailTask on each tap, because an AsyncTask instance can be executed only
 * once.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class EmailVerifyResendClick implements OnClickListener{
	EmailVerifyActivity activity;
	EmailVerifyResendClick(EmailVerifyActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		new ResendEmailTask(activity).execute();
	}
}
