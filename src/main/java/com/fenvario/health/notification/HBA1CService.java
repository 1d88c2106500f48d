/*
 * Posts the HBA1C test-day reminder. onHandleIntent runs on the IntentService worker thread and
 * posts an alarm-sound, vibrating notification that opens MySchedulesActivity when tapped. It then
 * cancels any alarm aimed at HBA1CReceiver.
 */
package com.fenvario.health.notification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fenvario.health.MySchedulesActivity;
import com.fenvario.health.R;

public class HBA1CService extends IntentService {
	NotificationManager notificationManager;

	public HBA1CService() {
		super("HBA1C");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(this, MySchedulesActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 keeps this tap intent separate from the other reminders' intents;
		// FLAG_ONE_SHOT allows a single use.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1,
				resultIntent, PendingIntent.FLAG_ONE_SHOT);
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Vibration waits 500 ms, buzzes 500 ms, pauses 500 ms, then has zero-length steps.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText("Today is your HBA1C testing day"))
				.setContentText("Today is your HBA1C testing day, Please test your HBA1C.")
				.setAutoCancel(true).setSound(alarmSound)
				.setVibrate(new long[] { 500, 500, 500, 0, 0, 0 });
		mBuilder.setContentIntent(resultPendingIntent);

		// Posted under tag HBA1C with id 1; the tag keeps it from replacing the untagged id-1
		// notification that GcmIntentService posts.
		notificationManager.notify("HBA1C", 1, mBuilder.build());
		Intent myIntent = new Intent(this, HBA1CReceiver.class);
		// Matches any alarm set with an equal PendingIntent: a broadcast to HBA1CReceiver with
		// request code 0.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
