/*
 * Restores the play icon on the cholesterol fragment's lipid read-aloud control, packaged as a
 * Runnable so callers can post it rather than run it inline.
 */
package com.fenvario.health.dashboard;

import com.fenvario.health.R;

class InfoResetPlayIconRunnable implements Runnable {
    final CholesterolFragment fragment;

    InfoResetPlayIconRunnable(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // Arguments are left, top, right and bottom drawable ids; 0 means none, so only a
        // right-side icon shows.
        fragment.readLipidInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_play, 0);
    }
}
