/*
 * Closes the dialog and opens the lab scheduler, expecting a result back.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvario.health.LabSchedulerActivity;

class OpenLabSchedulerClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	private final Dialog dialog;
	
	OpenLabSchedulerClickListener(LaboratoryFragment screen, Dialog dialog){
		this.screen = screen;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(screen.getActivity(), LabSchedulerActivity.class);
		// The activity is started from the fragment, so its result returns to the fragment's
		// onActivityResult with request code 2.
		screen.startActivityForResult(intent, 2);
	}
}
