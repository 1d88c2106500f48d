/*
 * Feeds each LineData in the list to a LineChart row. On a fresh row, getView inflates
 * list_item_linechart and stores a CholesterolChartViewHolder as the view tag. It then sizes the
 * chart to half the screen height, using display metrics from the fragment's activity. A recycled
 * row gets its holder back from the tag instead. On every call the chart's paint, legend and axes
 * are styled in white with the shared Roboto typeface, the data is set, a marker view is attached,
 * and the chart is redrawn with an x animation.
 */
package com.fenvario.health.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

import java.util.List;

/**
 * The ListAdapter used in the CholesterolDashboardFragment.
 * Provides the ListView with the instructions to create the items needed for the chart section of the dashboard.
 */
class CholesterolChartAdapter extends ArrayAdapter<com.github.mikephil.charting.data.LineData> {

    /**
     * Supplies the activity for display metrics and the marker view, and the resources for every
     * text size below.
     */
    final CholesterolDashboardFragment fragment;

    /**
	 * @param cholesterolDashboardFragment
	 *            the cholesterol dashboard fragment
	 */
    public CholesterolChartAdapter(CholesterolDashboardFragment cholesterolDashboardFragment, Context context, List<com.github.mikephil.charting.data.LineData> chartData) {
        // The layout id 0 is not used for rows, because getView inflates its own layout instead of
        // calling the superclass.
        super(context, 0, chartData);
        fragment = cholesterolDashboardFragment;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    /**
     * Generates the View for an item in the ListView.
     *
     * @param position the position
     * @param view the convert view
     * @param parent the parent
     * @return the view
     */
    public View getView(int position, View view, ViewGroup parent) {
        // getItem returns the entry at this position of the chartData list passed to the
        // constructor.
        com.github.mikephil.charting.data.LineData data = (com.github.mikephil.charting.data.LineData) getItem(position);
        CholesterolChartViewHolder chartViewHolder = null;
        // A null view means there is no recycled row, so inflation, holder creation and sizing
        // happen only here; a reused row takes the holder from its tag.
        if (view == null) {
            chartViewHolder = new CholesterolChartViewHolder(this);
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_linechart, null);
            chartViewHolder.chart = (LineChart) view.findViewById(R.id.chart);
            view.setTag(chartViewHolder);
            chartViewHolder.chart.measure(0, 0);
            DisplayMetrics dm = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int width = dm.widthPixels;
            // Dividing before multiplying drops the remainder: a heightPixels of 1925 gives 1925 /
            // 10 = 192, then 5 * 192 = 960.
            int heigth = 5 * (dm.heightPixels / 10);
            android.view.ViewGroup.LayoutParams layoutParams = chartViewHolder.chart
                    .getLayoutParams();
            // The height is set only when the row is created, so recycled rows keep the height
            // computed at that time.
            layoutParams.height = heigth;
            chartViewHolder.chart.setLayoutParams(layoutParams);
        } else
            chartViewHolder = (CholesterolChartViewHolder) view.getTag();
        // Styling from here on runs on every call, so a recycled row is restyled along with
        // getting new data.
        Paint p = chartViewHolder.chart
                .getPaint(7);
        p.setTextSize(fragment.getResources().getDimension(
                R.dimen.aqimagefields_textsize));
        p.setColor(0xffffffff);
        p.setTypeface(BaseActivity.robotoRegularFont);
        // The color 0 is fully transparent, so the list background shows behind the chart and its
        // grid.
        chartViewHolder.chart.setBackgroundColor(0);
        chartViewHolder.chart.setGridBackgroundColor(0);
        chartViewHolder.chart.setDescription("");
        chartViewHolder.chart.setDescriptionColor(0xffffffff);
        chartViewHolder.chart.setDescriptionTextSize(fragment.getResources()
                .getDimension(R.dimen.aqimagefields_textsize));
        com.github.mikephil.charting.components.Legend l = chartViewHolder.chart
                .getLegend();
        l.setTextColor(0xffffffff);
        l.setTypeface(BaseActivity.robotoRegularFont);
        l.setTextSize(fragment.getResources().getDimension(
                R.dimen.aqimagefields_textsize));
        com.github.mikephil.charting.components.XAxis xAxis = chartViewHolder.chart
                .getXAxis();
        // Avoiding first and last clipping keeps the edge x labels inside the chart bounds.
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(0xffffffff);
        xAxis.setTypeface(BaseActivity.robotoRegularFont);
        xAxis.setTextColor(0xffffffff);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(fragment.getResources().getDimension(
                R.dimen.aqimagefields_textsize));
        com.github.mikephil.charting.components.YAxis leftAxis = chartViewHolder.chart
                .getAxisLeft();
        leftAxis.setTypeface(BaseActivity.robotoRegularFont);
        leftAxis.setTextColor(0xffffffff);
        leftAxis.setTextSize(fragment.getResources().getDimension(
                R.dimen.aqimagefields_textsize));
        leftAxis.setGridColor(0xffffffff);
        com.github.mikephil.charting.components.YAxis rightAxis = chartViewHolder.chart
                .getAxisRight();
        // The right axis is hidden, but its styling is still applied below.
        rightAxis.setEnabled(false);
        rightAxis.setTypeface(BaseActivity.robotoRegularFont);
        rightAxis.setTextColor(0xffffffff);
        rightAxis.setTextSize(fragment.getResources().getDimension(
                R.dimen.aqimagefields_textsize));
        rightAxis.setGridColor(0xffffffff);
        // The data is set before invalidate so that the redraw and the animation use this row's
        // LineData.
        chartViewHolder.chart.setData(data);
        // A new marker view is created on each call, including calls for recycled rows.
        ChartMarkerView mv = new ChartMarkerView(fragment.getActivity(),
                R.layout.custom_marker_view);
        chartViewHolder.chart.setMarkerView(mv);
        chartViewHolder.chart.invalidate();
        // Runs on every bind, so a row scrolled back into view replays the 700 ms ease-in
        // animation.
        chartViewHolder.chart.animateX(700,
                com.github.mikephil.charting.animation.Easing.EasingOption.EaseInCubic);
        return view;
    }
}
