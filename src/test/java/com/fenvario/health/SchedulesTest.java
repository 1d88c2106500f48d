/*
 * Exercises the lab-test schedule flow under Robolectric for a patient the base class sets up: the
 * countdown text on the schedule screen, picking dates on the scheduler screen, the rows and
 * alarms a save produces, the notification each alarm leads to, and the restore of schedules from
 * the server at home. Helpers write and read schedule rows through SchedulerStore and index the
 * AlarmManager shadow's alarms by the receiver class each one wakes. assertAlarm checks that each
 * alarm is an RTC_WAKEUP at 08:00 on the day its test falls due. The asserted due days sit a fixed
 * interval after each test date: 90 days for HbA1c and lipogram, 30 for fasting glucose, 180 for
 * creatinine and urine ACR.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.display;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;

import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.notification.CreatinineReceiver;
import com.fenvario.health.notification.CreatinineService;
import com.fenvario.health.notification.FastingGlucoseReceiver;
import com.fenvario.health.notification.FastingGlucoseService;
import com.fenvario.health.notification.HBA1CReceiver;
import com.fenvario.health.notification.HBA1CService;
import com.fenvario.health.notification.LipogramReceiver;
import com.fenvario.health.notification.LipogramService;
import com.fenvario.health.notification.UrineACReceiver;
import com.fenvario.health.notification.UrineACService;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lab-test schedules (jobs L1-L4): the schedule screen, scheduling, the alarms and their restore. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest extends NewPatientTestBase {

    // ------------------------------------------------------------------ L1 view the schedule

    @Test
    public void scheduleScreenCountsTheDaysToEachTest() throws Exception {
        // With no stored row for the patient, the screen shows its empty-state sentence instead of
        // any countdown.
        MySchedulesActivity empty = Robolectric.buildActivity(MySchedulesActivity.class).setup().get();
        assertEquals("Not Laboratory test scheduled.", empty.schedulesText.getText().toString());

        // HbA1c is due 90 days after its test, fasting glucose 30, creatinine 180
        store(day(-80), day(-31), "", day(-180), "");
        MySchedulesActivity screen = Robolectric.buildActivity(MySchedulesActivity.class).setup().get();
        // daysLeft(10) mirrors the screen's count, which drops partial days: at 15:00 there are 9
        // days and 9 hours to the start of day 10, so the text reads 9.
        assertEquals("\nYou have " + daysLeft(10) + " days left before the next lab test for HBA1C."
                + "\n\nYou have missed your Fasting blood glucose laboratory test by 1 day"
                + "\n\nToday is your Creatinine lab test. Please complete the test to maintain healthy life style",
                screen.schedulesText.getText().toString());
    }

    // ------------------------------------------------------------------ L2 schedule tests

    @Test
    public void schedulingStoresDatesSetsAlarmsAndSendsThem() throws Exception {
        MySchedulesActivity schedules = Robolectric.buildActivity(MySchedulesActivity.class).setup().get();
        // The button starts the scheduler for a result with request code 2; the result delivered
        // below is what refreshes this screen.
        schedules.scheduleTestButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(schedules)
                .getNextStartedActivityForResult();
        assertEquals(LabSchedulerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2, request.requestCode);

        // The scheduler is built with the recorded intent, so it runs as if started from the
        // schedule screen.
        LabSchedulerActivity lab = Robolectric.buildActivity(LabSchedulerActivity.class, request.intent)
                .setup().get();
        lab.hba1cDateInput.performClick();
        // pickDate acts on the latest dialog, so it has to follow the click that opened that
        // dialog.
        pickDate(day(-10));
        assertEquals(display(day(-10)), lab.hba1cDateInput.getText().toString());
        lab.fastingBgDateInput.performClick();
        pickDate(day(0));
        // Done saves the row, arms the alarms and posts the dates to the server in the background;
        // the wait for finishing below covers that work.
        lab.doneButton.performClick();

        // Only the picked tests get a date in the row; an unpicked test is stored as an empty
        // string, not null.
        assertEquals(day(-10), latest("HBA1C_date != ''").get("HBA1C_date"));
        assertEquals(day(0), latest("HBA1C_date != ''").get("fasting_date"));
        assertEquals("", latest("HBA1C_date != ''").get("lipogram_date"));
        Map<String, ScheduledAlarm> alarms = alarms(lab);
        // Only the two picked tests arm alarms: HbA1c on day -10 plus 90 gives day 80, and fasting
        // glucose today plus 30 gives day 30.
        assertEquals(2, alarms.size());
        assertAlarm(alarms, HBA1CReceiver.class, 1, day(80));
        assertAlarm(alarms, FastingGlucoseReceiver.class, 2, day(30));

        assertTrue(TestSupport.waitFor(lab::isFinishing));
        assertEquals("Scheduler recorded", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(lab).getResultCode());
        // The server holds exactly one schedule for the patient, carrying the two picked dates.
        JSONArray sent = fromServer();
        assertEquals(1, sent.length());
        assertEquals(day(-10), sent.getJSONObject(0).getString("HBA1C_date"));
        assertEquals(day(0), sent.getJSONObject(0).getString("fasting_date"));

        // Delivering RESULT_OK for the recorded request makes the schedule screen rebuild its text
        // from the new row, with HbA1c now 80 days ahead.
        shadowOf(schedules).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(schedules.schedulesText.getText().toString()
                .startsWith("\nYou have " + daysLeft(80) + " days left before the next lab test for HBA1C."));
    }

    @Test
    public void schedulingAgainKeepsTheOtherDatesAndNoLaterDayIsPickable() throws Exception {
        // A stored row with HbA1c on day -10 and fasting glucose on day -5 stands for an earlier
        // save.
        store(day(-10), day(-5), "", "", "");
        LabSchedulerActivity lab = Robolectric.buildActivity(LabSchedulerActivity.class).setup().get();
        lab.lipogramDateInput.performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtpdob);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Asking for tomorrow leaves the picker on today, so the dialog caps its date at today and
        // no future test date can be chosen.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        assertEquals(LocalDate.now().getDayOfMonth(), picker.getDayOfMonth());
        pickDate(day(-3));
        lab.creatinineDateInput.performClick();
        // Cancelling the creatinine dialog leaves its value empty, so creatinine is neither stored
        // nor alarmed.
        TestSupport.tapInLatestDialog(R.id.btn_cancel);
        assertEquals("", lab.creatinineDateValue);
        lab.doneButton.performClick();
        assertTrue(TestSupport.waitFor(lab::isFinishing));

        SchedulerStore store = new SchedulerStore(lab);
        store.open();
        // The count stays at one, so a save while a row exists updates that row, and its earlier
        // HbA1c and fasting dates survive.
        assertEquals(1, store.countSchedules(patientId));
        store.close();
        Map<String, String> row = latest("HBA1C_date != ''");
        assertEquals(day(-10), row.get("HBA1C_date"));
        assertEquals(day(-5), row.get("fasting_date"));
        assertEquals(day(-3), row.get("lipogram_date"));
        Map<String, ScheduledAlarm> alarms = alarms(lab);
        // Only the date picked on this screen arms an alarm: lipogram on day -3 plus 90 gives day
        // 87, with request code 3.
        assertEquals(1, alarms.size());
        assertAlarm(alarms, LipogramReceiver.class, 3, day(87));
    }

    // ------------------------------------------------------------------ L3 notification on the day

    @Test
    public void eachAlarmShowsItsTestDayNotification() throws Exception {
        // Setting the date fields directly skips the five dialogs while still going through the
        // same Done handler.
        LabSchedulerActivity lab = Robolectric.buildActivity(LabSchedulerActivity.class).setup().get();
        // all five tests done today, as the date dialogs leave them (see the test above)
        lab.hba1cDateValue = lab.fastingBgDateValue = lab.lipogramDateValue = day(0);
        lab.creatinineDateValue = lab.acrDateValue = day(0);
        lab.doneButton.performClick();
        assertTrue(TestSupport.waitFor(lab::isFinishing));
        Map<String, ScheduledAlarm> alarms = alarms(lab);
        // Five entries also show the alarms use five different receivers, since alarms() keys them
        // by receiver class and a shared receiver would collapse into one entry.
        assertEquals(5, alarms.size());
        // tests done the same day come due together (HbA1c with lipogram, creatinine with urine
        // ACR), and each still needs its own notification
        assertAlarm(alarms, HBA1CReceiver.class, 1, day(90));
        assertAlarm(alarms, FastingGlucoseReceiver.class, 2, day(30));
        assertAlarm(alarms, LipogramReceiver.class, 3, day(90));
        assertAlarm(alarms, CreatinineReceiver.class, 4, day(180));
        assertAlarm(alarms, UrineACReceiver.class, 5, day(180));

        // Each row lists the receiver, the service that receiver has to start, and the exact text
        // of the notification that service has to show.
        Object[][] expected = {
            {HBA1CReceiver.class, HBA1CService.class, "Today is your HBA1C testing day, Please test your HBA1C."},
            {FastingGlucoseReceiver.class, FastingGlucoseService.class, "Today is your Fasting blood glucose "
                    + "testing day, Please test your Fasting blood glucose which is done before breakfast."},
            {LipogramReceiver.class, LipogramService.class, "Today is your lipogram testing day, Please test "
                    + "HDL_C, LDL_C, Triglyceride and Total cholesterol."},
            {CreatinineReceiver.class, CreatinineService.class,
                    "Today is your Creatinine  testing day, Please test your Creatinine."},
            {UrineACReceiver.class, UrineACService.class, "Today is your Urine albumin creatinine ratio testing "
                    + "day, Please test your Urine albumin creatinine ratio."},
        };
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) lab.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] test : expected) {
            // fireAlarm delivers the alarm's pending broadcast, and idling the main looper lets
            // the receiver run and record the service it starts.
            alarmManager.fireAlarm(alarms.get(((Class<?>) test[0]).getName()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no service for " + test[0], started);
            assertEquals(((Class<?>) test[1]).getName(), started.getComponent().getClassName());
            // The count is taken before the service runs, so only a notification from this service
            // can satisfy the wait that follows.
            int before = shadowOf(nm).size();
            // Robolectric records started services without running them, so runService builds and
            // runs the service on the recorded intent.
            runService(test[1], started);
            assertTrue("no new notification from " + test[1],
                    TestSupport.waitFor(() -> shadowOf(nm).size() == before + 1));
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(5, shown.size());
        for (Object[] test : expected) {
            Notification n = null;
            // The notification is matched by its content text; if two shared a text the last would
            // win, but the five expected texts all differ.
            for (Notification each : shown)
                if (test[2].equals(shadowOf(each).getContentText().toString()))
                    n = each;
            assertNotNull("no notification: " + test[2], n);
            assertEquals(lab.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
            // Each notification must carry a sound and open MySchedulesActivity when tapped.
            assertNotNull(n.sound);
            assertEquals(MySchedulesActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ L4 restore after login

    @Test
    public void homeRestoresSchedulesAndRearmsTheirAlarms() throws Exception {
        // what the scheduler screen sent on an earlier phone: two saves
        send(day(-20), day(-2), "", "", "");
        // The second post holds lipogram on day -1 and creatinine and urine ACR on day -100, with
        // the first post's tests left blank.
        send("", "", day(-1), day(-100), day(-100));

        // HomeActivity fetches the patient's schedules in the background, so the test waits until
        // all five alarms exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> alarms(home).size() == 5));

        SchedulerStore store = new SchedulerStore(home);
        store.open();
        // Two local rows, one per earlier save, show the restore keeps the server's rows apart
        // rather than merging them.
        assertEquals(2, store.countSchedules(patientId));
        store.close();
        Map<String, ScheduledAlarm> alarms = alarms(home);
        // Each test takes its date from whichever row holds one: HbA1c -20+90 = day 70, fasting
        // glucose -2+30 = day 28, lipogram -1+90 = day 89, creatinine and urine ACR -100+180 = day
        // 80.
        assertAlarm(alarms, HBA1CReceiver.class, 1, day(70));
        assertAlarm(alarms, FastingGlucoseReceiver.class, 2, day(28));
        assertAlarm(alarms, LipogramReceiver.class, 3, day(89));
        assertAlarm(alarms, CreatinineReceiver.class, 4, day(80));
        assertAlarm(alarms, UrineACReceiver.class, 5, day(80));
    }

    // ------------------------------------------------------------------ helpers

    /** Whole days from now to the start of the day that many days ahead. */
    private static long daysLeft(int days) {
        // Duration.toDays truncates, so any time past midnight counts one day fewer than the
        // calendar difference.
        return Duration.between(ZonedDateTime.now(), LocalDate.now().plusDays(days)
                .atStartOfDay(ZoneId.systemDefault())).toDays();
    }

    /** Sets the date dialog on top to the day and taps OK. */
    private static void pickDate(String day) {
        // Day strings are ISO yyyy-MM-dd, the form LocalDate.parse reads by default.
        LocalDate d = LocalDate.parse(day);
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtpdob);
        // DatePicker months start at 0, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        TestSupport.tapInLatestDialog(R.id.btn_ok);
    }

    /**
     * Writes one row straight into the local store, bypassing the screens, to stand for an earlier
     * save.
     */
    private void store(String hba1c, String fasting, String lipogram, String creatinine, String urineAc) {
        SchedulerStore store = new SchedulerStore(app);
        store.open();
        store.insertSchedule(hba1c, fasting, lipogram, creatinine, urineAc, patientId);
        store.close();
    }

    /**
     * The where text is handed to getLatestSchedule as the condition a row has to meet.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> latest(String where) {
        SchedulerStore store = new SchedulerStore(app);
        store.open();
        HashMap<String, String> row = store.getLatestSchedule(patientId, where);
        store.close();
        return row;
    }

    /** The alarms the context set, by the receiver class they wake. */
    private static Map<String, ScheduledAlarm> alarms(Context context) {
        // If two alarms woke the same receiver, the later one in the shadow's list would overwrite
        // the earlier one here.
        Map<String, ScheduledAlarm> byReceiver = new HashMap<String, ScheduledAlarm>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms())
            byReceiver.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
        return byReceiver;
    }

    /** An RTC_WAKEUP alarm for the receiver, with its request code, at 08:00 of the day. */
    private static void assertAlarm(Map<String, ScheduledAlarm> alarms, Class<?> receiver, int requestCode,
            String day) {
        ScheduledAlarm a = alarms.get(receiver.getName());
        assertNotNull("no alarm for " + receiver.getSimpleName(), a);
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertEquals(requestCode, shadowOf(a.operation).getRequestCode());
        // 08:00 on the given day in the system zone, as epoch milliseconds, is the earliest time
        // accepted.
        long eight = LocalDate.parse(day).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long late = a.triggerAtTime - eight;
        // The alarm may fall up to one second after 08:00 but never before it.
        assertTrue(receiver.getSimpleName() + " alarm " + late + " ms after 08:00", late >= 0 && late < 1000);
    }

    /** Starts the service as the system would for the intent its receiver sent. */
    @SuppressWarnings("unchecked")
    private static void runService(Object serviceClass, Intent intent) {
        // create() followed by startCommand with flags 0 and start id 1 has the IntentService
        // handle the intent as the system would.
        Robolectric.buildIntentService((Class<IntentService>) serviceClass, intent).create().startCommand(0, 1);
    }

    /** The schedules the server holds for the patient. */
    private JSONArray fromServer() throws Exception {
        // Asks the fetch endpoint for every schedule row stored under the patient's id.
        return TestSupport.serverRows(R.string.fetchscheduler_url, app.getString(R.string.tag_patientid),
                "" + patientId);
    }

    /** Posts dates as SubmitLabSchedulerTask does. */
    private void send(String hba1c, String fasting, String lipogram, String creatinine, String urineAc) {
        // The keys are the app's own tag strings, so HomeActivity reads these rows back exactly as
        // it would read saves made in the app.
        TestSupport.serverCall(R.string.labscheduler_url, app.getString(R.string.tag_HBA1Cdate), hba1c,
                app.getString(R.string.tag_fastingdate), fasting, app.getString(R.string.tag_lipogramdate), lipogram,
                app.getString(R.string.tag_creatininedate), creatinine,
                app.getString(R.string.tag_urineacdate), urineAc, app.getString(R.string.tag_patientid), "" + patientId);
    }
}
