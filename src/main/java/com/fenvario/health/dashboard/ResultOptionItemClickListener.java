/*
 * Copies the picked dialog item into the protein-urine field or the PSA field, chosen by the hint
 * text the dialog was opened with, then closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.R;

class ResultOptionItemClickListener implements AdapterView.OnItemClickListener{
	private final LaboratoryFragment screen;
	private final String hintText;
	private final Dialog dialog;
	
	ResultOptionItemClickListener(LaboratoryFragment screen, String hintText, Dialog dialog){
		this.screen = screen;
		this.hintText = hintText;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hints are compared ignoring case. A hint that matches neither string leaves both fields
		// unchanged but still closes the dialog.
		if(hintText.equalsIgnoreCase(screen.getString(R.string.proteinurine_hint))){
			screen.proteinUrineInput.setText((String)parent.getItemAtPosition(position));
		}else if(hintText.equalsIgnoreCase(screen.getString(R.string.psa_hint))){
			screen.psaInput.setText((String)parent.getItemAtPosition(position));
		}
		dialog.dismiss();
	}
}
