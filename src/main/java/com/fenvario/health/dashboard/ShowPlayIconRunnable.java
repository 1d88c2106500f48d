/*
 * Puts the play icon back as the read-aloud button's right-hand drawable; onSpeechFinished runs it
 * on the UI thread.
 */
package com.fenvario.health.dashboard;

import com.fenvario.health.R;

class ShowPlayIconRunnable implements Runnable
{
    final WeightFragment owner;

    ShowPlayIconRunnable(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.readAloudButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play, 0);
    }
}
