/*
 * Broadcast receiver that starts UrineACService for any broadcast it gets, ignoring the intent's
 * contents.
 */
package com.fenvario.health.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UrineACReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, UrineACService.class);
		context.startService(i);
	}
}
