/*
 * Routes a pick from the fragment's option dialog to the diagnosis field or the family-member
 * field, chosen by the hint text the dialog was opened with, then closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.R;

class DropdownItemClickListener implements AdapterView.OnItemClickListener{
	private final FamilyHistoryFragment fragment;
	private final String hintText;
	private final Dialog dialog;
	
	DropdownItemClickListener(FamilyHistoryFragment fragment, String hintText, Dialog dialog){
		this.fragment = fragment;
		this.hintText = hintText;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The diagnosis pick is stored in memberName and the member pick in diagnosisName, and
		// AddFamilyHistoryClickListener reads them under those names.
		if(hintText.equalsIgnoreCase(fragment.getString(R.string.diagnosis_hint))){
			fragment.diagnosisField.setText((String)parent.getItemAtPosition(position));
			fragment.memberName = parent.getItemAtPosition(position).toString();
			// Stored one-based, so the first row gives 1.
			fragment.pendingIndex = position+1;
		}else if(hintText.equalsIgnoreCase(fragment.getString(R.string.familymember_str))){
			fragment.memberField.setText((String)parent.getItemAtPosition(position));
			fragment.diagnosisName = parent.getItemAtPosition(position).toString();
			fragment.selectedRow = position+1;
		}
		dialog.dismiss();
	}
}
