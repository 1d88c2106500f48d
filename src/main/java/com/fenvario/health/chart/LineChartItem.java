/*
 * Builds and styles the list row that shows one line chart, using the same inflate-or-reuse
 * pattern as BarChartItem. A new row is sized to half the screen height. Every getView call then
 * restyles the chart, binds chartData as LineData, attaches a ChartMarkerView and runs an eased X
 * animation. Unlike the bar row, the legend stays visible, the x axis draws white grid lines, and
 * edge labels are kept from clipping.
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

import com.github.mikephil.charting.animation.Easing.EasingOption;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ChartMarkerView;

/**
 * MPAndroidChart - LineChart
 */
public class LineChartItem extends ChartItem {

	private Context context;

	private Typeface typeface;

	/**
	 * c must be an Activity, because getView casts it to read the display metrics.
	 */
	public LineChartItem(ChartData cd, Context c) {
		super(cd);

		context = c;

		typeface = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_RobotoRegular));
	}

	@Override
	public int getType() {
		// This returns 1, which keeps line rows apart from bar rows, which return 0.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, Context c) {

		LineChartHolder holder;

		// Sizing happens only on first inflation. A recycled view takes its holder from the tag
		// and keeps the height it already has.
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
			hight = displaymetrics.heightPixels;

			// chart takes half of the screen height
			int mHieght = (hight / 10) * 5;

			// For example, a screen 1280 pixels high gives (1280 / 10) * 5 = 640 pixels for the
			// chart.
			ViewGroup.LayoutParams params = holder.chart.getLayoutParams();
			params.height = mHieght;
			holder.chart.setLayoutParams(params);

		} else {
			holder = (LineChartHolder) convertView.getTag();
		}

		// From here on, styling and data binding repeat on every call, so recycled rows show this
		// item's data.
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

		Legend legend = holder.chart.getLegend();
		legend.setTextColor(Color.WHITE);
		legend.setTypeface(BaseActivity.robotoRegularFont);
		legend.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

		XAxis xAxis = holder.chart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setGridColor(Color.WHITE);
		xAxis.setTypeface(BaseActivity.robotoRegularFont);
		xAxis.setTextColor(Color.WHITE);
		// This keeps the first and last x labels from being clipped at the chart edges.
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));

		YAxis axisLeft = holder.chart.getAxisLeft();
		axisLeft.setTypeface(BaseActivity.robotoRegularFont);
		axisLeft.setTextColor(Color.WHITE);
		axisLeft.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
		axisLeft.setGridColor(Color.WHITE);

		YAxis axisRight = holder.chart.getAxisRight();
		// Only the left axis shows values, and the right axis is hidden despite being styled.
		axisRight.setEnabled(false);
		axisRight.setTypeface(BaseActivity.robotoRegularFont);
		axisRight.setTextColor(Color.WHITE);
		axisRight.setTextSize(context.getResources().getDimension(R.dimen.aqimagefields_textsize));
		axisRight.setGridColor(Color.WHITE);

		// set data
		holder.chart.setData((LineData) chartData);

		// chartData must be a LineData by this point, and a new marker replaces any marker left on
		// a recycled chart.
		final ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view);

		// set the marker to the chart
		holder.chart.setMarkerView(mv);

		// do not forget to refresh the chart
		holder.chart.invalidate();
		// The line animates along X over 700 ms with cubic ease-in, each time the row is bound.
		holder.chart.animateX(700, EasingOption.EaseInCubic);

		return convertView;
	}
}
