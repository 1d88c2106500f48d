package com.fenvario.health.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * The "rate now" button: opens this app's store page through a market: URI, then closes the
 * dialog. The prompt is not switched off, so it comes back on a later launch.
 */
final class RateNowListener implements android.view.View.OnClickListener {
	final Context context;
	final Dialog dialog;
	RateNowListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// appPackageName is set by AppRater.countLaunch before the dialog is shown.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.appPackageName)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "There are no clients installed.", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
