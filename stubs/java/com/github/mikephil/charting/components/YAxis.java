package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: value labels on one side of the chart. The range starts
 * at zero (or the lowest value, if below) and leaves spaceTop percent above the highest value.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT
	}

	protected int labelCount = 6;
	protected float spaceTop = 10f;

	public void setLabelCount(int count) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setSpaceTop(float percent) {
		spaceTop = percent;
	}

	public float getSpaceTop() {
		return spaceTop;
	}
}
