/*
 * Applies a pick from the specialization dialog: the tapped index selects a map in
 * owner.specializations, whose "spc_name" fills the field and whose "spc_id" becomes
 * specializationId, which CategoryListTask later sends; then the dialog closes.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class SpecializationItemListener implements AdapterView.OnItemClickListener
{
	final ConsultDoctorFragment owner;
	final Dialog dialog;

	SpecializationItemListener(ConsultDoctorFragment owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long row)
	{
		owner.specializationField.setText(owner.specializations.get(index).get("spc_name"));
		owner.specializationId = owner.specializations.get(index).get("spc_id");
		dialog.dismiss();
	}
}
