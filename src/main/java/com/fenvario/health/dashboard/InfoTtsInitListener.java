/*
 * Completes the cholesterol fragment's text-to-speech setup. On a success status it selects
 * English and sets checkedFlag, which the speech toggle checks before speaking; any other status
 * changes nothing.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class InfoTtsInitListener implements TextToSpeech.OnInitListener {
    final CholesterolFragment fragment;

    InfoTtsInitListener(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            fragment.tts.setLanguage(Locale.ENGLISH);
            fragment.checkedFlag = true;
        }
    }
}
