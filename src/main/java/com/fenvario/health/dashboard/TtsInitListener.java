/*
 * Text-to-speech init callback for either the blood pressure fragment or the weight fragment. Each
 * constructor stores one target and nulls the other, and onInit uses whichever is set to select
 * English and set its ttsReady flag.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * TTS engine initialization listener.
 */
class TtsInitListener implements TextToSpeech.OnInitListener {
    final MyBloodPressureFragment fragment;
    final WeightFragment owner;

    TtsInitListener(MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
        this.owner = null;
    }

    TtsInitListener(WeightFragment owner){
        super();
        this.fragment = null;
        this.owner = owner;
    }
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            // Exactly one field is non-null, since each constructor sets one and nulls the other,
            // so this test picks the target; a non-success status changes neither.
            if (fragment != null) {
                fragment.tts.setLanguage(Locale.ENGLISH);
                fragment.ttsReady = true;
            } else {
                owner.tts.setLanguage(Locale.ENGLISH);
                owner.ttsReady = true;
            }
        }
    }
}
