package com.fenvario.health.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.github.mikephil.charting.a.af;
import com.github.mikephil.charting.c.c;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.i;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

import java.util.List;

/**
 * One row per data object in the fragment's dataSets, each drawn as its own line chart.
 */
class WeightChartAdapter extends ArrayAdapter<i> {
    final WeightDashboardFragment fragment;

    public WeightChartAdapter(WeightDashboardFragment weightDashboardFragment, Context context, List<i> list) {
        super(context, 0, list);
        this.fragment = weightDashboardFragment;
    }

    public View getView(int position, View view, ViewGroup ViewHolder) {
        ChartHolder holder;
        i data = (i) getItem(position);
        // Inflation, lookup and sizing happen only for a new row. A recycled row keeps its holder
        // and its sized chart.
        if (view == null) {
            holder = new ChartHolder(this);
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_linechart, null);
            holder.chart = (LineChart) view.findViewById(R.id.chart);
            view.setTag(holder);
            holder.chart.measure(0, 0);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            // Each chart takes half of the screen height
            int screenHeight = (displaymetrics.heightPixels / 10) * 5;
            ViewGroup.LayoutParams layoutParams = holder.chart.getLayoutParams();
            layoutParams.height = screenHeight;
            holder.chart.setLayoutParams(layoutParams);
        } else {
            holder = (ChartHolder) view.getTag();
        }
        // Styling, data and marker are reapplied on every call, because a recycled row may still
        // show another position's chart.
        Paint axisPen = holder.chart.b(7);
        axisPen.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        // -1 is opaque white. The 0 used below is fully transparent.
        axisPen.setColor(-1);
        axisPen.setTypeface(BaseActivity.robotoRegularFont);
        holder.chart.setBackgroundColor(0);
        holder.chart.setGridBackgroundColor(0);
        holder.chart.setDescription("");
        holder.chart.setDescriptionColor(-1);
        holder.chart.setDescriptionTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        c legend = holder.chart.getLegend();
        legend.b(-1);
        legend.a(BaseActivity.robotoRegularFont);
        legend.a(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        j xAxis = holder.chart.getXAxis();
        xAxis.a(k.BOTTOM);
        xAxis.a(-1);
        xAxis.a(BaseActivity.robotoRegularFont);
        xAxis.b(-1);
        xAxis.d(true);
        xAxis.a(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        l leftYAxis = holder.chart.getAxisLeft();
        leftYAxis.a(BaseActivity.robotoRegularFont);
        leftYAxis.b(-1);
        leftYAxis.a(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftYAxis.a(-1);
        l rightYAxis = holder.chart.getAxisRight();
        rightYAxis.c(false);
        rightYAxis.a(BaseActivity.robotoRegularFont);
        rightYAxis.b(-1);
        rightYAxis.a(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        rightYAxis.a(-1);
        holder.chart.setData(data);
        ChartMarkerView markerView = new ChartMarkerView(this.fragment.getActivity(), R.layout.custom_marker_view);
        holder.chart.setMarkerView(markerView);
        holder.chart.invalidate();
        holder.chart.a(700, af.EaseInCubic);
        return view;
    }
}
