/*
 * Holds the BarChart view of one inflated row so that a recycled row can reuse it.
 */
package com.fenvario.health.chart;

import com.github.mikephil.charting.charts.BarChart;

class BarChartHolder {
    BarChart chart;
}
