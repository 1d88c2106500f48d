/*
 * Adapts a list of LineData objects to list rows, with one LineChart per item. A new row inflates
 * list_item_linechart, sizes the chart to half the screen height and stores a ChartHolder as the
 * view tag. A recycled row fetches the holder back from that tag. Styling, data, marker and
 * animation are applied on every call, so a recycled chart is fully reset to the item at position.
 */
package com.fenvario.health.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.github.mikephil.charting.animation.Easing.EasingOption;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

import java.util.List;

class WeightChartAdapter extends ArrayAdapter<LineData> {
    final WeightDashboardFragment fragment;

    public WeightChartAdapter(WeightDashboardFragment weightDashboardFragment, Context context, List<LineData> list) {
        super(context, 0, list);
        this.fragment = weightDashboardFragment;
    }

    public View getView(int position, View view, ViewGroup ViewHolder) {
        ChartHolder holder;
        LineData data = (LineData) getItem(position);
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
            // Integer division drops the remainder before the multiply: a 1925-pixel-high display
            // gives 1925/10 = 192, and 192 * 5 = 960.
            layoutParams.height = screenHeight;
            holder.chart.setLayoutParams(layoutParams);
        } else {
            holder = (ChartHolder) view.getTag();
        }
        // The paint fetched here gets the same text size, white colour and regular font as the
        // axes and legend.
        Paint axisPen = holder.chart.getPaint(7);
        axisPen.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        // -1 is opaque white as an ARGB int; the 0 background colours below are fully transparent.
        axisPen.setColor(-1);
        axisPen.setTypeface(BaseActivity.robotoRegularFont);
        holder.chart.setBackgroundColor(0);
        holder.chart.setGridBackgroundColor(0);
        holder.chart.setDescription("");
        holder.chart.setDescriptionColor(-1);
        holder.chart.setDescriptionTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        Legend legend = holder.chart.getLegend();
        legend.setTextColor(-1);
        legend.setTypeface(BaseActivity.robotoRegularFont);
        legend.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setGridColor(-1);
        xAxis.setTypeface(BaseActivity.robotoRegularFont);
        xAxis.setTextColor(-1);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        YAxis leftYAxis = holder.chart.getAxisLeft();
        leftYAxis.setTypeface(BaseActivity.robotoRegularFont);
        leftYAxis.setTextColor(-1);
        leftYAxis.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftYAxis.setGridColor(-1);
        // Only the left axis is drawn; both data sets built in WeightDashboardFragment are bound
        // to the left axis.
        YAxis rightYAxis = holder.chart.getAxisRight();
        rightYAxis.setEnabled(false);
        rightYAxis.setTypeface(BaseActivity.robotoRegularFont);
        rightYAxis.setTextColor(-1);
        rightYAxis.setTextSize(this.fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        rightYAxis.setGridColor(-1);
        holder.chart.setData(data);
        // A new marker view is created on every bind, including when a row is recycled.
        ChartMarkerView markerView = new ChartMarkerView(this.fragment.getActivity(), R.layout.custom_marker_view);
        holder.chart.setMarkerView(markerView);
        holder.chart.invalidate();
        // The chart animates along X for 700 ms each time the row is bound, so scrolling a row
        // back into view replays the animation.
        holder.chart.animateX(700, EasingOption.EaseInCubic);
        return view;
    }
}
