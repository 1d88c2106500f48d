/*
 * Passes the legacy text-to-speech completion callback to WeightFragment.onSpeechFinished, which
 * restores the play icon; initViews registers it only below API 15.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

class LegacySpeechDoneListener implements TextToSpeech.OnUtteranceCompletedListener
{
    final WeightFragment owner;

    LegacySpeechDoneListener(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onUtteranceCompleted(String s)
    {
        owner.onSpeechFinished();
    }
}
