/*
 * Broadcast receiver that, on any broadcast it gets, starts InsulinAlarmService, which posts the
 * glucose-testing reminder.
 */
package com.fenvario.health.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InsulinAlarmReceiver extends BroadcastReceiver {
    public InsulinAlarmReceiver(){}

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, InsulinAlarmService.class));
    }
}
