/*
 * Handles a tap on a row of the shared choice dialog. It writes the tapped text into the
 * fragment's race, gender or country field, then closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.R;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    private final RegisterFragment reference;
    private final String settingType;
    private final Dialog choiceDialog;

    ChoiceItemClickListener(final RegisterFragment registerReference,
                            final String choiceSetting, final Dialog baseDialog) {
        reference = registerReference;
        settingType = choiceSetting;
        choiceDialog = baseDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            final View selectedView, final int selectedPosition,
                            long id) {
        // settingType is the hint string that opened the dialog, so comparing it with each hint
        // resource, ignoring case, picks the field to fill. Rows are cast to String to match the
        // String adapter built in showChoiceDialog.
        if (settingType.equalsIgnoreCase(reference
                                         .getString(R.string.race_hint))) {
            reference.raceField.setText((String)parent
                                        .getItemAtPosition(selectedPosition));
        } else if (settingType.equalsIgnoreCase(reference
                                                .getString(R.string.gender_hint))) {
            reference.genderField.setText((String)parent
                                          .getItemAtPosition(selectedPosition));

        } else if (settingType.equalsIgnoreCase(reference
                                                .getString(R.string.country_hint))) {
            reference.countryField.setText((String)parent
                                           .getItemAtPosition(selectedPosition));

        }
        // Runs on every path, so the dialog closes even when no hint matched and no field changed.
        choiceDialog.dismiss();

    }

}
