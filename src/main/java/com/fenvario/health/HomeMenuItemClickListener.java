package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.log.LogDispatcher;

/**
 * Maps a row position in the home menu to the screen it opens, so the cases must follow the order
 * of the menu's adapter.
 */
class HomeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    HomeMenuItemClickListener(HomeActivity home) {
        activity = home;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 11 and 12, and any above 13, fall to default and do nothing.
        switch (position) {
            case 0:
                Intent i = new Intent(activity, MyHealthFragmentActivity.class);
                activity.startActivity(i);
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
            case 4:
                Intent what = new Intent(activity, FenvaRioActivity.class);
                activity.startActivity(what);
                break;
            case 5:
                Intent refer = new Intent(activity, ReferralLetterActivity.class);
                activity.startActivity(refer);
                break;
            case 6:
                Intent news = new Intent(activity, CurrentNewsActivity.class);
                activity.startActivity(news);
                break;
            case 7:
                Intent risk = new Intent(activity, MyHealthRiskActivity.class);
                activity.startActivity(risk);
                break;
            case 8:
                Intent schedules = new Intent(activity, MySchedulesActivity.class);
                activity.startActivity(schedules);
                break;
            case 9:
                Intent prescriptions = new Intent(activity, MyPrescriptionsActivity.class);
                activity.startActivity(prescriptions);
                break;
            // Medical images need the network. Offline, an alert with the no-internet message is
            // shown and nothing opens.
            case 10:
                boolean status = activity.networkHelper.isNetworkAvailable();
                if (status == true) {
                    Intent images = new Intent(activity, MedicalImagesActivity.class);
                    activity.startActivity(images);
                } else
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
                break;
            // Same check and target as position 10, so both rows open the medical images screen.
            case 13:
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
