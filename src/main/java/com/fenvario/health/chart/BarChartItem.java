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

import com.github.mikephil.charting.c.c;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.d.a_2;
import com.github.mikephil.charting.d.f;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.CkdStageMarker;

/**
 * A list row showing a bar chart. Type 0 keeps its recycled views apart from the line chart rows,
 * which are type 1.
 */
public class BarChartItem extends ChartItem {

    private Context context;

    private Typeface typeface;

    public BarChartItem(f cd, Context c) {
        super(cd);

        context = c;

        // The font is loaded from assets once per item, not on every getView call.
        typeface = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_RobotoRegular));

    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, Context c) {

        BarChartHolder holder;

        // Inflation, tagging and sizing happen only for a new view. A recycled view keeps its
        // height and is only restyled and rebound.
        if (convertView == null) {

            holder = new BarChartHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.list_item_barchart, null);
            holder.chart = (BarChart) convertView.findViewById(R.id.chart);

            convertView.setTag(holder);
            holder.chart.measure(0, 0);

            int width = 0;
            int hight = 0;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width = displaymetrics.widthPixels;
            // Height is set to (h / 10) * 5, and integer division rounds it down to a multiple of
            // 5: 1920 px gives 960, and 1925 px also gives 960.
            hight = displaymetrics.heightPixels;

            // chart takes half of the screen height
            int mHieght = (hight / 10) * 5;

            ViewGroup.LayoutParams params = holder.chart.getLayoutParams();
            params.height = mHieght;
            holder.chart.setLayoutParams(params);

        } else {
            holder = (BarChartHolder) convertView.getTag();
        }

        // Styling runs for both new and recycled views, so a reused view always matches this item.
        Paint p = holder.chart.b(7);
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

        c legend = holder.chart.getLegend();
        legend.b(Color.WHITE);
        legend.a(BaseActivity.robotoRegularFont);
        legend.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

        legend.c(false);

        j xAxis = holder.chart.getXAxis();
        xAxis.a(k.BOTTOM);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.a(BaseActivity.robotoRegularFont);
        xAxis.b(Color.WHITE);
        xAxis.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

        l leftAxis = holder.chart.getAxisLeft();
        leftAxis.c(5);
        leftAxis.b(20f);
        leftAxis.a(BaseActivity.robotoRegularFont);
        leftAxis.b(Color.WHITE);
        leftAxis.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        leftAxis.a(Color.WHITE);

        l rightAxis = holder.chart.getAxisRight();
        rightAxis.c(5);
        rightAxis.b(20f);
        rightAxis.c(false);
        rightAxis.a(BaseActivity.robotoRegularFont);
        rightAxis.b(Color.WHITE);
        rightAxis.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
        rightAxis.a(Color.WHITE);

        // set data
        chartData.a(typeface);
        // chartData must be an a_2 instance; any other f subtype throws ClassCastException here.
        holder.chart.setData((a_2) chartData);

        // A fresh marker is created on every bind.
        final CkdStageMarker mv = new CkdStageMarker(context, R.layout.custom_marker_view);

        // set the marker to the chart
        holder.chart.setMarkerView(mv);

        // do not forget to refresh the chart
        holder.chart.invalidate();
        holder.chart.c(700);

        return convertView;
    }
}
