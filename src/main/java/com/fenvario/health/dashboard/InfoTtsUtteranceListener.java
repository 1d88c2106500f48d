/*
 * Completion callback on the older utterance listener interface that refreshes the cholesterol
 * fragment's view, like the progress listener's onDone.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

class InfoTtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener{
    final CholesterolFragment fragment;

    InfoTtsUtteranceListener(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }


    @Override
    public void onUtteranceCompleted(String s) {
        fragment.refreshView();
    }
}
