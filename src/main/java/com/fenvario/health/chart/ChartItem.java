/*
 * Abstract base for a list row backed by one ChartData. Subclasses report a type id and build or
 * refill the row's view.
 */
package com.fenvario.health.chart;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class ChartItem {


    /**
     * Shared with subclasses, which cast it to the chart-specific data type when binding.
     */
    protected ChartData chartData;

    public ChartItem(ChartData cd) {
        this.chartData = cd;
    }

    public abstract int getType();

    public abstract View getView(int position, View convertView, Context context);
}
