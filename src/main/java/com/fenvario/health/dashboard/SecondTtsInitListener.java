/*
 * Finishes text-to-speech setup for the glucose fragment. On a success status it selects English
 * and sets ttsReady, which the glucose speech toggle checks before speaking; any other status
 * changes nothing.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * TTS engine initialization listener.
 */
class SecondTtsInitListener implements TextToSpeech.OnInitListener {

    final MyGlucoseFragment fragment;

    SecondTtsInitListener(MyGlucoseFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            fragment.tts.setLanguage(Locale.ENGLISH);
            fragment.ttsReady = true;
        }
    }
}
