/*
 * Opens the fragment's option dialog keyed by the diagnosis hint string, which
 * DropdownItemClickListener compares to route the picked item.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class DiagnosisHintClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	
	DiagnosisHintClickListener(FamilyHistoryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.showOptionDialog(fragment.getString(R.string.diagnosis_hint));
	}
}
