/*
 * Marks the fragment's speech engine ready after a successful start, setting English first; on
 * failure the speak button only shows a wait message.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class KidneyTtsInitListener implements TextToSpeech.OnInitListener {
   final KidneyFunctionFragment fragment;

   KidneyTtsInitListener(KidneyFunctionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onInit(int status) {
      if (status == TextToSpeech.SUCCESS) {
         fragment.tts.setLanguage(Locale.ENGLISH);
         fragment.ttsReady = true;
      }
   }
}
