/*
 * Supplies one styled line chart row per LineData item for a list in DashboardFragment. getView
 * inflates a row only when no recycled view is given, keeps its chart in a ChartViewHolder stored
 * in the view's tag, and sizes it once from the screen height. On every call, for new and recycled
 * rows alike, it restyles the chart's text, legend and axes, binds the item's data, attaches a
 * marker view, redraws and replays the animation.
 */
package com.fenvario.health.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

import java.util.List;

/**
 * A ListView Adapter for populating line charts
 */
class ChartListAdapter extends ArrayAdapter {

    /**
     * Supplies resources and the hosting activity, so the fragment must be attached to an activity
     * while rows are being built.
     */
    final DashboardFragment fragment;

    public ChartListAdapter(DashboardFragment fragment, Context context, List objects) {
        super(context, 0, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every list item must be a LineData, because the raw list item is cast here and any other
        // type throws ClassCastException.
        LineData lineData = (LineData) getItem(position);
        ChartViewHolder cvh;

        // No recycled row is available, so one is inflated and its chart is cached in a holder
        // through setTag, which lets recycled rows skip the findViewById lookup.
        if (convertView == null) {
            cvh = new ChartViewHolder(this);
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_linechart, null);
            cvh.chart = (LineChart) convertView.findViewById(R.id.chart);
            convertView.setTag(cvh);

            // Adjust the size of the chart to half the screen height
            cvh.chart.measure(0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // The integer division runs before the multiply, so the remainder is dropped first: a
            // 1925-pixel screen gives 192 * 5 = 960, the same as a 1920-pixel one.
            int chartHeight = screenHeight / 10 * 5;
            ViewGroup.LayoutParams params = cvh.chart.getLayoutParams();
            params.height = chartHeight;
            cvh.chart.setLayoutParams(params);
        } else {
            // A recycled row reuses the chart cached when it was inflated, and its height was
            // already set at that time.
            cvh = (ChartViewHolder) convertView.getTag();
        }

        // Style the chart's text paint
        Paint p = cvh.chart.getPaint(7);
        p.setTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        p.setColor(Color.WHITE);
        p.setTypeface(BaseActivity.robotoRegularFont);

        // Styling is applied again on every bind, so a recycled chart gets the same look no matter
        // which item it showed before.
        cvh.chart.setBackgroundColor(Color.TRANSPARENT);
        cvh.chart.setGridBackgroundColor(Color.TRANSPARENT);
        cvh.chart.setDescription("");
        cvh.chart.setDescriptionColor(Color.WHITE);
        cvh.chart.setDescriptionTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));

        // Set the legend
        Legend l = cvh.chart.getLegend();
        l.setTextColor(Color.WHITE);
        l.setTypeface(BaseActivity.robotoRegularFont);
        l.setTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));

        // Set the x-axis
        XAxis xAxis = cvh.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setTypeface(BaseActivity.robotoRegularFont);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));

        // Set the left y-axis
        YAxis leftAxis = cvh.chart.getAxisLeft();
        leftAxis.setTypeface(BaseActivity.robotoRegularFont);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftAxis.setGridColor(Color.WHITE);

        // Set the right y-axis
        YAxis rightAxis = cvh.chart.getAxisRight();
        // Only the left axis draws labels and grid lines.
        rightAxis.setEnabled(false);
        rightAxis.setTypeface(BaseActivity.robotoRegularFont);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTextSize(fragment.getResources().getDimension(R.dimen.aqimagefields_textsize));
        rightAxis.setGridColor(Color.WHITE);

        // The data is set after the styling and before invalidate, so the redraw uses both.
        cvh.chart.setData(lineData);

        // set a custom chart marker view
        ChartMarkerView mv = new ChartMarkerView(fragment.getActivity(), R.layout.custom_marker_view);

        // A new marker view is built on each bind instead of being cached in the holder.
        cvh.chart.setMarkerView(mv);

        cvh.chart.invalidate();

        // Animate chart
        cvh.chart.animateX(700, Easing.EasingOption.EaseInCubic);

        // The returned row is either the recycled view or the newly inflated one, and its holder
        // stays in the tag.
        return convertView;
    }
}
