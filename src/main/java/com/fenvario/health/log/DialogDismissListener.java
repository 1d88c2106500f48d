/*
 * Click handler that dismisses the single dialog it was built with; DialogLogger attaches one to
 * each dialog's OK button.
 */
package com.fenvario.health.log;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final DialogLogger owner;
	final Dialog dialog;

	DialogDismissListener(DialogLogger owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
