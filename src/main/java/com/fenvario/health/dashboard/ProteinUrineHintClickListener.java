/*
 * Opens the screen's choice dialog keyed by the protein-urine hint string, which
 * ResultOptionItemClickListener matches to fill the protein-urine field.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class ProteinUrineHintClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	ProteinUrineHintClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.showChoiceDialog(screen.getString(R.string.proteinurine_hint));
	}
}
