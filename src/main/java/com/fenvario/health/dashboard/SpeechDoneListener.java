/*
 * Reports the end of each utterance to WeightFragment.onSpeechFinished so the play icon returns;
 * the start and error callbacks do nothing, so an error leaves the stop icon.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.UtteranceProgressListener;

class SpeechDoneListener extends UtteranceProgressListener
{
    final WeightFragment owner;

    SpeechDoneListener(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStart(String s)
    {

    }

    @Override
    public void onDone(String s)
    {
        owner.onSpeechFinished();
    }

    @Override
    public void onError(String s)
    {

    }
}
