/*
 * Click handler that stores dontshowagain as true, which makes AppRater.countLaunch return at once
 * on later launches, then closes the dialog.
 */
package com.fenvario.health.custom;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateNeverListener implements android.view.View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;
	RateNeverListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
