/*
 * Closes the given dialog on tap. The stored HomeActivity reference is not used by this listener.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class HomeDialogDismissClick implements OnClickListener{
	HomeActivity activity;
	Dialog dialog;
	HomeDialogDismissClick(HomeActivity activity,Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
