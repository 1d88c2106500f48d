/*
 * Drives the insulin screen and its report through Robolectric, against the local database, the
 * server and the platform's alarm and notification services. InsulinometerActivity tests fill the
 * form field by field and then press done, or pick brands from lists that offlineMeterWithBrands
 * seeds. In those tests connectivity is off and insulinTypes and insulinBrands are filled by hand,
 * so picks use fixed indexes. InsulinResultActivity tests first seed records through record() and
 * body data through vitals(). They then build the report, which reads them and shows advice,
 * dialogs and alarms. latestRecord and fromServer read back what a save wrote locally and
 * remotely.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.display;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.custom.InsulinAlarmReceiver;
import com.fenvario.health.custom.InsulinAlarmService;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.database.VitalSignsDatabase;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Insulinometer (jobs K1-K4): recording a day, the dose report, the test-day reminder, the restore. */
@RunWith(RobolectricTestRunner.class)
public class InsulinTest extends NewPatientTestBase {

    /**
     * These type names must match, character for character, what the screen compares against,
     * because the tests compare insulinType fields with them.
     */
    private static final String SHORT = "Short-acting insulin", RAPID = "Rapid-acting insulin",
            LONG = "Long-acting insulin", INTERMEDIATE = "Intermediate-acting insulin";
    private static final String ONCE_PER_DAY = "Long-acting insulin is used once per day";
    private static final String NOT_WITH_LONG = "The use of Long-acting insulin with Intermediate or Pre-mixed "
            + "insulin may not be recommended, please consult your doctor";

    // ------------------------------------------------------------------ K1 record a day

