/*
 * Opens the activity's list dialog and passes the diagnosis hint string as its title, which
 * FamilyPickItemListener compares against to fill the diagnosis field.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class DiagnosisHintClick implements OnClickListener {
	FamilyHistoryActivity activity;
	DiagnosisHintClick(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.showListDialog(activity.getString(R.string.diagnosis_hint));
	}
}
