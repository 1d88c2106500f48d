/*
 * Turns incoming GCM messages into notifications. onHandleIntent classifies the intent by its
 * GoogleCloudMessaging message type. Send errors and deleted-message notices are shown at once,
 * while a regular message is shown after a simulated 25-second task. Every path ends by passing
 * the intent to GcmBroadcastReceiver.completeWakefulIntent. showNotification posts under the fixed
 * id 1, so each message replaces the previous one.
 */
package com.fenvario.health.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvario.health.LoginActivity;
import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

public class GcmIntentService extends IntentService {
	private NotificationManager notificationManager;
	String logTag = "GCM_Result";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private void showNotification(String message) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(this, LoginActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping opens LoginActivity; FLAG_UPDATE_CURRENT lets the reused request code 0 carry
		// the latest intent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
				.bigText(message);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setStyle(bigTextStyle)
				.setContentText(message).setAutoCancel(true)
				.setSound(alarmSound)
				.setVibrate(new long[] { 500, 500, 500, 0, 0, 0 });

		mBuilder.setContentIntent(resultPendingIntent);
		notificationManager.notify(1, mBuilder.build());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent with no extras falls straight through to the completion call, as do unknown
		// message types.
		if (!extras.isEmpty()) {
			if ("send_error".equals(messageType)) {
				showNotification("Send error: " + intent.getExtras().getString("message"));
			} else if ("deleted_messages".equals(messageType)) {
				showNotification("Deleted messages on server: "	+ intent.getExtras().getString("message"));
			} else if ("gcm".equals(messageType)) {
				// Five rounds of 5000 ms sleep, about 25 seconds in all, each logging its step and
				// elapsed time; an interrupt is dispatched to the loggers and the loop carries on.
				for (int i = 0; i < 5; i++) {
					Log.i(logTag, "Working... " + (i + 1) + "/5 @ "
							+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						LogDispatcher.dispatchException(e);
					}
				}

				Log.i(logTag, "Completed work @ " + SystemClock.elapsedRealtime());
				showNotification("Reply: "+ intent.getExtras().getString("message"));
				Log.i(logTag, "Received: " + extras.toString());
			}
		}
		// Outside the type checks, so it runs once for every handled intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
