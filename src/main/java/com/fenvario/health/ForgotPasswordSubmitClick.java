/*
 * Checks the email field. If it holds a valid address, the address is handed to a new
 * ForgotPasswordTask; empty or invalid input shows an alert instead.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class ForgotPasswordSubmitClick implements OnClickListener{
	ForgotPasswordActivity activity;
	ForgotPasswordSubmitClick(ForgotPasswordActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		// matches("") is true only for an empty string. Input such as " " goes on to the validity
		// check.
		if(activity.emailField.getText().toString().matches("")){
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.emailempty_str));
		}else if(!activity.emailField.getText().toString().matches("")&&
				!ForgotPasswordActivity.isValidEmail(activity.emailField.getText().toString())){
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.validemail_str));
		}else{
			// The text is copied to pendingText before the field is cleared, because the task
			// reads pendingText on its background thread.
			activity.pendingText=activity.emailField.getText().toString();
			new ForgotPasswordTask(activity).execute();
			activity.emailField.setText("");
		}
	}
}
