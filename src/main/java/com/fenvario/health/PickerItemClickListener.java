/*
 * Applies a choice from the options dialog to the calorie screen field that matches the hint the
 * dialog was opened with, then closes the dialog. A height pick is also converted to centimetres,
 * an activeness pick also stores its position, and a hint that matches nothing only closes the
 * dialog.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import java.util.Locale;

class PickerItemClickListener implements AdapterView.OnItemClickListener {

  final CaloriesCalcActivity activity;
  final String hint;
  final Dialog dialog;


  PickerItemClickListener(CaloriesCalcActivity activity, String hint,
      Dialog dialog) {
    this.activity = activity;
    this.hint = hint;
    this.dialog = dialog;
  }


  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int pos,
      long id) {
    if (hint.equalsIgnoreCase(
        activity.getString(R.string.height_prompt))) {
      activity.heightFeetInput.setText(
          (String) adapter.getItemAtPosition(pos));
      // Appending ".0" guarantees a second part when the pick has no dot: "5.11" splits into 5 and
      // 11, and "6" splits into 6 and 0.
      String heightText = activity.heightFeetInput.getText().toString() + ".0";
      String[] heightParts = heightText.split("\\.");
      int ft = Integer.parseInt(heightParts[0]);
      double ins = Double.parseDouble(heightParts[1]);
      // The part after the dot counts as whole inches, so 5.11 gives 5 * 12 + 11 = 71 in, which
      // becomes 180.34 cm.
      ins = ft * 12 + ins;
      ins = ins * 2.54;
      String res = String.format(Locale.US, "%.2f", ins);
      activity.heightCmsInput.setText(res);
    } else if (hint.equalsIgnoreCase(
        activity.getString(R.string.activeness_hint))) {
      activity.activenessInput.setText(
          (String) adapter.getItemAtPosition(pos));
      // The list position, not the text, is what gets stored as the activeness level.
      activity.activeness = pos;
    } else if (hint.equalsIgnoreCase(
        activity.getString(R.string.foodtime_hint))) {
      activity
          .foodTimeInput.setText((String) adapter.getItemAtPosition(pos));
    }
    dialog.dismiss();
  }
}
