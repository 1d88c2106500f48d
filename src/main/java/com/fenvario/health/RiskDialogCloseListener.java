/*
 * Click handler that dismisses the health-risk AlertDialog it was built with and does nothing
 * else.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class RiskDialogCloseListener implements OnClickListener {
	final MyHealthRiskActivity activity;
	final AlertDialog dialog;
	
	RiskDialogCloseListener(MyHealthRiskActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();		
	}
}
