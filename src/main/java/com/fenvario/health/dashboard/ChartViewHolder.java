package com.fenvario.health.dashboard;

import com.github.mikephil.charting.charts.LineChart;

/**
 * View Holder for displaying line charts in the DashboardFragment
 */
class ChartViewHolder {

    final ChartListAdapter adapter;
    /**
     * Found once when the row is inflated, then reused each time the row is recycled.
     */
    LineChart chart;

    ChartViewHolder(ChartListAdapter adapter) {
        this.adapter = adapter;
    }
}
