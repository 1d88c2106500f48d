/*
 * Once the TextToSpeech engine has started, sets English as its language. Any status other than
 * ERROR counts as success; on ERROR, no language is set.
 */
package com.fenvario.health;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final InsulinResultActivity activity;

    TtsInitListener(InsulinResultActivity result) {
        activity = result;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
            activity.tts.setLanguage(Locale.ENGLISH);
        }

    }

}
