/*
 * Deletes the row at the given position from both parallel lists so ids and names stay aligned,
 * refreshes the adapter, then closes the confirm dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class FamilyRemoveClick implements OnClickListener {
	FamilyHistoryActivity activity;
	int position;
	Dialog dialog;
	FamilyRemoveClick(FamilyHistoryActivity activity,int position,Dialog dialog){
		this.activity=activity;
		this.position=position;
		this.dialog=dialog;
	}
	public void onClick(View v) {
		// remove throws IndexOutOfBoundsException if position is not below the list size.
		activity.diagnosisIds.remove(position);
		activity.familyNames.remove(position);
		activity.historyAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
