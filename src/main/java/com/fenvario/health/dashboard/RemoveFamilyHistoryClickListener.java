/*
 * Deletes one family-history entry at a position fixed when the listener was built, then refreshes
 * the list and closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;

class RemoveFamilyHistoryClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	private final int position;
	private final Dialog dialog;
	
	RemoveFamilyHistoryClickListener(FamilyHistoryFragment fragment, int position, Dialog dialog){
		this.fragment = fragment;
		this.position = position;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// The same index is removed from both parallel lists so that they stay aligned.
		fragment.diagnoses.remove(position);
		fragment.members.remove(position);
		fragment.familyAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
