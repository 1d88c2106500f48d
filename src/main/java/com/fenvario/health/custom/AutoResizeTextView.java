package com.fenvario.health.custom;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits the view, starting from the text size given in the
 * layout. AutoSizeTester measures each candidate size.
 */
public class AutoResizeTextView extends TextView {

    TextPaint paint;
    RectF textRect = new RectF();
    int widthLimit;
    float spacingMult = 1.0f;
    float spacingAdd = 0.0f;
    private final float maxTextSize;
    private final float minTextSize;
    private final SizeTester sizeTester;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new TextPaint(getPaint());
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                getResources().getDisplayMetrics());
        sizeTester = new AutoSizeTester(this);
    }

    /**
     * Binary search for the largest whole pixel size between the minimum and the layout's size at
     * which the text fits.
     */
    private void adjustTextSize() {
        // Called from super's constructor through onTextChanged, before the fields are set.
        if (sizeTester == null) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        widthLimit = width;
        RectF availableSpace = new RectF(0, 0, width, height);
        paint.set(getPaint());
        int low = (int) minTextSize;
        int high = (int) maxTextSize;
        int best = low;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (sizeTester.testSize(mid, availableSpace) < 0) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize();
    }
}
