/*
 * On click, stores insulinflag as true in the private "insulinometer" preferences and then closes
 * the dialog. commit writes synchronously, and its boolean result is ignored; the flag stays set
 * until something else overwrites it.
 */
package com.fenvario.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class InsulinFlagSaveListener implements View.OnClickListener {
    final InsulinResultActivity activity;
    final Dialog dialog;

    InsulinFlagSaveListener(InsulinResultActivity result, Dialog dialog) {
        activity = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences cachedPreferences = activity
                .getSharedPreferences("insulinometer", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = cachedPreferences.edit();
        editor.putBoolean("insulinflag", true);
        editor.commit();
        dialog.dismiss();

    }
}
