/*
 * Handles the confirming button of the fragment's option dialog, choosing its action by comparing
 * the dialog's label, case-insensitively, with string resources. The checks run in order and the
 * first match wins. A label that matches none leaves the dialog open.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvario.health.AlcoholQusActivity;
import com.fenvario.health.R;
import com.fenvario.health.SmokingQuesActivity;

class OptionSelectListener implements View.OnClickListener {

    final VitalSignsFragment owner;

    final String label;

    final Dialog dialog;

    OptionSelectListener(VitalSignsFragment owner, String label, Dialog dialog) {
        super();
        this.owner = owner;
        this.label = label;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (label.equalsIgnoreCase(owner.getResources().getString(R.string.diabetes_tview))) {
            owner.diabetesCheckBox.setChecked(true);
            this.dialog.dismiss();
        } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.hypertension_tview))) {
            owner.hypertensionCheckBox.setChecked(true);
            this.dialog.dismiss();
        } else if (label.equalsIgnoreCase(owner.getString(R.string.diabetic_tview))) {
            // The treatment labels store only yes here; OptionClearListener stores no for the same
            // labels.
            owner.diabeticTreatment = owner.getResources().getString(R.string.textyes);
            this.dialog.dismiss();
        } else if (label.equalsIgnoreCase(owner.getString(R.string.hypertensive_tview))) {
            owner.hypertensiveTreatment = owner.getResources().getString(R.string.textyes);
            this.dialog.dismiss();
        } else if (label.equalsIgnoreCase(owner.getString(R.string.smoking_switch))) {
            // The dialog is closed before the questionnaire starts. Request codes 0 for smoking
            // and 1 for alcohol tell the two results apart.
            this.dialog.dismiss();
            Intent intent = new Intent(owner.getActivity(),
                    SmokingQuesActivity.class);
            owner.startActivityForResult(intent, 0);

        } else if (label.equalsIgnoreCase(owner
                .getString(R.string.alcoholic_switch))) {
            this.dialog.dismiss();
            Intent intent = new Intent(owner.getActivity(),
                    AlcoholQusActivity.class);
            owner.startActivityForResult(intent, 1);

        } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.weight_hint))) {
            // weightConfirmed is set before saveVitalSigns runs, so that call sees the
            // confirmation.
            owner.weightConfirmed = true;
            owner.saveVitalSigns();
            this.dialog.dismiss();
        }
    }
}
