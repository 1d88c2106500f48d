/*
 * Saves the five lab-test dates from the lab scheduler to the local store, sets one reminder alarm
 * per non-empty date, then either sends the dates to the server or closes the screen. An empty
 * string marks a date the user has not chosen. The store is opened and closed around each single
 * call: first to count the patient's schedule rows, then to update or insert. Each test's alarm
 * uses a fixed request code, so saving again replaces that test's earlier alarm instead of adding
 * another.
 */
package com.fenvario.health;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvario.health.notification.CreatinineReceiver;
import com.fenvario.health.notification.FastingGlucoseReceiver;
import com.fenvario.health.notification.HBA1CReceiver;
import com.fenvario.health.notification.LipogramReceiver;
import com.fenvario.health.notification.UrineACReceiver;

class SaveLabSchedulerClickListener implements View.OnClickListener {

    final LabSchedulerActivity activity;

    SaveLabSchedulerClickListener(LabSchedulerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        activity.labRecordStore.open();
        // patientId is held as a string on BaseActivity and parsed here; a non-numeric value
        // throws NumberFormatException before anything is saved.
        int recordCount = activity.labRecordStore.countSchedules(Integer.parseInt(BaseActivity.patientId));
        activity.labRecordStore.close();

        // An existing row is updated. With no row, a new one is inserted holding all five values,
        // empty ones included.
        if (recordCount >= 1) {
            // When all five dates are set, the whole row is rewritten in one call. Otherwise only
            // the non-empty fields are updated, so dates left blank keep their stored values.
            if (!activity.hba1cDateValue.equals("") && !activity.fastingBgDateValue.equals("") && !activity.lipogramDateValue.equals("") && !activity.creatinineDateValue.equals("") && !activity.acrDateValue.equals("")) {
                activity.labRecordStore.open();
                activity.labRecordStore.updateSchedule(activity.hba1cDateValue, activity.fastingBgDateValue, activity.lipogramDateValue, activity.creatinineDateValue, activity.acrDateValue, Integer.parseInt(BaseActivity.patientId));
                activity.labRecordStore.close();
            } else {
                // Each field update names its column by a tag string resource; the same tags label
                // the server parameters in SubmitLabSchedulerTask.
                if (!activity.hba1cDateValue.equals("")) {
                    activity.labRecordStore.open();
                    activity.labRecordStore.updateSchedulerField(activity.getString(R.string.tag_HBA1Cdate), activity.hba1cDateValue, Integer.parseInt(BaseActivity.patientId));
                    activity.labRecordStore.close();
                }

                if (!activity.fastingBgDateValue.equals("")) {
                    activity.labRecordStore.open();
                    activity.labRecordStore.updateSchedulerField(activity.getString(R.string.tag_fastingdate), activity.fastingBgDateValue, Integer.parseInt(BaseActivity.patientId));
                    activity.labRecordStore.close();
                }

                if (!activity.lipogramDateValue.equals("")) {
                    activity.labRecordStore.open();
                    activity.labRecordStore.updateSchedulerField(activity.getString(R.string.tag_lipogramdate), activity.lipogramDateValue, Integer.parseInt(BaseActivity.patientId));
                    activity.labRecordStore.close();
                }

                if (!activity.creatinineDateValue.equals("")) {
                    activity.labRecordStore.open();
                    activity.labRecordStore.updateSchedulerField(activity.getString(R.string.tag_creatininedate), activity.creatinineDateValue, Integer.parseInt(BaseActivity.patientId));
                    activity.labRecordStore.close();
                }

                if (!activity.acrDateValue.equals("")) {
                    activity.labRecordStore.open();
                    activity.labRecordStore.updateSchedulerField(activity.getString(R.string.tag_urineacdate), activity.acrDateValue, Integer.parseInt(BaseActivity.patientId));
                    activity.labRecordStore.close();
                }
            }
        } else {
            activity.labRecordStore.open();
            activity.labRecordStore.insertSchedule(activity.hba1cDateValue, activity.fastingBgDateValue, activity.lipogramDateValue, activity.creatinineDateValue, activity.acrDateValue, Integer.parseInt(BaseActivity.patientId));
            activity.labRecordStore.close();
        }

        //HbA1C
        if (!activity.hba1cDateValue.equals("")) {
            // The second argument differs per test: 90 for HbA1c and lipogram, 30 for fasting
            // glucose, 180 for creatinine and urine ACR. The returned long is used as an
            // RTC_WAKEUP time, that is, wall-clock milliseconds since the epoch.
            long frequency = activity.getReminderMillis(activity.hba1cDateValue, 90);

            Intent reminderIntent = new Intent(activity, HBA1CReceiver.class);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent for this
            // receiver, and AlarmManager.set with an equal PendingIntent replaces the earlier
            // alarm. Codes 2 to 5 below do the same for the other tests.
            activity.reminderIntent = PendingIntent.getBroadcast(activity, 1, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device when the time arrives; a time already in the past fires
            // at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, frequency, activity.reminderIntent);
        }

        //Fasting BG
        if (!activity.fastingBgDateValue.equals("")) {
            long frequency = activity.getReminderMillis(activity.fastingBgDateValue, 30);

            Intent reminderIntent = new Intent(activity, FastingGlucoseReceiver.class);
            // activity.reminderIntent is overwritten by each block, so afterwards it holds the
            // last PendingIntent set.
            activity.reminderIntent = PendingIntent.getBroadcast(activity, 2, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, frequency, activity.reminderIntent);
        }

        //Lipogram
        if (!activity.lipogramDateValue.equals("")) {
            long frequency = activity.getReminderMillis(activity.lipogramDateValue, 90);

            Intent reminderIntent = new Intent(activity, LipogramReceiver.class);
            activity.reminderIntent = PendingIntent.getBroadcast(activity, 3, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, frequency, activity.reminderIntent);
        }

        //Creatinine
        if (!activity.creatinineDateValue.equals("")) {
            long frequency = activity.getReminderMillis(activity.creatinineDateValue, 180);

            Intent reminderIntent = new Intent(activity, CreatinineReceiver.class);
            activity.reminderIntent = PendingIntent.getBroadcast(activity, 4, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, frequency, activity.reminderIntent);
        }

        //Urine ACR
        if (!activity.acrDateValue.equals("")) {
            long frequency = activity.getReminderMillis(activity.acrDateValue, 180);

            Intent reminderIntent = new Intent(activity, UrineACReceiver.class);
            activity.reminderIntent = PendingIntent.getBroadcast(activity, 5, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, frequency, activity.reminderIntent);
        }

        //Submit
        if (activity.networkHelper.isNetworkAvailable()) {
            // With a network but no dates chosen there is nothing to send, so the screen closes
            // with RESULT_OK straight away. Otherwise SubmitLabSchedulerTask posts the dates and
            // finishes the activity from its response handler.
            if (activity.hba1cDateValue.equals("") && activity.fastingBgDateValue.equals("") && activity.lipogramDateValue.equals("") && activity.creatinineDateValue.equals("") && activity.acrDateValue.equals("")) {
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                SubmitLabSchedulerTask submitLabSchedulerTask = new SubmitLabSchedulerTask(activity);
                submitLabSchedulerTask.execute();
            }
        } else {
            // Offline, the dates stay saved locally with their alarms set, and the screen closes
            // with RESULT_OK without contacting the server.
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
