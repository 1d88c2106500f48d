package com.fenvario.health.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenvario.health.chart.ChartItem;

import java.util.List;

/**
 * ChartPagerAdapter - Adapter to the list of charts availble to
 * attach to the ListView
 *
 */
class ChartPagerAdapter extends ArrayAdapter {

    final RenalChartFragment fragment;

    public ChartPagerAdapter(RenalChartFragment fragment, Context context,List objects) {
        // Resource id 0 is never inflated, because getView is overridden and each item builds its
        // own view.
        super(context, 0, objects);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Return the type of the chart item at this position
        return ((ChartItem) getItem(position)).getType();
    }

    @Override
    public int getViewTypeCount() {
        // 3 available charts
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartItem item = (ChartItem) getItem(position);
        // Each chart item builds its own view
        return item.getView(position, convertView, getContext());
    }
}