    @Test
    public void dayOfReadingsAndInjectionIsStoredSentAndReported() throws Exception {
        // This first test runs online, so types and brands come from the server rather than from
        // offlineMeterWithBrands.
        InsulinometerActivity meter = meter();
        // The last-result button stays hidden while the patient has no stored record.
        assertEquals(View.INVISIBLE, meter.btnViewLastResult.getVisibility());
        meter.dateInput.performClick();
        // Confirming the date dialog without changes fills in today's date.
        TestSupport.tapInLatestDialog(R.id.btn_ok);
        assertEquals(display(day(0)), meter.dateInput.getText().toString());
        meter.gtrdo1.setChecked(true);
        // Checking gtrdo1 also checks rdo1 and shows only the first units-and-time row.
        assertTrue(meter.rdo1.isChecked());
        assertEquals(View.VISIBLE, meter.llayout_unitntime1.getVisibility());
        assertEquals(View.GONE, meter.llayout_unitntime2.getVisibility());
        // Types arrive from a background load, so the test waits for the list before opening the
        // brand picker.
        assertTrue(TestSupport.waitFor(() -> !meter.insulinTypes.isEmpty()));
        meter.glucoseTime1Input.performClick();
        TestSupport.pickInLatestDialog(0);
        assertEquals("pre-breakfast", meter.glucoseTime1Input.getText().toString());
        meter.bloodSugar1Input.setText("6.1");
        meter.insulinUnits1Input.setText("10");
        meter.insulinType1Input.performClick();
        // The brand list is ready only when it shows every loaded brand.
        assertTrue(TestSupport.waitFor(() -> brandDialogShown(meter)));
        // The test takes the first brand whose type id is "2". insulinType1 must then hold the
        // name the server gave type id 2.
        int brand = firstBrandOfType(meter, "2");
        String brandName = (String) ((HashMap<?, ?>) meter.insulinBrands.get(brand)).get("insulinbrand_name");
        TestSupport.pickInLatestDialog(brand);
        assertEquals(brandName, meter.insulinType1Input.getText().toString());
        String typeName = meter.insulinType1;
        for (Object type : meter.insulinTypes)
            if ("2".equals(((HashMap<?, ?>) type).get("insulintype_id")))
                assertEquals(((HashMap<?, ?>) type).get("insulin_typename"), typeName);
        assertNotNull(typeName);
        meter.injectionTime1Input.performClick();
        TestSupport.pickInLatestDialog(0);
        assertEquals("pre-breakfast", meter.injectionTime1Input.getText().toString());

        // Done saves locally, sends the record to the server, shows a toast and replaces the form
        // with the report.
        meter.btnDone.performClick();

        Intent next = TestSupport.waitForNextActivity(meter);
        assertEquals(InsulinResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(meter.isFinishing());
        assertEquals("Insulin values recorded", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = latestRecord();
        assertEquals(day(0), stored.get("record_date"));
        assertEquals("pre-breakfast", stored.get("glucose_time"));
        assertEquals(6.1, Double.parseDouble(stored.get("blood_glucose")), 0);
        // Local storage joins type and brand as "type, brand".
        assertEquals(typeName + ", " + brandName, stored.get("insulin_type1"));
        assertEquals(10, Double.parseDouble(stored.get("insulin_units1")), 0);
        assertEquals("pre-breakfast", stored.get("injection_time1"));
        // One glucose test and one injection are stored as count_per_day "1".
        assertEquals("1", stored.get("count_per_day"));
        JSONArray sent = fromServer();
        // The server now holds exactly one row for this patient, with units sent as the text "10".
        assertEquals(1, sent.length());
        JSONObject row = sent.getJSONObject(0);
        assertEquals(typeName + ", " + brandName, row.getString("insulin_type1"));
        assertEquals("10", row.getString("insulin_units1"));
        assertEquals("6.1", row.getString("blood_glucose"));
        assertEquals(day(0), row.getString("record_date"));
        assertEquals("1", row.getString("count_per_day"));
    }

    @Test
    public void savingStopsAtTheFirstMissingOrImplausibleEntry() throws Exception {
        // Validation is checked in order: each press of done reports only the first problem, and
        // the next step fixes it.
        InsulinometerActivity meter = offlineMeterWithBrands();
        meter.gtrdo1.setChecked(true);
        meter.btnDone.performClick();
        assertEquals("Please select date", TestSupport.alertMessage());
        meter.dateInput.performClick();
        TestSupport.tapInLatestDialog(R.id.btn_ok);
        meter.btnDone.performClick();
        assertEquals("Please select time for 1st glucose test", TestSupport.alertMessage());
        meter.glucoseTime1Input.performClick();
        TestSupport.pickInLatestDialog(1);
        // 31 is rejected, so the limit sits below it. The next value, 8, passes.
        meter.bloodSugar1Input.setText("31");
        meter.btnDone.performClick();
        assertEquals("Blood sugar level should be less than 30mmol/l.", TestSupport.alertMessage());
        meter.bloodSugar1Input.setText("8");
        meter.btnDone.performClick();
        assertEquals("Please fill all the fields", TestSupport.alertMessage());
        // Brand index 2 belongs to type "4", which is the long-acting type in the seeded map.
        choose(meter, meter.insulinType1Input, 2);
        meter.injectionTime1Input.performClick();
        TestSupport.pickInLatestDialog(0);
        // 130 is outside 1 to 120. The field is also cleared, as the next assertion shows.
        meter.insulinUnits1Input.setText("130");
        meter.btnDone.performClick();
        assertEquals("Insulin unit should be between 1 to 120", TestSupport.alertMessage());
        assertEquals("", meter.insulinUnits1Input.getText().toString());
        meter.insulinUnits1Input.setText("20");
        meter.btnDone.performClick();
        // the one test is before lunch, but long-acting insulin is judged on the morning test
        assertEquals("Long-acting insulin should have the pre-breakfast glucose test", TestSupport.alertMessage());
        // latestRecord returns an empty map, not null, when no row exists. Nothing was saved.
        assertTrue(latestRecord().isEmpty());
        assertNull(shadowOf(meter).getNextStartedActivity());
    }

    @Test
    public void insulinPicksFollowTheCombinationRules() throws Exception {
        InsulinometerActivity meter = offlineMeterWithBrands();
        // Index map for the seeded brands: 0 and 1 are short-acting, 2 and 3 are long-acting, 4 is
        // intermediate and 5 is pre-mixed.
        choose(meter, meter.insulinType1Input, 2);
        assertEquals("Glargine", meter.insulinType1Input.getText().toString());
        assertEquals(LONG, meter.insulinType1);
        choose(meter, meter.insulinType2Input, 2);
        // A second long-acting pick of index 2 is refused.
        assertEquals(ONCE_PER_DAY, TestSupport.alertMessage());
        choose(meter, meter.insulinType2Input, 4);
        // A refused pick clears the slot's text.
        assertEquals(NOT_WITH_LONG, TestSupport.alertMessage());
        assertEquals("", meter.insulinType2Input.getText().toString());
        choose(meter, meter.insulinType2Input, 0);
        assertEquals(SHORT, meter.insulinType2);
        choose(meter, meter.insulinType3Input, 1);
        // A second short-acting slot must repeat the brand already chosen: index 1 is refused,
        // index 0 accepted.
        assertEquals("Please select same Short-acting insulin", TestSupport.alertMessage());
        assertEquals("", meter.insulinType3Input.getText().toString());
        choose(meter, meter.insulinType3Input, 0);
        assertEquals("Actrapid", meter.insulinType3Input.getText().toString());

        // the long-acting slot turns intermediate; intermediate may then be taken twice a day
        choose(meter, meter.insulinType1Input, 4);
        // Replacing slot 1 with the intermediate brand (index 4) changes its type and clears
        // longActingUsed. That lifts the rule against mixing in slot 4.
        assertEquals(INTERMEDIATE, meter.insulinType1);
        assertFalse(meter.longActingUsed);
        choose(meter, meter.insulinType4Input, 4);
        assertEquals(INTERMEDIATE, meter.insulinType4);
        choose(meter, meter.insulinType2Input, 4);
        // A third intermediate slot is refused, and slot 2 keeps its earlier short-acting type.
        assertEquals("Intermediate insulin is not used more than twice per day", TestSupport.alertMessage());
        assertEquals(SHORT, meter.insulinType2);

        // Levemir may be taken twice, but not a third time
        InsulinometerActivity levemir = offlineMeterWithBrands();
        // With index 3, the second long-acting brand, two slots are accepted and a third is
        // refused with the once-per-day message.
        choose(levemir, levemir.insulinType1Input, 3);
        choose(levemir, levemir.insulinType2Input, 3);
        assertEquals("Levemir", levemir.insulinType2Input.getText().toString());
        choose(levemir, levemir.insulinType3Input, 3);
        assertEquals(ONCE_PER_DAY, TestSupport.alertMessage());
        assertEquals("", levemir.insulinType3Input.getText().toString());
    }

    @Test
    public void timeListsKeepTheDayInOrder() throws Exception {
        InsulinometerActivity meter = offlineMeterWithBrands();
        // gtrdo2 selects two glucose tests, which checks rdo2 and disables rdo1.
        meter.gtrdo2.setChecked(true);
        assertTrue(meter.rdo2.isChecked());
        assertFalse(meter.rdo1.isEnabled());
        meter.glucoseTime2Input.performClick();
        // The second glucose time cannot be chosen before the first.
        assertEquals("Please select first Glucose time", TestSupport.alertMessage());
        meter.glucoseTime1Input.performClick();
        // With two tests, the first-time list holds only three entries, leaving room for a later
        // second test.
        assertEquals(3, latestList().getCount());
        TestSupport.pickInLatestDialog(2);
        // Picking index 2 fills the second time with the next slot of the day.
        assertEquals("pre-evening meal", meter.glucoseTime1Input.getText().toString());
        assertEquals("pre-bedtime", meter.glucoseTime2Input.getText().toString());
        meter.glucoseTime2Input.performClick();
        // The second list then offers only times after the first.
        assertEquals(1, latestList().getCount());
        assertEquals("pre-bedtime", latestList().getItemAtPosition(0));

        meter.gtrdo3.setChecked(true);
        meter.rdo3.setChecked(true);
        meter.injectionTime1Input.performClick();
        // With three injections, the first injection list has two entries. Picking index 1 fills
        // the two later times in day order.
        assertEquals(2, latestList().getCount());
        TestSupport.pickInLatestDialog(1);
        assertEquals("pre-lunch", meter.injectionTime1Input.getText().toString());
        assertEquals("pre-evening meal", meter.injectionTime2Input.getText().toString());
        assertEquals("bed-time", meter.injectionTime3Input.getText().toString());

        // Switching to four injections shows row 4 and resets the times to the full day, from
        // pre-breakfast to bed-time. Row 2 may then only be pre-lunch.
        meter.rdo4.setChecked(true);
        assertEquals(View.VISIBLE, meter.llayout_unitntime4.getVisibility());
        assertEquals("pre-breakfast", meter.injectionTime1Input.getText().toString());
        assertEquals("bed-time", meter.injectionTime4Input.getText().toString());
        meter.injectionTime2Input.performClick();
        assertEquals(1, latestList().getCount());
        assertEquals("pre-lunch", latestList().getItemAtPosition(0));
    }

    @Test
    public void lastRecordGuardsChangesToCountUnitsAndBrand() throws Exception {
        // Yesterday's record uses one test, 10 units and the short-acting brand index 0. The
        // checks below compare new input against it.
        record(day(-1), "pre-breakfast", "6.5", SHORT + ", Actrapid", "10", "pre-breakfast", 1);
        InsulinometerActivity meter = offlineMeterWithBrands();
        // A stored record makes the last-result button visible, and it opens the report.
        assertEquals(View.VISIBLE, meter.btnViewLastResult.getVisibility());
        meter.btnViewLastResult.performClick();
        assertEquals(InsulinResultActivity.class.getName(),
                shadowOf(meter).getNextStartedActivity().getComponent().getClassName());

        meter.gtrdo2.setChecked(true);
        // Changing the test count away from the last record's count of 1 asks for confirmation.
        assertEquals("You are on 1 time insulin as per the last record do you want to change it?",
                TestSupport.alertMessage());
        // "No" restores both radio choices and keeps isLoaded true, which marks the form as still
        // filled from the last record.
        TestSupport.tapInLatestDialog(R.id.btn_no);
        assertTrue(meter.rdo1.isChecked());
        assertTrue(meter.gtrdo1.isChecked());
        assertTrue(meter.isLoaded);

        meter.insulinUnits1Input.setText("17");
        // Units are compared with the stored 10. 17 triggers the warning, with both values printed
        // to one decimal.
        assertEquals("Previously you were using 10.0 units of insulin and currently it is 17.0 units which is "
                + "not recommended, please verify before processing.", TestSupport.alertMessage());

        choose(meter, meter.insulinType1Input, 1);
        assertEquals("You were using Actrapid as per the last record, do you want to change it?",
                TestSupport.alertMessage());
        // "No" keeps the stored brand and type.
        TestSupport.tapInLatestDialog(R.id.btn_no);
        assertEquals("Actrapid", meter.insulinType1Input.getText().toString());
        assertEquals(SHORT, meter.insulinType1);
        choose(meter, meter.insulinType1Input, 1);
        // "Yes" accepts brand index 1 and clears isLoaded.
        TestSupport.tapInLatestDialog(R.id.btn_yes);
        assertEquals("Humulin R", meter.insulinType1Input.getText().toString());
        assertFalse(meter.isLoaded);
    }

    // ------------------------------------------------------------------ K2 the dose report

    @Test
    public void reportSuggestsTheDoseFromTwoDaysOfReadings() throws Exception {
        // Vitals are 170 cm and 80 kg. These feed the worked correction below.
        vitals("170", "80");
        record(day(-1), "pre-breakfast", "8.5", RAPID + ", Humalog", "10", "pre-breakfast", 1);
        record(day(0), "pre-breakfast", "9.0", RAPID + ", Humalog", "10", "pre-breakfast", 1);

        InsulinResultActivity report = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();

        // Both readings above 7: the three-day average is 8.75, shown as 8.8. Body water of 80 kg
        // is 44 l and the BMI 27.7 (< 30) keeps the meal size at 100, so the correction is
        // (8.8 - 7.4) * 44 / 100 = 0.616, 0.6 rounded to 1 unit.
        assertEquals("Kindly consider increasing the morning dose of rapid-acting insulin(Humalog)  by 1.0 unit(s).",
                report.resultView.getText().toString());
        assertEquals(display(day(0)), report.dateRecordedView.getText().toString());
        assertEquals(View.VISIBLE, report.previousResultsLayout.getVisibility());
        assertEquals(View.VISIBLE, report.currentResultsLayout.getVisibility());
        assertEquals(View.VISIBLE, report.suggestedResultsLayout.getVisibility());
        assertTrue(report.previousGlucoseLevelContentView.getText().toString().startsWith("8.5\n"));
        assertTrue(report.currentGlucoseLevelContentView.getText().toString().startsWith("9\n"));
        // Suggested units are the last dose plus the correction: 10 + 1 = 11.0. The current
        // reading 9.0 prints as "9", because of how the cursor formats a float.
        assertTrue(report.suggestedUnitsContentView.getText().toString().startsWith("11.0\n"));
        assertTrue(report.suggestedRemarksContentView.getText().toString()
                .startsWith(report.getString(R.string.repeat_daily)));
        // A guideline alert is also shown on top of the report.
        assertTrue(TestSupport.alertMessage().startsWith("The guidelines for adjusting the dose of your pre-meal"));

        // read aloud (the phone has English speech)
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        report.readResultView.performClick();
        // The spoken text is exactly the advice shown on screen.
        assertEquals(report.resultView.getText().toString(), shadowOf(report.tts).getLastSpokenText());
    }

    @Test
    public void lowReadingAsksAboutExerciseBeforeAdvising() throws Exception {
        vitals("170", "80");
        // Today's 3.5 is the low reading that triggers the question; yesterday's reading is 5.0.
        record(day(-1), "pre-breakfast", "5.0", SHORT + ", Actrapid", "10", "pre-breakfast", 1);
        record(day(0), "pre-breakfast", "3.5", SHORT + ", Actrapid", "10", "pre-breakfast", 1);
        InsulinResultActivity report = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();
        assertEquals("Did you exercise before the pre-breakfast test of the " + display(day(0)) + "?",
                TestSupport.alertMessage());
        // "Yes" to exercise gives the hypoglycemia advice.
        TestSupport.tapInLatestDialog(R.id.btn_yes);
        assertEquals("Your pre-breakfast glucose level is in keeping with a high risk of hypoglycemia, please "
                + "repeat the pre-breakfast glucose test in the next 24 hours for confirmation. Note that "
                + "exercise and or a reduction in the size of your regular meal while on insulin, may lower "
                + "the level of your blood glucose.", report.resultView.getText().toString());

        // the second question waits under the first
        Dialog second = null;
        // A second question, about the meal on the day before the low reading, is still showing
        // beneath the first. So a search of all shown dialogs is needed, not just the latest.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ("Did you reduce your regular evening meal size on the " + display(day(-1)) + "?")
                    .equals(((TextView) d.findViewById(R.id.tview_description)).getText().toString()))
                second = d;
        assertNotNull(second);

        // A fresh report asks again, so the answer is not stored.
        InsulinResultActivity again = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();
        assertEquals("Did you exercise before the pre-breakfast test of the " + display(day(0)) + "?",
                TestSupport.alertMessage());
        // "No" to exercise gives the accuracy-check advice instead.
        TestSupport.tapInLatestDialog(R.id.btn_no);
        assertEquals("Please check the accuracy of your glucose machine and repeat regular glucose testing in "
                + "the next 48 hours.", again.resultView.getText().toString());
    }

    @Test
    public void highDailyDoseIsWarnedUntilAcknowledged() throws Exception {
        // 30 kg: body water 16.5 l, below the 20 units a day
        vitals("150", "30");
        // Two days at 20 units each, with readings of 6.0 and 5.5, are used so that the dose
        // warning is the main finding.
        record(day(-1), "pre-breakfast", "6.0", SHORT + ", Actrapid", "20", "pre-breakfast", 1);
        record(day(0), "pre-breakfast", "5.5", SHORT + ", Actrapid", "20", "pre-breakfast", 1);
        Robolectric.buildActivity(InsulinResultActivity.class).setup();
        assertTrue(TestSupport.alertMessage().startsWith("Your total daily insulin dose seems to be above normal"));
        Dialog warning = ShadowDialog.getLatestDialog();
        // "Yes" dismisses the warning and sets insulinflag in the "insulinflag" preference store.
        TestSupport.tapInLatestDialog(R.id.btn_yes);
        assertFalse(warning.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("insulinometer", 0)
                .getBoolean("insulinflag", false));

        InsulinResultActivity again = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();
        // With the flag set, the next report shows no new dialog, so the latest is still the old
        // warning. It goes straight to the advice for the controlled 5.5.
        assertTrue(ShadowDialog.getLatestDialog() == warning);
        assertEquals("Congratulations for maintaining a controlled pre-breakfast glucose of 5.5 mmol/L on your "
                + "morning short-acting insulin(Actrapid).", again.resultView.getText().toString());
    }

    // ------------------------------------------------------------------ K3 reminder for the next test

    @Test
    public void singleReadingAsksForTheNextAndRemindsOnTheTestDay() throws Exception {
        // A single record, made today, gives no comparison. The report asks for the next reading
        // instead.
        record(day(0), "pre-breakfast", "6.1", SHORT + ", Actrapid", "10", "pre-breakfast", 1);
        InsulinResultActivity report = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();
        assertEquals("Currently on a once daily Actrapid insulin. 10 units in the pre-breakfast and a "
                + "pre-breakfast glucose of 6.1 mmol/l. Please provide your next pre-breakfast glucose within "
                + "48 hours for final assessment.", report.resultView.getText().toString());
        // With no earlier record, the previous-results block is hidden.
        assertEquals(View.GONE, report.previousResultsLayout.getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) report.getSystemService(Context.ALARM_SERVICE));
        // Exactly one RTC_WAKEUP alarm is scheduled, and its pending intent targets
        // InsulinAlarmReceiver.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(InsulinAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The expected time is 07:00 local time three days from today, and up to one second of
        // drift is allowed.
        long seven = LocalDate.now().plusDays(3).atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant()
                .toEpochMilli();
        assertTrue(alarm.triggerAtTime - seven >= 0 && alarm.triggerAtTime - seven < 1000);

        alarms.fireAlarm(alarm);
        // Firing the alarm posts the receiver's work to the main looper. Idling the looper lets it
        // start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InsulinAlarmService.class.getName(), service.getComponent().getClassName());
        // The service is run by hand, because Robolectric does not run started services on its
        // own.
        Robolectric.buildIntentService(InsulinAlarmService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) report.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test waits for it. Its tap leads to
        // LoginActivity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(nm).size() == 1));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Today is your glucose testing day for insulin, know your insulin report.",
                shadowOf(n).getContentText().toString());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void readingsTooFarApartOrTooOldGiveNoComparisonOrReminder() throws Exception {
        // The two records are three days apart and the latest is five days old. The report uses
        // only the latest, with 12 units, hides the comparison and schedules no alarm.
        record(day(-8), "pre-breakfast", "6.0", SHORT + ", Actrapid", "10", "pre-breakfast", 1);
        record(day(-5), "pre-breakfast", "6.4", SHORT + ", Actrapid", "12", "pre-breakfast", 1);
        InsulinResultActivity report = Robolectric.buildActivity(InsulinResultActivity.class).setup().get();
        assertEquals(View.GONE, report.previousResultsLayout.getVisibility());
        assertEquals(display(day(-5)), report.dateRecordedView.getText().toString());
        assertTrue(report.resultView.getText().toString().startsWith("Currently on a once daily Actrapid insulin. 12 units"));
        assertTrue(shadowOf((AlarmManager) report.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().isEmpty());
    }

    // ------------------------------------------------------------------ K4 restore from the server

    @Test
    public void homeRestoresTheRecordsFromTheServer() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // what SubmitInsulinValuesTask sent from an earlier phone; the unused slots went as empty values
        String[] sent = {"glucose_time", "pre-lunch", "blood_glucose", "7.2", "glucose_time2", "",
            "blood_glucose2", "", "glucose_time3", "", "blood_glucose3", "", "insulin_type1", SHORT + ", Actrapid",
            "insulin_units1", "14", "injection_time1", "pre-lunch", "insulin_type2", "", "insulin_units2", "",
            "injection_time2", "", "insulin_type3", "", "insulin_units3", "", "injection_time3", "",
            "insulin_type4", "", "insulin_units4", "", "injection_time4", "", "record_date", day(-2),
            "count_per_day", "1", c.getString(R.string.tag_patientid), "" + patientId};
        // The server must answer with the true response string before the restore is tried.
        assertEquals(c.getString(R.string.response_true_str), TestSupport.serverCall(R.string.insulin_url, sent)
                .getString(c.getString(R.string.response_str)));

        // Building home triggers the restore, which runs in the background. The test polls until a
        // local row appears.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(TestSupport.waitFor(() -> !latestRecord().isEmpty()));

        Map<String, String> restored = latestRecord();
        // The restored row keeps the sent date, times, type text and numbers.
        assertEquals(day(-2), restored.get("record_date"));
        assertEquals("pre-lunch", restored.get("glucose_time"));
        assertEquals(7.2, Double.parseDouble(restored.get("blood_glucose")), 0);
        assertEquals(SHORT + ", Actrapid", restored.get("insulin_type1"));
        assertEquals(14, Double.parseDouble(restored.get("insulin_units1")), 0);
        assertEquals("1", restored.get("count_per_day"));
    }

