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

import com.github.mikephil.charting.a.af;
import com.github.mikephil.charting.c.c;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.f;
import com.github.mikephil.charting.d.i;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

/**
 * MPAndroidChart - LineChart
 */
public class LineChartItem extends ChartItem {

	private Context context;

	private Typeface typeface;

	public LineChartItem(f cd, Context c) {
		super(cd);

		context = c;

		typeface = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_RobotoRegular));
	}

	@Override
	public int getType() {
		// Type 1 keeps line chart rows from being recycled into bar chart rows (type 0).
		return 1;
	}

	@Override
	public View getView(int position, View convertView, Context c) {

		LineChartHolder holder;

		// Only a new view is inflated, tagged and sized. A recycled view reuses its holder and
		// height.
		if (convertView == null) {

			holder = new LineChartHolder();

			convertView = LayoutInflater.from(c).inflate(R.layout.list_item_linechart, null);
			holder.chart = (LineChart) convertView.findViewById(R.id.chart);

			convertView.setTag(holder);
			holder.chart.measure(0, 0);

			int width = 0;
			int hight = 0;

			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			width = displaymetrics.widthPixels;
			// The chart height becomes (h / 10) * 5, rounded down to a multiple of 5: 2560 px
			// gives 1280.
			hight = displaymetrics.heightPixels;

			// chart takes half of the screen height
			int mHieght = (hight / 10) * 5;

			ViewGroup.LayoutParams params = holder.chart.getLayoutParams();
			params.height = mHieght;
			holder.chart.setLayoutParams(params);

		} else {
			holder = (LineChartHolder) convertView.getTag();
		}

		// Styling is reapplied on every call, so recycled views pick up this item's look.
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

		c legend = holder.chart.getLegend();
		legend.b(Color.WHITE);
		legend.a(BaseActivity.robotoRegularFont);
		legend.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

		j xAxis = holder.chart.getXAxis();
		xAxis.a(k.BOTTOM);
		xAxis.a(Color.WHITE);
		xAxis.a(BaseActivity.robotoRegularFont);
		xAxis.b(Color.WHITE);
		xAxis.d(true);
		xAxis.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

		l axisLeft = holder.chart.getAxisLeft();
		axisLeft.a(BaseActivity.robotoRegularFont);
		axisLeft.b(Color.WHITE);
		axisLeft.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
		axisLeft.a(Color.WHITE);

		l axisRight = holder.chart.getAxisRight();
		axisRight.c(false);
		axisRight.a(BaseActivity.robotoRegularFont);
		axisRight.b(Color.WHITE);
		axisRight.a(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
		axisRight.a(Color.WHITE);

		// set data
		holder.chart.setData((i) chartData);

		// A new marker is created on every bind.
		final ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view);

		// set the marker to the chart
		holder.chart.setMarkerView(mv);

		// do not forget to refresh the chart
		holder.chart.invalidate();
		holder.chart.a(700, af.EaseInCubic);

		return convertView;
	}
}
