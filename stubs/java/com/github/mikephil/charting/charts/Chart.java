package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's Chart and BarLineChartBase: a View that keeps the data it is
 * given and draws it plainly: grid background, y-axis labels and grid lines on the enabled sides,
 * the x values as labels below, the data sets (drawn by the subclass), a legend and the
 * description. Touching the chart shows the marker view over the nearest value. The animate
 * calls draw the chart at once.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	/** The paint of the text shown when there is no data. */
	public static final int PAINT_INFO = 7;

	protected static final DecimalFormat VALUE_FORMAT = new DecimalFormat("#.##");

	protected T data;
	protected final float density;
	protected final RectF content = new RectF();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float yMin, yMax;
	protected Entry highlighted;
	private int highlightedSet;

	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridBackgroundPaint = new Paint();
	private String description = "";
	private int descriptionColor = Color.BLACK;
	private float descriptionTextSize;
	private MarkerView markerView;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		descriptionTextSize = 12 * density;
		infoPaint.setColor(Color.rgb(247, 189, 51));
		infoPaint.setTextAlign(Paint.Align.CENTER);
		infoPaint.setTextSize(12 * density);
		gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
	}

	/** The paint for PAINT_INFO; null for any other. */
	public Paint getPaint(int which) {
		// In MPAndroidChart, getPaint also returns the chart's other paints, such as the
		// description paint, for their constants. This stub has only the info paint and gives null
		// for every other constant.
		return which == PAINT_INFO ? infoPaint : null;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundPaint.setColor(color);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionColor(int color) {
		descriptionColor = color;
	}

	public void setDescriptionTextSize(float size) {
		descriptionTextSize = size;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setData(T data) {
		this.data = data;
		highlighted = null;
		invalidate();
	}

	public void setMarkerView(MarkerView markerView) {
		this.markerView = markerView;
	}

	/**
	 * MPAndroidChart animates the chart over durationMillis with the given easing. This stub
	 * ignores both arguments and redraws the final chart at once.
	 */
	public void animateX(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	/**
	 * As with animateX, the duration is ignored and the chart is drawn complete at once, with no y
	 * animation.
	 */
	public void animateY(int durationMillis) {
		invalidate();
	}

	/** Draws the data sets inside content, using xPos and yPos. */
	protected abstract void drawData(Canvas canvas);

	protected float slotWidth() {
		return content.width() / Math.max(1, data.getXVals().size());
	}

	/** The middle of the slot of x index xIndex. */
	protected float xPos(int xIndex) {
		return content.left + (xIndex + 0.5f) * slotWidth();
	}

	protected float yPos(float val) {
		return content.bottom - (val - yMin) / (yMax - yMin) * content.height();
	}

	protected void style(Paint p, ComponentBase component) {
		p.setColor(component.getTextColor());
		p.setTextSize(component.getTextSize());
		p.setTypeface(component.getTypeface());
	}

	private boolean hasEntries() {
		if (data == null || data.getXVals().isEmpty()) {
			return false;
		}
		for (DataSet<? extends Entry> set : data.getDataSets()) {
			if (!set.getYVals().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasEntries()) {
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, infoPaint);
			return;
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (DataSet<? extends Entry> set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		yMin = Math.min(0f, min);
		yMax = max + (max - yMin) * axisLeft.getSpaceTop() / 100f;
		if (yMax <= yMin) {
			yMax = yMin + 1f;
		}

		float pad = 6 * density;
		float left = pad + labelWidth(axisLeft);
		float right = getWidth() - pad - labelWidth(axisRight);
		float bottom = getHeight() - pad - (xAxis.isEnabled() ? xAxis.getTextSize() + pad : 0)
				- (legend.isEnabled() ? legend.getTextSize() + pad : 0);
		content.set(left, pad + axisLeft.getTextSize() / 2, right, bottom);
		canvas.drawRect(content, gridBackgroundPaint);

		drawYAxis(canvas, axisLeft, content.left - pad / 2, Paint.Align.RIGHT);
		drawYAxis(canvas, axisRight, content.right + pad / 2, Paint.Align.LEFT);
		drawXAxis(canvas, pad);
		drawData(canvas);
		drawLegend(canvas, pad);

		if (description.length() > 0) {
			paint.setColor(descriptionColor);
			paint.setTextSize(descriptionTextSize);
			paint.setTypeface(null);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
		}
		if (markerView != null && highlighted != null) {
			markerView.refreshContent(highlighted, highlightedSet);
			markerView.measureAndLayout();
			canvas.save();
			canvas.translate(xPos(highlighted.getXIndex()) + markerView.getXOffset(),
					yPos(highlighted.getVal()) + markerView.getYOffset());
			markerView.draw(canvas);
			canvas.restore();
		}
	}

	private float yLabel(YAxis axis, int i) {
		int count = Math.max(2, axis.getLabelCount());
		return yMin + i * (yMax - yMin) / (count - 1);
	}

	private float labelWidth(YAxis axis) {
		if (!axis.isEnabled()) {
			return 0;
		}
		style(paint, axis);
		float width = 0;
		for (int i = 0; i < Math.max(2, axis.getLabelCount()); i++) {
			width = Math.max(width, paint.measureText(VALUE_FORMAT.format(yLabel(axis, i))));
		}
		return width + 6 * density;
	}

	private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
		if (!axis.isEnabled()) {
			return;
		}
		for (int i = 0; i < Math.max(2, axis.getLabelCount()); i++) {
			float y = yPos(yLabel(axis, i));
			if (axis.isDrawGridLinesEnabled()) {
				gridLine(canvas, axis, content.left, y, content.right, y);
			}
			style(paint, axis);
			paint.setTextAlign(align);
			canvas.drawText(VALUE_FORMAT.format(yLabel(axis, i)), x, y + axis.getTextSize() / 3, paint);
		}
		if (axis.isDrawAxisLineEnabled()) {
			float lineX = align == Paint.Align.RIGHT ? content.left : content.right;
			gridLine(canvas, axis, lineX, content.top, lineX, content.bottom);
		}
	}

	private void drawXAxis(Canvas canvas, float pad) {
		if (!xAxis.isEnabled()) {
			return;
		}
		List<String> labels = data.getXVals();
		style(paint, xAxis);
		paint.setTextAlign(Paint.Align.CENTER);
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, paint.measureText(label));
		}
		// Every step-th label, so that neighbouring labels do not overlap.
		int step = Math.max(1, (int) Math.ceil((widest + pad) / slotWidth()));
		for (int i = 0; i < labels.size(); i += step) {
			float x = xPos(i);
			if (xAxis.isDrawGridLinesEnabled()) {
				gridLine(canvas, xAxis, x, content.top, x, content.bottom);
			}
			float half = paint.measureText(labels.get(i)) / 2;
			if (xAxis.isAvoidFirstLastClippingEnabled()) {
				x = Math.max(half, Math.min(getWidth() - half, x));
			}
			style(paint, xAxis);
			canvas.drawText(labels.get(i), x, content.bottom + pad / 2 + xAxis.getTextSize(), paint);
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			gridLine(canvas, xAxis, content.left, content.bottom, content.right, content.bottom);
		}
	}

	private void gridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
		paint.setColor(axis.getGridColor());
		paint.setStrokeWidth(density / 2);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	private void drawLegend(Canvas canvas, float pad) {
		if (!legend.isEnabled()) {
			return;
		}
		float x = content.left;
		float baseline = getHeight() - pad;
		float box = legend.getTextSize() * 0.8f;
		for (DataSet<? extends Entry> set : data.getDataSets()) {
			paint.setColor(set.getColor(0));
			canvas.drawRect(x, baseline - box, x + box, baseline, paint);
			x += box + pad / 2;
			style(paint, legend);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(set.getLabel(), x, baseline, paint);
			x += paint.measureText(set.getLabel()) + pad * 2;
		}
	}

	/** Writes the value of entry e above its point when the set draws values. */
	protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
		if (set.isDrawValuesEnabled()) {
			paint.setColor(set.getValueTextColor());
			paint.setTextSize(set.getValueTextSize());
			paint.setTypeface(set.getValueTypeface());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(VALUE_FORMAT.format(e.getVal()), x, y - 3 * density, paint);
		}
	}

	/** A touch highlights the value nearest to it in the touched slot; outside the grid, none. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// MPAndroidChart's bar and line charts also drag, pinch-zoom and double-tap-zoom on touch.
		// This stub does none of these: a touch only moves the highlight and redraws.
		if (!hasEntries() || content.isEmpty() || event.getAction() == MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		highlighted = null;
		if (content.contains(event.getX(), event.getY())) {
			int xIndex = (int) ((event.getX() - content.left) / slotWidth());
			float best = Float.MAX_VALUE;
			List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
			for (int s = 0; s < sets.size(); s++) {
				for (Entry e : sets.get(s).getYVals()) {
					float distance = Math.abs(yPos(e.getVal()) - event.getY());
					if (e.getXIndex() == xIndex && distance < best) {
						best = distance;
						highlighted = e;
						highlightedSet = s;
					}
				}
			}
		}
		invalidate();
		return true;
	}
}
