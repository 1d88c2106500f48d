package com.fenvario.health.dashboard;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The ViewHolder for an item in the CholesterolChartAdapter.
 */
class CholesterolChartViewHolder {

    final CholesterolChartAdapter adapter;

    /**
	 * @param cholesterolChartAdapter
	 *            the cholesterol chart adapter
	 */
    CholesterolChartViewHolder(CholesterolChartAdapter cholesterolChartAdapter) {
        adapter = cholesterolChartAdapter;
    }

    /**
     * Assigned by CholesterolChartAdapter right after inflation, before the holder is stored as the view
     * tag.
     */
    LineChart chart;
}
