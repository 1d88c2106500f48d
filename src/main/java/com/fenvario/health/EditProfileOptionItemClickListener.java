/*
 * Writes a tapped list row into one edit-profile field and closes the list dialog. The hint the
 * dialog was opened with picks the field; it is compared against the race, gender and country hint
 * strings, ignoring case.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class EditProfileOptionItemClickListener implements AdapterView.OnItemClickListener {
    final String hint;
    final Dialog dialog;
    final EditProfileActivity activity;

    EditProfileOptionItemClickListener(EditProfileActivity activity, String hint, Dialog dialog) {
        this.activity = activity;
        this.hint = hint;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        if (hint.equalsIgnoreCase(activity.getString(R.string.race_hint))) {
            // The cast requires the adapter's items to be Strings.
            activity.raceField.setText((String) parent.getItemAtPosition(position));
        } else if (hint.equalsIgnoreCase(activity.getString(R.string.gender_hint))) {
            activity.genderField.setText((String) parent.getItemAtPosition(position));
        } else if (hint.equalsIgnoreCase(activity.getString(R.string.country_hint))) {
            activity.countryField.setText((String) parent.getItemAtPosition(position));
        }

        // A hint that matches none of the three sets no field, but the dialog is still dismissed.
        dialog.dismiss();
    }
}
