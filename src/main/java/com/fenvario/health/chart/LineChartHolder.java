/*
 * Holds the LineChart view of one inflated row for reuse.
 */
package com.fenvario.health.chart;

import com.github.mikephil.charting.charts.LineChart;

class LineChartHolder {
    LineChart chart;
}
