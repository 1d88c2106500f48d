/*
 * Progress listener the fragment registers from API 15 on, in place of the deprecated completion
 * listener.
 */
package com.fenvario.health.dashboard;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.UtteranceProgressListener;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class UtteranceProgressHandler extends UtteranceProgressListener {
   final KidneyFunctionFragment fragment;

   UtteranceProgressHandler(KidneyFunctionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onStart(String utteranceId) {
   }

   @Override
   public void onDone(String utteranceId) {
	   fragment.onSpeechFinished();
   }

   @Override
   public void onError(String utteranceId) {
   }
}
