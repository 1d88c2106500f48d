/*
 * Follows one push message from GcmBroadcastReceiver, through GcmIntentService, to a status-bar
 * notification. The receiver starts the service and takes a wake lock. The test then builds the
 * service with the started intent and runs onHandleIntent on a worker thread. It checks that the
 * lock is released and that notification id 1 carries the message, title, vibration pattern,
 * auto-cancel flag and an intent back to LoginActivity. A second intent with message_type
 * send_error posts new text under the same id.
 */
package com.fenvario.health.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fenvario.health.LoginActivity;
import com.fenvario.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** A doctor's reply pushed through GCM shows as a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTestPush {

    /**
     * Robolectric's application context; the receiver, the notification manager lookup and the
     * app_name string all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service's work; its five 5-second pauses of simulated work are cut short. */
    private void handle(final GcmIntentService service, final Intent push) throws Exception {
        // The work runs on its own thread so this thread can interrupt its sleeps. Each pause
        // needs a fresh interrupt, so the loop interrupts again every 5 ms until the thread ends.
        // The join also makes sure the work has finished before the asserts run.
        Thread worker = new Thread(() -> service.onHandleIntent(push));
        worker.start();
        while (worker.isAlive()) {
            worker.interrupt();
            worker.join(5);
        }
    }

    private Notification shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under id 1, so a lookup by that id returns the most recent
        // notification it showed.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void doctorsReplyShowsAsANotificationThatOpensTheApp() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Dr Berg answered you");
        // onReceive is called directly rather than through a broadcast, so the shadows record its
        // startService call and wake lock immediately.
        new GcmBroadcastReceiver().onReceive(app, push);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), start.getComponent().getClassName());
        // The lock must still be held at this point; only the service releases it, after it has
        // handled the intent.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, start).create().get();
        // The intent the receiver started is passed to onHandleIntent, which is what lets the
        // service release the receiver's wake lock.
        handle(service, start);
        assertFalse(wakeLock.isHeld());
        Notification reply = shown();
        assertEquals("Reply: Dr Berg answered you", shadowOf(reply).getContentText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(reply).getContentTitle().toString());
        // The platform's vibration format alternates wait and vibrate durations in milliseconds.
        assertArrayEquals(new long[] {500, 500, 500, 0, 0, 0}, reply.vibrate);
        assertTrue((reply.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The saved intent inside the PendingIntent is what a tap on the notification launches.
        Intent opens = shadowOf(reply.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the push service's own errors show in the same place
        Intent error = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error")
                .putExtra("message", "SERVICE_NOT_AVAILABLE");
        // The same service object is reused; with message_type send_error, the text starts with
        // "Send error:" instead of "Reply:".
        handle(service, error);
        assertEquals("Send error: SERVICE_NOT_AVAILABLE", shadowOf(shown()).getContentText().toString());
    }
}
