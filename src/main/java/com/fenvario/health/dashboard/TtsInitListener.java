package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * TTS engine initialization listener.
 */
class TtsInitListener implements TextToSpeech.OnInitListener {
    final MyBloodPressureFragment fragment;

    TtsInitListener(MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onInit(int i) {
        // Until init succeeds, ttsReady stays false and the speech toggle only shows a wait toast.
        if (i == TextToSpeech.SUCCESS) {
            fragment.tts.setLanguage(Locale.ENGLISH);
            fragment.ttsReady = true;
        }
    }
}
