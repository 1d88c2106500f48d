/*
 * Refreshes the cholesterol fragment's view when the speech engine reports an utterance finished;
 * the start and error callbacks do nothing.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.UtteranceProgressListener;

class InfoTtsProgressListener extends UtteranceProgressListener{
    final CholesterolFragment fragment;

    InfoTtsProgressListener(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onStart(String s) {

    }

    @Override
    public void onDone(String s) {
        // This is the same refresh the speech toggle makes after stopping, so the view ends up the
        // same whether speech finishes by itself or is stopped.
        fragment.refreshView();

    }

    @Override
    public void onError(String s) {

    }
}