    // ------------------------------------------------------------------ helpers

    private static InsulinometerActivity meter() {
        return Robolectric.buildActivity(InsulinometerActivity.class).setup().get();
    }

    /** The screen off line, with the types and brands InsulinTypeLoadTask and InsulinBrandLoadTask load. */
    private static InsulinometerActivity offlineMeterWithBrands() {
        // Connectivity is turned off only after setup. The lists are then filled by hand with five
        // types and six brands, and later taps do not reload them.
        InsulinometerActivity meter = meter();
        TestSupport.setOnline(false);
        String[][] types = {{"1", RAPID}, {"2", SHORT}, {"3", INTERMEDIATE}, {"4", LONG}, {"5", "Pre-mixed insulin"}};
        for (String[] t : types) {
            HashMap<String, String> type = new HashMap<String, String>();
            type.put("insulintype_id", t[0]);
            type.put("insulin_typename", t[1]);
            meter.insulinTypes.add(type);
        }
        // Brand order fixes the indexes used by choose(); each brand carries the id of its type.
        String[][] brands = {{"2", "Actrapid"}, {"2", "Humulin R"}, {"4", "Glargine"}, {"4", "Levemir"},
            {"3", "NPH"}, {"5", "Mixtard"}};
        for (String[] b : brands) {
            HashMap<String, String> brand = new HashMap<String, String>();
            brand.put("insulintype_id", b[0]);
            brand.put("insulinbrand_name", b[1]);
            meter.insulinBrands.add(brand);
        }
        return meter;
    }

