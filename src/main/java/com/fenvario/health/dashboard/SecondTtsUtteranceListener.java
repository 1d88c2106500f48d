/*
 * Completion callback on the older utterance listener interface that refreshes the glucose
 * fragment's UI, like the progress listener's onDone.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

class SecondTtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener{
    final MyGlucoseFragment fragment;

    SecondTtsUtteranceListener(MyGlucoseFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onUtteranceCompleted(String s) {
        fragment.refreshUi();
    }
}
