/*
 * Keeps one series' entries, label, colours and value-text settings as plain fields; each setter
 * only stores its value, and nothing here draws or computes value ranges.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: the entries of one series, its label and colours, and
 * how its values are written (if at all).
 */
public abstract class DataSet<T extends Entry> {

	protected final List<T> yVals;
	protected final String label;
	protected List<Integer> colors = new ArrayList<Integer>();
	protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	protected boolean drawValues = true;
	protected int valueTextColor = Color.BLACK;
	protected float valueTextSize = 24f;
	protected Typeface valueTypeface;

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of entry index; the colours repeat when there are fewer than entries. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}
}
