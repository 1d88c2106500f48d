/*
 * Keeps only the grid colour and two switches, while MPAndroidChart's AxisBase also keeps line
 * widths.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's AxisBase: grid lines and axis line of an axis.
 */
public abstract class AxisBase extends ComponentBase {

	protected int gridColor = Color.GRAY;
	protected boolean drawGridLines = true;
	protected boolean drawAxisLine = true;

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}
}
