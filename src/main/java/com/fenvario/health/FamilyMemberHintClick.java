/*
 * Opens the activity's list dialog titled with the family member string, which
 * FamilyPickItemListener matches to fill the member field.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class FamilyMemberHintClick implements OnClickListener {
	FamilyHistoryActivity activity;
	FamilyMemberHintClick(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.showListDialog(activity.getString(R.string.familymember_str));	
	}
}
