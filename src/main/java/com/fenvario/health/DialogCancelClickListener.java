/*
 * Click handler that only dismisses the AlertDialog it was built with. It leaves the prescriptions
 * activity untouched.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogCancelClickListener implements OnClickListener {
	final MyPrescriptionsActivity activity;
	final AlertDialog dialog;
	DialogCancelClickListener(MyPrescriptionsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();		
	}
}
