package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing: only the easing option the charts are animated with.
 */
public class Easing {

	public enum EasingOption {
		EaseInCubic
	}
}
