/*
 * Rebuilds the charts when the unit radio selection changes. Both known buttons run the same
 * steps. First the full history is reloaded in the units now checked. If both fdate and tdate are
 * set, the chosen range is reloaded, and since that load clears charts, the range result replaces
 * the full history. Finally a new adapter is attached over the fragment's charts list. Any other
 * checked id does nothing.
 */
package com.fenvario.health.dashboard;

import android.widget.RadioGroup;

import com.fenvario.health.R;

class CholesterolUnitCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final CholesterolDashboardFragment fragment;

    CholesterolUnitCheckedListener(CholesterolDashboardFragment dashboard) {
        this.fragment = dashboard;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rdobtn_mmol) {

            fragment.loadAllCharts();

            // Both dates must be non-empty, matching the condition under which loadChartsInRange
            // is meant to run.
            if (!fragment.fdate.equals("") && !fragment.tdate.equals("")) {
                fragment.loadChartsInRange();
            }

            CholesterolChartAdapter adapter = new CholesterolChartAdapter(fragment, fragment.getActivity(), fragment.charts);
            fragment.chartlist.setAdapter(adapter);

        } else if (checkedId == R.id.rdobtn_mgdl) {

            fragment.loadAllCharts();

            if (!fragment.fdate.equals("") && !fragment.tdate.equals("")) {
                fragment.loadChartsInRange();
            }

            CholesterolChartAdapter adapter = new CholesterolChartAdapter(fragment, fragment.getActivity(), fragment.charts);
            fragment.chartlist.setAdapter(adapter);

        }
    }
}
