/*
 * Eases a ZoomableImageView's matrix translation toward its targetX/targetY by reposting itself on
 * the view's handler every 25 ms. It keeps the view's animating, currentX, currentY and
 * currentScale fields in step with the matrix.
 */
package com.fenvario.health.custom;

import android.graphics.Matrix;

class FlingRunnable implements Runnable {

    final ZoomableImageView view;

    FlingRunnable(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The distance check uses currentX/currentY as read on the previous tick; once both axes
        // are within 5 px the loop stops.
        if (Math.abs(view.targetX - view.currentX) < 5
                && Math.abs(view.targetY - view.currentY) < 5) {
            view.animating = false;
            view.handler.removeCallbacks(view.flingRunnable);
            float[] values = new float[9];
            view.matrix.getValues(values);
            view.currentScale = values[Matrix.MSCALE_X];
            view.currentX = values[Matrix.MTRANS_X];
            view.currentY = values[Matrix.MTRANS_Y];
            // Translating by the leftover gap puts the image exactly on the target.
            view.matrix.postTranslate(view.targetX - view.currentX, view.targetY
                    - view.currentY);
        } else {
            view.animating = true;
            float[] values = new float[9];
            view.matrix.getValues(values);
            view.currentScale = values[Matrix.MSCALE_X];
            view.currentX = values[Matrix.MTRANS_X];
            view.currentY = values[Matrix.MTRANS_Y];
            // Each tick covers 30% of the remaining gap, so a 100 px gap shrinks to 70, then 49,
            // then 34.3.
            float stepForce = 0.3f;
            float xDiff = view.targetX - view.currentX;
            float yDiff = view.targetY - view.currentY;
            float xStep = xDiff * stepForce;
            float yStep = yDiff * stepForce;
            view.matrix.postTranslate(xStep, yStep);
            view.handler.postDelayed(this, 25);
        }
        view.invalidate();
    }

}
