package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet: one bar per entry in the entry's colour, leaving
 * barSpacePercent of each slot empty; a touched bar is darkened by the highlight alpha.
 */
public class BarDataSet extends DataSet<BarEntry> {

	private float barSpacePercent = 15f;
	private int highLightAlpha = 120;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return barSpacePercent;
	}

	public void setHighLightAlpha(int alpha) {
		highLightAlpha = alpha;
	}

	public int getHighLightAlpha() {
		return highLightAlpha;
	}
}
