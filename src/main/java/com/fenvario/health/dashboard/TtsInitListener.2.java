package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Marks speech ready only on SUCCESS. On failure ttsReady stays false and taps show the wait
 * toast.
 */
class TtsInitListener implements TextToSpeech.OnInitListener
{
    final WeightFragment owner;

    TtsInitListener(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onInit(int status)
    {
        if(status == TextToSpeech.SUCCESS)
        {
            owner.tts.setLanguage(Locale.ENGLISH);
            owner.ttsReady = true;
        }
    }
}
