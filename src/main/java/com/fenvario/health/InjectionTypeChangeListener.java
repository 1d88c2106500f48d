/*
 * Reacts to the choice of how many insulin injections a day. It reloads insulin types, shows one
 * to four dose rows plus the Done button, and then compares the choice with the count saved from
 * the last record. recordCount becomes 1 to 4 for rdo1 to rdo4, or 0 with every row and the button
 * hidden for any other id. isLoaded, which gates the four dose watchers' over-dose alerts, turns
 * true only when the new count equals savedCountPerDay.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.RadioGroup;

import com.fenvario.health.log.LogDispatcher;

class InjectionTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final InsulinometerActivity activity;

    InjectionTypeChangeListener(InsulinometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The type load runs on every change, before the rows are updated, and needs the network;
        // offline, only an alert is shown, and the row layout still changes.
        boolean connected = activity.networkChecker.isNetworkAvailable();
        if (connected) {
            new InsulinTypeLoadTask(activity).execute(new String[0]);
        } else {
            LogDispatcher.dispatch(activity, activity.getString(R.string.alertheader_str), activity.getString(R.string.no_internet_str));
        }
        if (checkedId == R.id.rdo1) {
            activity.recordCount = 1;
            activity.btnDone.setVisibility(View.VISIBLE);
            activity.llayout_unitntime1.setVisibility(View.VISIBLE);
            activity.llayout_unitntime2.setVisibility(View.GONE);
            activity.llayout_unitntime3.setVisibility(View.GONE);
            activity.llayout_unitntime4.setVisibility(View.GONE);
        } else if (checkedId == R.id.rdo2) {
            activity.recordCount = 2;
            activity.btnDone.setVisibility(View.VISIBLE);
            activity.llayout_unitntime1.setVisibility(View.VISIBLE);
            activity.llayout_unitntime2.setVisibility(View.VISIBLE);
            activity.llayout_unitntime3.setVisibility(View.GONE);
            activity.llayout_unitntime4.setVisibility(View.GONE);
        } else if (checkedId == R.id.rdo3) {
            activity.recordCount = 3;
            activity.btnDone.setVisibility(View.VISIBLE);
            activity.llayout_unitntime1.setVisibility(View.VISIBLE);
            activity.llayout_unitntime2.setVisibility(View.VISIBLE);
            activity.llayout_unitntime3.setVisibility(View.VISIBLE);
            activity.llayout_unitntime4.setVisibility(View.GONE);
        } else if (checkedId == R.id.rdo4) {
            activity.recordCount = 4;
            activity.btnDone.setVisibility(View.VISIBLE);
            activity.llayout_unitntime1.setVisibility(View.VISIBLE);
            activity.llayout_unitntime2.setVisibility(View.VISIBLE);
            activity.llayout_unitntime3.setVisibility(View.VISIBLE);
            activity.llayout_unitntime4.setVisibility(View.VISIBLE);
            // Only the four-a-day choice fills in default meal-time labels; with fewer rows, the
            // time fields keep whatever text they held.
            activity.injectionTime1Input.setText("pre-breakfast");
            activity.injectionTime2Input.setText("pre-lunch");
            activity.injectionTime3Input.setText("pre-evening meal");
            activity.injectionTime4Input.setText("bed-time");
        } else {
            activity.recordCount = 0;
            activity.btnDone.setVisibility(View.GONE);
            activity.llayout_unitntime1.setVisibility(View.GONE);
            activity.llayout_unitntime2.setVisibility(View.GONE);
            activity.llayout_unitntime3.setVisibility(View.GONE);
            activity.llayout_unitntime4.setVisibility(View.GONE);
        }
        if (activity.savedCountPerDay != null && !activity.savedCountPerDay.equals("")) {
            // Example: a saved "2" with rdo3 picked gives 2 != 3, so the adjustment dialog asks to
            // confirm and isLoaded keeps its old value; picking rdo2 sets isLoaded true.
            if (Integer.parseInt(activity.savedCountPerDay) != activity.recordCount)
                activity.showOptionDialog("Injection Adjustment", "You are on " + activity.savedCountPerDay + " time insulin as per the last record do you want to change it?");
            else activity.isLoaded = true;
        } else {
            // With no saved count there is no earlier dose to compare against, so the dose
            // watchers stay silent.
            activity.isLoaded = false;
        }
    }
}
