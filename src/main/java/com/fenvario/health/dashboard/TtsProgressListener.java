package com.fenvario.health.dashboard;

import android.speech.tts.UtteranceProgressListener;

/**
 * TTS Progress listener gets callback when the engine is done speaking an utterance.
 */
class TtsProgressListener extends UtteranceProgressListener{
    final MyBloodPressureFragment fragment;

    TtsProgressListener(MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onStart(String s) {

    }

    @Override
    public void onDone(String s) {
        // Start and error are ignored, so only a finished utterance triggers refreshUi.
        fragment.refreshUi();
    }

    @Override
    public void onError(String s) {

    }
}
