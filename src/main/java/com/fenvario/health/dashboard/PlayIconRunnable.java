/*
 * Puts the play icon back at the right of the fragment's speak button; onSpeechFinished posts it
 * to the UI thread.
 */
package com.fenvario.health.dashboard;

import com.fenvario.health.R;

class PlayIconRunnable implements Runnable {
   final KidneyFunctionFragment fragment;

   PlayIconRunnable(KidneyFunctionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      fragment.speakButton.setCompoundDrawablesWithIntrinsicBounds(0,
            0, R.drawable.icon_play, 0);
   }
}
