/*
 * Closes the dialog, moves focus to the glucose field whose title matches glucoseType and forces
 * the soft keyboard open. Any other type only closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class FocusGlucoseFieldClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	private final Dialog dialog;
	private final String glucoseType;
	
	FocusGlucoseFieldClickListener(LaboratoryFragment screen, Dialog dialog, String glucoseType){
		this.screen = screen;
		this.dialog = dialog;
		this.glucoseType = glucoseType;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// The compared strings, ignoring case, are the same titles that the glucose info listeners
		// pass to showAlertDialog.
		if(glucoseType.equalsIgnoreCase("Fasting glucose")){
			screen.fastingGlucoseInput.setFocusableInTouchMode(true);
			screen.fastingGlucoseInput.requestFocus();
			// The keyboard mode is set only when this focus request reports success.
			if(screen.fastingGlucoseInput.requestFocus()){
				screen.getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}else if(glucoseType.equalsIgnoreCase("Random glucose")){
			screen.randomGlucoseInput.setFocusableInTouchMode(true);
			screen.randomGlucoseInput.requestFocus();
			if(screen.randomGlucoseInput.requestFocus()){
				screen.getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}
}
