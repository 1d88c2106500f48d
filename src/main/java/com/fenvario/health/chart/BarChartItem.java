/*
 * Builds and styles the list row that shows one bar chart. The constructor keeps the Activity
 * context and loads the value-label font. getView inflates and sizes a new row, or reuses a
 * recycled one through its BarChartHolder tag. Either way, it then restyles the chart, binds
 * chartData, attaches a CkdStageMarker and starts a Y animation on every call.
 */
package com.fenvario.health.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.CkdStageMarker;

public class BarChartItem extends ChartItem {

    private Context context;

    private Typeface typeface;

    /**
     * The Context passed here is later cast to Activity in getView, so it must be an Activity, or
     * the first getView call throws ClassCastException.
     */
    public BarChartItem(ChartData cd, Context c) {
        super(cd);

        context = c;

        // The font is loaded from the asset path held in the font_RobotoRegular string resource,
        // once per item rather than once per row bind. It is applied only to value labels; all
        // other text uses BaseActivity.robotoRegularFont.
        typeface = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_RobotoRegular));

    }

    @Override
    public int getType() {
        // This returns 0, and LineChartItem returns 1, so the two item kinds report distinct type
        // ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, Context c) {

        BarChartHolder holder;

        // Only a freshly inflated row gets a holder and a height. A recycled row keeps the height
        // it was given when first inflated and only has its chart fetched back from the tag.
        if (convertView == null) {

            holder = new BarChartHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.list_item_barchart, null);
            holder.chart = (BarChart) convertView.findViewById(R.id.chart);

            convertView.setTag(holder);
            // The screen size is read from the constructor's context, while inflation uses the c
            // parameter.
            holder.chart.measure(0, 0);

            int width = 0;
            int hight = 0;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width = displaymetrics.widthPixels;
            hight = displaymetrics.heightPixels;

            // chart takes half of the screen height
            int mHieght = (hight / 10) * 5;

            // The integer division runs first, so a 1925-pixel-high screen gives (1925 / 10) * 5 =
            // 192 * 5 = 960 pixels, which is just under half.
            ViewGroup.LayoutParams params = holder.chart.getLayoutParams();
            params.height = mHieght;
            holder.chart.setLayoutParams(params);

        } else {
            holder = (BarChartHolder) convertView.getTag();
        }

        // Everything from here on runs on every call, so a recycled row is restyled and rebound to
        // this item's data, not left with the previous item's setup.
        Paint p = holder.chart.getPaint(7);
        p.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        p.setColor(Color.WHITE);
        p.setTypeface(BaseActivity.robotoRegularFont);

        // apply styling
        holder.chart.setBackgroundColor(Color.TRANSPARENT);
        holder.chart.setGridBackgroundColor(Color.TRANSPARENT);
        holder.chart.setDescription("");
        holder.chart.setDescriptionColor(Color.WHITE);
        holder.chart.setDescriptionTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        holder.chart.setDrawBarShadow(false);

        Legend legend = holder.chart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setTypeface(BaseActivity.robotoRegularFont);
        legend.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

        legend.setEnabled(false);

        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTypeface(BaseActivity.robotoRegularFont);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

        YAxis leftAxis = holder.chart.getAxisLeft();
        leftAxis.setLabelCount(5);
        leftAxis.setSpaceTop(20f);
        leftAxis.setTypeface(BaseActivity.robotoRegularFont);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftAxis.setGridColor(Color.WHITE);

        YAxis rightAxis = holder.chart.getAxisRight();
        rightAxis.setLabelCount(5);
        rightAxis.setSpaceTop(20f);
        // With the right axis disabled, only the left axis draws its five labels and grid lines.
        rightAxis.setEnabled(false);
        rightAxis.setTypeface(BaseActivity.robotoRegularFont);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        rightAxis.setGridColor(Color.WHITE);

        // set data
        chartData.setValueTypeface(typeface);
        // chartData must be a BarData instance; any other ChartData subtype throws ClassCastException here.
        holder.chart.setData((BarData) chartData);

        // A new marker is built on each bind and replaces whatever marker the recycled chart had.
        final CkdStageMarker mv = new CkdStageMarker(context, R.layout.custom_marker_view);

        // set the marker to the chart
        holder.chart.setMarkerView(mv);

        // do not forget to refresh the chart
        holder.chart.invalidate();
        // The chart is invalidated first so it redraws with the new data, then the bars animate
        // along Y over 700 ms each time the row is bound.
        holder.chart.animateY(700);

        return convertView;
    }
}