    /** Taps the slot (off line: no reload), then the brand in the list that the load task opens. */
    private static void choose(InsulinometerActivity meter, EditText slot, int brand) {
        slot.performClick();
        // showInsulinTypeDialog is called directly to open the brand list; the slot tap has
        // already set which slot the pick goes to.
        meter.showInsulinTypeDialog();
        TestSupport.pickInLatestDialog(brand);
    }

    private static boolean brandDialogShown(InsulinometerActivity meter) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The brand picker reuses the lstview_country list id.
        ListView list = d == null ? null : (ListView) d.findViewById(R.id.lstview_country);
        // The dialog counts as the brand list only once it is showing and lists every brand, and
        // only if at least one brand is loaded.
        return list != null && d.isShowing() && list.getAdapter().getCount() == meter.insulinBrands.size()
                && !meter.insulinBrands.isEmpty();
    }

    /**
     * Returns the index of the first brand with the given type id, or fails the test if none
     * matches.
     */
    private static int firstBrandOfType(InsulinometerActivity meter, String typeId) {
        for (int i = 0; i < meter.insulinBrands.size(); i++)
            if (typeId.equals(((HashMap<?, ?>) meter.insulinBrands.get(i)).get("insulintype_id")))
                return i;
        throw new AssertionError("no brand of type " + typeId);
    }

    private static ListView latestList() {
        // Reads the list inside the latest dialog, which every time and brand picker uses.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstview_country);
    }

    /**
     * A day as saveInsulinRecord stores it with one glucose test and one injection. Units and
     * readings sit in REAL columns and read back as text the way Android's cursor prints a float
     * (%g): 10 comes back as "10", 6.1 as "6.1".
     */
    private void record(String date, String glucoseTime, String glucose, String insulin, String units,
            String injectionTime, int countPerDay) {
        // The row is written straight into the database, without the screen. Slots two to four
        // stay null and the patient is the test patient.
        ConfigHelper db = new ConfigHelper(app);
        db.open();
        db.insertRecord(glucoseTime, glucose, "", "", "", "", insulin, units, injectionTime, null, null, null,
                null, null, null, null, null, null, date, patientId, countPerDay);
        db.close();
    }

    /**
     * Besides height and weight, the other vitals are fixed values dated yesterday.
     */
    private void vitals(String heightCm, String weightKg) {
        VitalSignsDatabase db = new VitalSignsDatabase(app);
        db.open();
        db.insertVitalSigns(heightCm, weightKg, "120", "80", "90", "100", "No", 0, "No", 0, "No", day(-1), patientId);
        db.close();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> latestRecord() {
        ConfigHelper db = new ConfigHelper(app);
        db.open();
        // This gives an empty map when the patient has no record.
        HashMap<String, String> row = db.getLatestRecord(patientId);
        db.close();
        return row;
    }

    private JSONArray fromServer() throws Exception {
        // Fetches, through TestSupport, every insulin row the server holds for the test patient.
        return TestSupport.serverRows(R.string.fetchinsulin_url, app.getString(R.string.tag_patientid), "" + patientId);
    }
}
