/*
 * Handles a pick in the list dialog. The dialog's title decides whether the tapped entry fills the
 * diagnosis field or the member field, and the dialog is closed in both cases.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class FamilyPickItemListener implements OnItemClickListener{
	FamilyHistoryActivity activity;
	String pickerTitle;
	Dialog dialog;
	FamilyPickItemListener(FamilyHistoryActivity activity,String issueSeverity,Dialog dialog){
		this.activity=activity;
		// The value is the dialog title, compared case-insensitively in onItemClick. A title that
		// matches neither string only closes the dialog.
		this.pickerTitle=issueSeverity;
		this.dialog=dialog;
	}
	public void onItemClick(AdapterView<?> adapter, View arg1,int position, long arg3) {
		if(pickerTitle.equalsIgnoreCase(activity.getString(R.string.diagnosis_hint))){
			activity.diagnosisField.setText((String)adapter.getItemAtPosition(position));
			activity.selectedDiagnosis=adapter.getItemAtPosition(position).toString();
			// Stored 1-based, so the third entry gives 3. FamilyAddClick joins it with the member
			// index to form the row id.
			activity.pendingPosition=position+1;
		}else if(pickerTitle.equalsIgnoreCase(activity.getString(R.string.familymember_str))){
			activity.memberField.setText((String)adapter.getItemAtPosition(position));
			activity.selectedMember=adapter.getItemAtPosition(position).toString();
			activity.pendingIndex=position+1;
		}
		dialog.dismiss();
	}
}
