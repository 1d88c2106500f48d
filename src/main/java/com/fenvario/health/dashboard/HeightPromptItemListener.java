/*
 * Handles a pick in the height list. For the height_prompt label it copies the item into the feet
 * field and writes the matching centimetre value; every pick closes the dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.R;

import java.util.Locale;

class HeightPromptItemListener implements AdapterView.OnItemClickListener {

    final VitalSignsFragment owner;

    final String label;

    final Dialog dialog;

    HeightPromptItemListener(VitalSignsFragment owner, String label,
            Dialog dialog) {
        super();
        this.owner = owner;
        this.label = label;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (label.equalsIgnoreCase(owner.getString(R.string.height_prompt))) {
            owner.heightField.setText((String) parent.getItemAtPosition(position));

            String heightStr = owner.heightField.getText().toString();
            // Appending ".0" makes sure a second piece exists: "5" becomes "5.0" (60 in), while
            // "5.7" becomes "5.7.0" and splits into 5 and 7.
            String heightObj = heightStr + ".0";
            String[] heightArr = heightObj.split("\\.");

            // Feet times twelve plus the inch part: 5 ft 7 gives 67 in, or 170.18 cm, formatted
            // with a period by Locale.US.
            double heightInInches = (Integer.parseInt(heightArr[0]) * 12 + Double
                    .parseDouble(heightArr[1]));
            double heightInCm = heightInInches * 2.54;
            String toCm = String.format(Locale.US, "%.2f", heightInCm);
            owner.heightCmField.setText(toCm);

        }
        this.dialog.dismiss();
    }
}
