/*
 * Opens the fragment's option dialog keyed by the family-member string, which
 * DropdownItemClickListener matches to fill the member field.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class FamilyMemberHintClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	
	FamilyMemberHintClickListener(FamilyHistoryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.showOptionDialog(fragment.getString(R.string.familymember_str));
	}
}
