package com.fenvario.health.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that fits its image on screen and zooms it on a double tap. ZoomGestureListener
 * starts the zoom, ZoomRunnable animates the scale in matrix and FlingRunnable eases the image
 * back into place afterwards.
 */
public class ZoomableImageView extends ImageView {

    boolean animating;
    float scaleStep = 1;
    float pivotX, pivotY;
    float currentScale = 1, maxScale = 1, minScale = 1, targetScale = 1, scaleRatio = 1;
    float currentX, currentY, targetX, targetY;
    Matrix matrix = new Matrix();
    Handler handler = new Handler();
    Runnable zoomRunnable = new ZoomRunnable(this);
    Runnable flingRunnable = new FlingRunnable(this);
    GestureDetector gestureDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    /**
     * Fits the image inside the view and centres it. The zoomed-in scale is three times the fitted
     * one.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        handler.removeCallbacks(zoomRunnable);
        handler.removeCallbacks(flingRunnable);
        animating = false;
        minScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        maxScale = minScale * 3;
        currentScale = minScale;
        targetScale = minScale;
        currentX = (getWidth() - drawable.getIntrinsicWidth() * minScale) / 2;
        currentY = (getHeight() - drawable.getIntrinsicHeight() * minScale) / 2;
        matrix.setScale(minScale, minScale);
        matrix.postTranslate(currentX, currentY);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Called when a zoom ends. An image smaller than the view is centred on that axis; a larger
     * one is moved so that no empty margin shows. FlingRunnable eases it to that place.
     */
    void finishZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        currentScale = values[Matrix.MSCALE_X];
        currentX = values[Matrix.MTRANS_X];
        currentY = values[Matrix.MTRANS_Y];
        targetX = placeOnAxis(currentX, getWidth(), drawable.getIntrinsicWidth() * currentScale);
        targetY = placeOnAxis(currentY, getHeight(), drawable.getIntrinsicHeight() * currentScale);
        if (targetX != currentX || targetY != currentY) {
            animating = true;
            handler.removeCallbacks(flingRunnable);
            handler.post(flingRunnable);
        }
    }

    private float placeOnAxis(float position, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        if (position > 0) {
            return 0;
        }
        if (position < viewSize - imageSize) {
            return viewSize - imageSize;
        }
        return position;
    }
}
