/*
 * Closes the dialog, starts the health-profile activity and finishes the current activity, so Back
 * does not return to this screen.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvario.health.HealthProfileFragmentActivity;

class OpenHealthProfileClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	private final Dialog dialog;
	
	OpenHealthProfileClickListener(LaboratoryFragment screen, Dialog dialog){
		this.screen = screen;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(screen.getActivity(), HealthProfileFragmentActivity.class);
		screen.startActivity(intent);
		// finish() runs after startActivity, so the new screen is already requested before this
		// one closes.
		screen.getActivity().finish();
	}
}
