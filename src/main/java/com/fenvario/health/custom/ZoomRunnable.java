/*
 * Animates a ZoomableImageView's scale toward targetScale around pivotX/pivotY. Each tick applies
 * one multiplicative step to the matrix and currentScale, then reposts itself after 15 ms. Near
 * the target, it snaps to the exact scale and calls finishZoom.
 */
package com.fenvario.health.custom;

class ZoomRunnable implements Runnable {

    final ZoomableImageView view;

    ZoomRunnable(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float ratio = view.targetScale / view.currentScale;
        // Within 5% of the target, the else branch snaps instead of stepping.
        if (Math.abs(ratio - 1) > 0.05) {
            view.animating = true;
            if (view.targetScale > view.currentScale) {
                // Zooming in covers 20% of the remaining ratio: from 1 toward 3, a ratio of 3
                // gives step 1.4 and scale 1.4.
                view.scaleStep = 1 + ((ratio - 1) * 0.2f);
                view.currentScale *= view.scaleStep;
                // A step that would pass the target is undone and scaleStep set to 1, which sends
                // this tick to the snap below.
                if (view.currentScale > view.targetScale) {
                    view.currentScale /= view.scaleStep;
                    view.scaleStep = 1;
                }
            } else {
                // Zooming out covers half the remaining ratio: from 3 toward 1, a ratio of 1/3
                // gives step 2/3 and scale 2.
                view.scaleStep = 1 - ((1 - ratio) * 0.5f);
                view.currentScale *= view.scaleStep;
                if (view.currentScale < view.targetScale) {
                    view.currentScale /= view.scaleStep;
                    view.scaleStep = 1;
                }
            }
            if (view.scaleStep != 1) {
                view.matrix.postScale(view.scaleStep, view.scaleStep, view.pivotX, view.pivotY);
                view.handler.postDelayed(view.zoomRunnable, 15);
                view.invalidate();
            } else {
                view.animating = false;
                view.scaleStep = 1;
                // Scaling by target/current lands the matrix scale exactly on targetScale.
                view.matrix.postScale(view.targetScale / view.currentScale,
                    view.targetScale / view.currentScale, view.pivotX, view.pivotY);
                view.currentScale = view.targetScale;
                view.handler.removeCallbacks(view.zoomRunnable);
                view.invalidate();
                view.finishZoom();
            }
        } else {
            view.animating = false;
            view.scaleStep = 1;
            view.matrix.postScale(view.targetScale / view.currentScale,
                view.targetScale / view.currentScale, view.pivotX, view.pivotY);
            view.currentScale = view.targetScale;
            view.handler.removeCallbacks(view.zoomRunnable);
            view.invalidate();
            view.finishZoom();
        }
    }

}
