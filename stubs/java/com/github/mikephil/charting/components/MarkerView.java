package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's MarkerView: a view made from the given layout that the chart
 * draws over the value the user touches, after refreshContent has filled it in.
 */
public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measureAndLayout();
	}

	/** Fills the view for the touched entry of data set dataSetIndex. */
	public abstract void refreshContent(Entry e, int dataSetIndex);

	/** Horizontal offset of the view from the touched point, in pixels. */
	public abstract int getXOffset();

	/** Vertical offset of the view from the touched point, in pixels. */
	public abstract int getYOffset();

	/** Sizes the view to its content; the chart calls it after refreshContent. */
	public void measureAndLayout() {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
