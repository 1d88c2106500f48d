/*
 * Passes a tap on a list row to the AskQuestionFragment's confirmDelete with the row position,
 * ignoring the view and id.
 */
package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final AskQuestionFragment picker;

	ListItemClickListener(AskQuestionFragment picker) {
		this.picker = picker;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		picker.confirmDelete(position);

	}

}
