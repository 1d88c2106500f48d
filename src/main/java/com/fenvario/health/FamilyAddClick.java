/*
 * Validates the diagnosis and member fields, then appends a new family history row to the
 * activity's two parallel lists and refreshes the list adapter. A row whose text already exists is
 * rejected with an alert.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenvario.health.log.LogDispatcher;

class FamilyAddClick implements OnClickListener{
	FamilyHistoryActivity activity;
	FamilyAddClick(FamilyHistoryActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		if(activity.diagnosisField.getText().toString().equals("")){
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.diagnosisempty_str));
		}else if(activity.memberField.getText().toString().equals("")){
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.familymemberempty_str));
		}else {
			activity.pendingDiagnosis=activity.selectedMember+" has "+activity.selectedDiagnosis;
			// The id is built by joining the two 1-based picker positions as strings. For example,
			// member index 2 and diagnosis position 13 give "213".
			activity.pendingMember=""+activity.pendingIndex+""+activity.pendingPosition;
			// Only the text is checked for duplicates. diagnosisIds and familyNames are always
			// appended together, so their indices stay aligned for removal by position.
			if(activity.familyNames.contains(activity.pendingDiagnosis)){
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.family_already_str));
			}else {
				activity.diagnosisIds.add(activity.pendingMember);
				activity.familyNames.add(activity.pendingDiagnosis);
				activity.historyAdapter.notifyDataSetChanged();
			}
		}
	}
}
