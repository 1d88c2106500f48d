/*
 * Turns a double tap into a zoom animation on a ZoomableImageView by setting its target scale,
 * ratio and pivot at the tap point, then restarting the view's zoomRunnable.
 */
package com.fenvario.health.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomableImageView view;

    ZoomGestureListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Taps during an animation are ignored but still reported as handled.
        if (!view.animating) {
            view.scaleStep = 1;
            view.animating = true;
            view.pivotX = e.getX();
            view.pivotY = e.getY();
            // Unless the view is already within 0.1 of maxScale, it zooms to maxScale; e.g. at
            // 2.95 with a max of 3, it zooms out to minScale.
            if (Math.abs(view.currentScale - view.maxScale) > 0.1d) {
                view.targetScale = view.maxScale;
            } else {
                view.targetScale = view.minScale;
            }
            view.scaleRatio = view.targetScale / view.currentScale;
            view.handler.removeCallbacks(view.zoomRunnable);
            view.handler.post(view.zoomRunnable);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
