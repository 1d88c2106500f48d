/*
 * Click handler that hands the payment address, read from string resources, to another app instead
 * of showing it in this one.
 */
package com.fenvario.health;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Pay now: opens the payment URL in a viewer.
 */
class PayNowClickListener implements View.OnClickListener {
	final AppValidityActivity activity;

	PayNowClickListener(AppValidityActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// ACTION_VIEW lets the system pick the app for the parsed address; startActivity throws
		// ActivityNotFoundException if none can handle it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.payment_url)));
		activity.startActivity(i);
	}
}
