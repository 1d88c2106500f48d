package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: one colour box and label per data set, drawn below the
 * chart in this component's text style.
 */
public class Legend extends ComponentBase {
}
