/*
 * Click listener that only closes the dialog it was given.
 */
package com.fenvario.health.custom;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {
	final Dialog dialog;
	DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
