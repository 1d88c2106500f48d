package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart: one bar from zero to each entry's value, the data sets
 * side by side in each x slot; a touched bar is darkened by its set's highlight alpha.
 */
public class BarChart extends Chart<BarData> {

	private boolean drawBarShadow;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws a grey shadow over the full height of each bar's slot. */
	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		List<BarDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			BarDataSet set = sets.get(s);
			float space = slotWidth() * set.getBarSpacePercent() / 100f;
			float width = (slotWidth() - space) / sets.size();
			List<BarEntry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				BarEntry e = entries.get(i);
				float left = xPos(e.getXIndex()) - slotWidth() / 2 + space / 2 + s * width;
				float top = Math.min(yPos(e.getVal()), yPos(0)), bottom = Math.max(yPos(e.getVal()), yPos(0));
				if (drawBarShadow) {
					paint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(left, content.top, left + width, content.bottom, paint);
				}
				paint.setColor(set.getColor(i));
				canvas.drawRect(left, top, left + width, bottom, paint);
				if (e == highlighted) {
					paint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
					canvas.drawRect(left, top, left + width, bottom, paint);
				}
				drawValue(canvas, set, e, left + width / 2, top);
			}
		}
	}
}
