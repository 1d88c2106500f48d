package com.fenvario.health.dashboard;

import android.view.View;

class FromDateClickListener3 implements View.OnClickListener {

    final CholesterolDashboardFragment fragment;

    FromDateClickListener3(CholesterolDashboardFragment dashboard){
        this.fragment=dashboard;
    }

    @Override
    public void onClick(View v) {
        // Marks the dialog as start-date, so only the start picker is shown.
        fragment.frompick=true;
        fragment.showDateDialog(fragment.frompick);
    }
}
