/*
 * Puts the play icon in the right-hand slot of readResultView and clears the left, top and bottom
 * drawables; because it touches a view, it must run on the UI thread.
 */
package com.fenvario.health;

class PlayIconRunnable implements Runnable {
    final InsulinResultActivity activity;

    PlayIconRunnable(InsulinResultActivity result) {
        activity = result;
    }

    @Override
    public void run() {
        activity.readResultView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play,
                0);
    }
}
