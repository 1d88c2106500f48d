/*
 * Unlike MPAndroidChart's LineChart, which draws highlight lines through a touched value, this
 * stub's drawData draws no highlight at all.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart: each data set is a line in its colour through its
 * entries, with a circle on every entry.
 */
public class LineChart extends Chart<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getYVals();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.5f * density);
			paint.setColor(set.getColor(0));
			for (int i = 1; i < entries.size(); i++) {
				Entry from = entries.get(i - 1), to = entries.get(i);
				canvas.drawLine(xPos(from.getXIndex()), yPos(from.getVal()),
						xPos(to.getXIndex()), yPos(to.getVal()), paint);
			}
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = xPos(e.getXIndex()), y = yPos(e.getVal());
				paint.setColor(set.getCircleColor(i));
				canvas.drawCircle(x, y, 4 * density, paint);
				paint.setColor(set.getCircleColorHole());
				canvas.drawCircle(x, y, 2 * density, paint);
				drawValue(canvas, set, e, x, y - 4 * density);
			}
		}
	}
}
