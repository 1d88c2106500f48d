package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: a line in the set's colour through its entries,
 * with a circle on each (circle colours per entry, and a hole of the hole colour).
 */
public class LineDataSet extends DataSet<Entry> {

	private List<Integer> circleColors = new ArrayList<Integer>();
	private int circleColorHole = Color.WHITE;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
		circleColors.add(Color.rgb(140, 234, 255));
	}

	public void setCircleColors(List<Integer> colors) {
		circleColors = colors;
	}

	public void setCircleColor(int color) {
		circleColors = new ArrayList<Integer>();
		circleColors.add(color);
	}

	public int getCircleColor(int index) {
		return circleColors.get(index % circleColors.size());
	}

	public void setCircleColorHole(int color) {
		circleColorHole = color;
	}

	public int getCircleColorHole() {
		return circleColorHole;
	}
}
