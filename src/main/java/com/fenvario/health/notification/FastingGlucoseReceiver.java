/*
 * Broadcast receiver that starts FastingGlucoseService for any broadcast it gets, ignoring the
 * intent's contents; the service posts the reminder.
 */
package com.fenvario.health.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FastingGlucoseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, FastingGlucoseService.class);
		context.startService(i);
	}
}
