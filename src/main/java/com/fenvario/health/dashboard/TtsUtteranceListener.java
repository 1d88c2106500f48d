/*
 * Completion callback on the older utterance listener interface that refreshes the blood pressure
 * fragment's UI when speech finishes.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

class TtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener{
    final MyBloodPressureFragment fragment;

    TtsUtteranceListener(MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onUtteranceCompleted(String s) {
        fragment.refreshUi();
    }
}
