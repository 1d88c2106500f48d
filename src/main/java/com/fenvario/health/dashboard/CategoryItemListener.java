/*
 * Applies a pick from the category dialog: the tapped index selects the map in owner.categories,
 * whose "category" text fills the field and whose "id" becomes categoryId for the doctor search;
 * then the dialog closes.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemListener implements AdapterView.OnItemClickListener
{
	final ConsultDoctorFragment owner;
	final Dialog dialog;

	CategoryItemListener(ConsultDoctorFragment owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog= dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long row)
	{
		owner.categoryField.setText(owner.categories.get(index).get("category"));
		owner.categoryId = owner.categories.get(index).get("id");
		dialog.dismiss();
	}
}
