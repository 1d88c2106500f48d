/*
 * Keeps one list row's LineChart, stored as the row's view tag so WeightChartAdapter can skip
 * findViewById when a row is reused.
 */
package com.fenvario.health.dashboard;

import com.github.mikephil.charting.charts.LineChart;

class ChartHolder {
    LineChart chart;
    final WeightChartAdapter weightChartAdapter;

    ChartHolder(WeightChartAdapter weightChartAdapter2) {
        this.weightChartAdapter = weightChartAdapter2;
    }
}
