/*
 * Click handler for one symptom row's check box. It records the box's new state in the owning
 * SymptomsAdapter's checked array and updates its name and number selection lists. One instance is
 * made per bind, holding that row's holder and position.
 */
package com.fenvario.health.adapters;

import android.view.View;

class SymptomCheckListener implements View.OnClickListener {
	final SymptomsAdapter adapter;
	final SymptomViewHolder holder;
	final int position;

	SymptomCheckListener(SymptomsAdapter adapter, SymptomViewHolder holder,
			int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		// selected numbers are stored 1-based
		if (holder.checkBox.isChecked()) {
			// A CheckBox toggles before its click listener runs, so isChecked gives the new state.
			adapter.checked[position] = true;
			adapter.selectedNames.add(holder.nameView.getText().toString());
			adapter.selectedNumbers.add(String.valueOf(position + 1));
		} else {
			adapter.checked[position] = false;
			// remove drops only the first equal entry, e.g. for position 2 it removes "3" from the
			// numbers.
			adapter.selectedNames.remove(holder.nameView.getText().toString());
			adapter.selectedNumbers.remove(String.valueOf(position + 1));
		}

		
	}
}
