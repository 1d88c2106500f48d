/*
 * Closes the given dialog on tap. The activity reference is stored, but this listener does nothing
 * else with it.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class FamilyDialogDismissClick implements OnClickListener{
	FamilyHistoryActivity activity;
	Dialog dialog;
	FamilyDialogDismissClick(FamilyHistoryActivity activity,Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
