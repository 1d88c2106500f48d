/*
 * Click handler that dismisses the Dialog given at construction and does nothing else to the
 * activity.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogCloseClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	final Dialog dialog;
	DialogCloseClickListener(MyPrescriptionsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();		
	}
}
