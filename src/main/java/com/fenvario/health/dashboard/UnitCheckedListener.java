/*
 * Rebuilds the charts whenever the unit radio selection changes to either button. It loads the
 * unfiltered data first, replaces it with the filtered data when both range strings are non-empty,
 * and then attaches a new ChartListAdapter.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

import com.fenvario.health.R;

class UnitCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final DashboardFragment dashboard;

    UnitCheckedListener(DashboardFragment dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rdobtn_mmol) {
            dashboard.loadAllData();
            // loadFilteredData clears what loadAllData just built, so with a range set the charts
            // show only that range. It also sets its own adapter, which the lines below replace.
            if (!dashboard.fromDate.equals("") && !dashboard.toDate.equals(""))
                dashboard.loadFilteredData();

            ChartListAdapter chartListAdapter = new ChartListAdapter(dashboard, dashboard.getActivity(), dashboard.chartDataSets);
            dashboard.chartList.setAdapter(chartListAdapter);
        } else if (checkedId == R.id.rdobtn_mgdl) {
            dashboard.loadAllData();
            if (!dashboard.fromDate.equals("") && !dashboard.toDate.equals(""))
                dashboard.loadFilteredData();

            ChartListAdapter chartListAdapter = new ChartListAdapter(dashboard, dashboard.getActivity(), dashboard.chartDataSets);
            dashboard.chartList.setAdapter(chartListAdapter);
        }
    }
}
