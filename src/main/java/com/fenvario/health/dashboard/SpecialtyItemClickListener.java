/*
 * Fills the specialization field from a tapped list row and stores that row's id. The row position
 * indexes owner.specializations directly, so that list must be in the same order as the adapter's
 * items.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class SpecialtyItemClickListener implements AdapterView.OnItemClickListener {

    final AskQuestionFragment owner;

    final Dialog dialog;

    SpecialtyItemClickListener(AskQuestionFragment owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        owner.specializationInput.setText(owner.specializations.get(position).get("spc_name"));
        owner.selectedSpecialization = owner.specializations.get(position).get("spc_id");
        dialog.dismiss();
    }
}
