package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData: the x-axis labels and the data sets of one chart.
 * The value-text setters apply to every data set.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	protected final List<String> xVals;
	protected final List<T> dataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public void setValueTypeface(Typeface typeface) {
		for (T set : dataSets) {
			set.setValueTypeface(typeface);
		}
	}

	public void setValueTextColor(int color) {
		for (T set : dataSets) {
			set.setValueTextColor(color);
		}
	}

	public void setValueTextSize(float size) {
		for (T set : dataSets) {
			set.setValueTextSize(size);
		}
	}

	public void setDrawValues(boolean enabled) {
		for (T set : dataSets) {
			set.setDrawValues(enabled);
		}
	}
}
