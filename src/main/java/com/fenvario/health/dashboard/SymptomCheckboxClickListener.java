/*
 * Makes a tap anywhere on a symptom row act like a tap on that row's checkbox: it finds the
 * checkbox in the clicked row and calls performClick, so the checkbox's own handling toggles the
 * selection.
 */
package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.fenvario.health.R;

class SymptomCheckboxClickListener implements AdapterView.OnItemClickListener {

	final SymptomsFragment fragment;

	SymptomCheckboxClickListener(SymptomsFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox chkSymp = (CheckBox) view.findViewById(R.id.chkbox_symptomsname);
		chkSymp.performClick();
	
	}

}
