package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: the labels (the chart data's x values) under the chart.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	protected XAxisPosition position = XAxisPosition.BOTTOM;
	protected boolean avoidFirstLastClipping;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	/** When set, the first and last labels are moved inward so they are not cut at the edges. */
	public void setAvoidFirstLastClipping(boolean enabled) {
		avoidFirstLastClipping = enabled;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}
}
