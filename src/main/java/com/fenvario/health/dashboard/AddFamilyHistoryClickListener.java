/*
 * Checks that both picked fields are filled, then adds one family-history entry to the fragment's
 * two parallel lists and refreshes its adapter. An empty field, or an entry whose label is already
 * listed, raises an alert instead.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class AddFamilyHistoryClickListener implements View.OnClickListener{
	private final FamilyHistoryFragment fragment;
	
	AddFamilyHistoryClickListener(FamilyHistoryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		if(fragment.diagnosisField.getText().toString().equals("")){
			LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str),
					fragment.getResources().getString(R.string.diagnosisempty_str));
		}else if(fragment.memberField.getText().toString().equals("")){
			LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str),
					fragment.getResources().getString(R.string.familymemberempty_str));
		}else{
			// The label joins memberName and diagnosisName as DropdownItemClickListener set them,
			// so both dropdowns must have been used first.
			fragment.diagnosisText = fragment.diagnosisName+" has "+ fragment.memberName;
			// Both indices are one-based and joined as text: selectedRow 2 and pendingIndex 3 give
			// "23".
			fragment.memberText = ""+fragment.selectedRow+fragment.pendingIndex;
			fragment.infoView.setVisibility(View.GONE);
			// Duplicates are found by label only, and the info view is already hidden whether or
			// not this check passes.
			if(fragment.members.contains(fragment.diagnosisText)){
				LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources().getString(R.string.alertheader_str),
						fragment.getResources().getString(R.string.family_already_str));
			}else{
				fragment.diagnoses.add(fragment.memberText);
				fragment.members.add(fragment.diagnosisText);
				fragment.familyAdapter.notifyDataSetChanged();
			}
		}
	}
}
