package com.fenvario.health.dashboard;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The ViewHolder for an item in the ChartListAdapter2.
 */
class ChartViewHolder2 {

    final ChartListAdapter2 adapter;

    /**
	 * @param chartListAdapter2
	 *            the chart list adapter2
	 */
    ChartViewHolder2(ChartListAdapter2 chartListAdapter2) {
        adapter = chartListAdapter2;
    }

    /**
     * Assigned by ChartListAdapter2 right after inflation, before the holder is stored as the view
     * tag.
     */
    LineChart chart;
}
