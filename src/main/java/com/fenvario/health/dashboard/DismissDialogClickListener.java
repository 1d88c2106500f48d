/*
 * Closes the dialog handed to the constructor when the clicked view is tapped, and leaves all
 * fragment state unchanged.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	private final Dialog dialog;
	
	DismissDialogClickListener(FamilyHistoryFragment fragment, Dialog dialog){
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
