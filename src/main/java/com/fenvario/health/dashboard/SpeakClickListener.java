/*
 * Toggles reading of the urine advice. A click while speaking stops and restores the play icon;
 * otherwise it speaks once the engine is ready, or shows a wait toast.
 */
package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.Toast;

import com.fenvario.health.R;

class SpeakClickListener implements View.OnClickListener {
   final KidneyFunctionFragment fragment;

   SpeakClickListener(KidneyFunctionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      if (fragment.tts.isSpeaking()) {
         fragment.tts.stop();
         fragment.onSpeechFinished();
      } else {
         if (fragment.ttsReady) {
            // The stop icon is set before speaking is requested. PlayIconRunnable sets the
            // play icon back.
            fragment.speakButton.setCompoundDrawablesWithIntrinsicBounds(0,
                  0, R.drawable.icon_stop, 0);
            // Reads whatever urineContentView shows, including any appended recorded-on line.
            fragment.speak(fragment.urineContentView.getText().toString());
         } else {
            Toast.makeText(fragment.getActivity(),
                  "Please wait while initialing the speech.",
                  Toast.LENGTH_LONG).show();
         }
      }
   }
}
