/*
 * Starts the screen for a tapped home tile from HomeActivity, using an explicit Intent that
 * carries no extras. Fourteen positions, 0 to 13, each map to one activity class. The listener
 * keeps no state beyond the HomeActivity, so each tap is handled on its own.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.log.LogDispatcher;

class HomeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    HomeMenuItemClickListener(HomeActivity home) {
        activity = home;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow R.array.home_array, the tiles' labels. Any above 13 falls to default and
        // does nothing.
        switch (position) {
            case 0:
                Intent i = new Intent(activity, MyHealthFragmentActivity.class);
                activity.startActivity(i);
                // Every case ends in break; without it, a tap would also start the next tile's
                // screen.
                break;
            case 1:
                Intent p = new Intent(activity, HealthProfileFragmentActivity.class);
                activity.startActivity(p);
                break;
            case 2:
                Intent c = new Intent(activity, ClinicalDashboardFragmentActivity.class);
                activity.startActivity(c);
                break;
            case 3:
                Intent famliy = new Intent(activity, FamilyHistoryActivity.class);
                activity.startActivity(famliy);
                break;
            // Virtual doctor needs the network. Offline, an alert with the no-internet message is
            // shown and nothing opens.
            case 4:
                // Checked on each tap, so coming back online later makes the tile work without
                // reopening the home screen.
                if (activity.networkHelper.isNetworkAvailable()) {
                    Intent doctor = new Intent(activity, VirtualDoctorFragmentActivity.class);
                    activity.startActivity(doctor);
                } else
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
                break;
            case 5:
                Intent what = new Intent(activity, FenvaRioActivity.class);
                activity.startActivity(what);
                break;
            case 6:
                Intent calories = new Intent(activity, CaloriesCalcActivity.class);
                activity.startActivity(calories);
                break;
            case 7:
                // Position 7 opens InsulinometerActivity, the screen that the injection,
                // glucose-time and dose listeners act on.
                Intent insulin = new Intent(activity, InsulinometerActivity.class);
                activity.startActivity(insulin);
                break;
            case 8:
                Intent refer = new Intent(activity, ReferralLetterActivity.class);
                activity.startActivity(refer);
                break;
            case 9:
                Intent news = new Intent(activity, CurrentNewsActivity.class);
                activity.startActivity(news);
                break;
            case 10:
                Intent risk = new Intent(activity, MyHealthRiskActivity.class);
                activity.startActivity(risk);
                break;
            case 11:
                Intent schedules = new Intent(activity, MySchedulesActivity.class);
                activity.startActivity(schedules);
                break;
            case 12:
                Intent prescriptions = new Intent(activity, MyPrescriptionsActivity.class);
                activity.startActivity(prescriptions);
                break;
            // Medical images need the network too.
            case 13:
                // The same test as case 4, held in a local first; comparing it with true behaves
                // like testing the boolean directly.
                boolean connected = activity.networkHelper.isNetworkAvailable();
                if (connected == true) {
                    Intent images = new Intent(activity, MedicalImagesActivity.class);
                    activity.startActivity(images);
                } else
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
                break;
            default:
                break;
        }
    }
}
