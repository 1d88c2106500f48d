package com.fenvario.health.custom;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fenvario.health.LoginActivity;
import com.fenvario.health.R;

/**
 * Background service that posts a glucose-testing reminder notification and then cancels the
 * matching alarm. Each start runs onHandleIntent on the IntentService worker thread. It builds the
 * notification, posts it, then cancels any AlarmManager alarm set with a broadcast PendingIntent
 * for InsulinAlarmReceiver.
 */
public class InsulinAlarmService extends IntentService {

    NotificationManager notificationManager;

    public InsulinAlarmService() {
        super("Reminder");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String msg ="Today is your glucose testing day for insulin, know your insulin report.";

        Intent resultIntent = new Intent(this, LoginActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens LoginActivity, and FLAG_ONE_SHOT lets this PendingIntent
        // be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The expanded view shows the short big-text line, while the collapsed view shows msg.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Today is your glucose testing day"))
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        mBuilder.setContentIntent(pendingIntent);
        // With the fixed tag and id 1, a later reminder replaces this notification instead of
        // adding another; the tag keeps it apart from the push message's id 1.
        notificationManager.notify("Insulin", 1, mBuilder.build());

        //Destroy the alarm
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this,0,new Intent(this,InsulinAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // cancel matches an equal intent for the same receiver, not the same object, so an alarm
        // set elsewhere with such an intent is stopped too.
        am.cancel(pendingIntent1);
    }
}
